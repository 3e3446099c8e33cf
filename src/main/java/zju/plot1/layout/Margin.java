/*
 * Holds four integer insets. The layouts subtract them from the parent's size before sizing
 * children and add them to the bounds they compute for the parent.
 */
package zju.plot1.layout;

import java.io.Serializable;

/**
 * 边距，上/左/下/右
 */
public class Margin implements Serializable {
	private static final long serialVersionUID = 7325474416744161078L;
	protected int t, l, b, r;
	public Margin(int top, int left, int bottom, int right) {
		this.t = top; this.l = left; this.b = bottom; this.r = right;
	}
	/**
	 * vertical sets top and bottom, and horizontal sets left and right.
	 */
	public Margin(int vertical, int horizontal) {
		this(vertical, horizontal, vertical, horizontal);
	}
	public Margin(int margin) {
		this(margin, margin, margin, margin);
	}
	public Margin() {
		this(0, 0, 0, 0);
	}
	public int getT() {
		return this.t;
	}
	public void setT(int top) {
		this.t = top;
	}
	public int getL() {
		return this.l;
	}
	public void setL(int left) {
		this.l = left;
	}
	public int getB() {
		return this.b;
	}
	public void setB(int bottom) {
		this.b = bottom;
	}
	public int getR() {
		return this.r;
	}
	public void setR(int right) {
		this.r = right;
	}
}
