/*
 * Holds a stroke width for each side of a box plus one colour. plot draws each side with a
 * positive width as a line along the edge of a w by h area cornered at the origin, then restores
 * the caller's stroke and colour.
 */
package zju.plot1.layout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * 边框，上/左/下/右/颜色
 */
public class Border implements Serializable {
	private static final long serialVersionUID = -1761635005721085568L;
	protected int t, l, b, r;
	protected Color c;
	public Border(int top, int left, int bottom, int right, Color color) {
		this.t = top; this.l = left; this.b = bottom; this.r = right;
		this.c = color;
	}
	public Border(int top, int left, int bottom, int right) {
		this(top, left, bottom, right, Color.black);
	}
	/**
	 * vertical sets top and bottom, and horizontal sets left and right; the colour defaults to
	 * black.
	 */
	public Border(int vertical, int horizontal) {
		this(vertical, horizontal, vertical, horizontal, Color.black);
	}
	public Border(int weight) {
		this(weight, weight, weight, weight, Color.black);
	}
	public Border(int weight, Color color) {
        this(weight, weight, weight, weight, color);
    }
	public Border() {
		this(0, 0, 0, 0, Color.black);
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
    public Color getC() {
        return this.c;
    }
    public void setC(Color color) {
        this.c = color;
    }
	/**
	 * The cast throws ClassCastException when the Graphics is not a Graphics2D.
	 */
	public final void plot(Graphics g, int w, int h) {
		plot((Graphics2D)g, w, h);
	}
	public void plot(Graphics2D g, int w, int h) {
		// save
		Stroke old = g.getStroke();
		Color c = g.getColor();

		g.setColor(this.getC());

		// top
		if(this.getT() > 0) {
			// A BasicStroke is centred on its path, so half of each line's width falls outside the
			// 0..w by 0..h box.
			g.setStroke(new BasicStroke(this.getT()));
			g.drawLine(0, 0, w, 0);
		}

		// left
		if(this.getL() > 0) {
			g.setStroke(new BasicStroke(this.getL()));
			g.drawLine(0, 0, 0, h);
		}
		
		// bottom
		if(this.getB() > 0) {
			g.setStroke(new BasicStroke(this.getB()));
			g.drawLine(0, h, w, h);
		}
		
		// right
		if(this.getR() > 0) {
			g.setStroke(new BasicStroke(this.getR()));
			g.drawLine(w, 0, w, h);
		}
		
		// restore
		g.setStroke(old);
		g.setColor(c);
	}
}
