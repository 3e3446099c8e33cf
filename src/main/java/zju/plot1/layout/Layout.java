package zju.plot1.layout;

import java.io.Serializable;

import zju.acs.Accessory;
import zju.plot1.Plot1;

/**
 * 布局类
 */
public interface Layout extends Accessory<Plot1>, Serializable {
	/**
	 * 根据父的实际大小，摆布子的位置、大小
	 */
	void layout(Plot1 parent);
	/**
	 * 根据子的最大、最小尺寸，设置父的最大、最小尺寸
	 */
	void outlay(Plot1 parent);
}
