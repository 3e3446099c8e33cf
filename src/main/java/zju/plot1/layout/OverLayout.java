/*
 * Both methods are empty, so children and parent bounds stay exactly as set.
 */
package zju.plot1.layout;

import zju.acs.BaseAccessory;
import zju.plot1.Plot1;

/**
 * 覆盖布局，所有组建保持自己的布局
 */
public class OverLayout extends BaseAccessory<Plot1> implements Layout {
	public void layout(Plot1 base) {
	}
	public void outlay(Plot1 base) {
	}
}
