/*
 * Fills a multicolored disc or a square on a Graphics2D, restoring the previous color afterwards.
 */
package zju.utl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

public class Draw
{
	
	public static final void ball(Graphics2D g, double x, double y, double r, Color... colors)
	{
		Color color = g.getColor();
		// Each color gets an equal pie slice: three colors give 120-degree arcs starting at 0, 120
		// and 240.
		double sizeOfArcs = 360.0/colors.length;
		for (int i = 0; i < colors.length; i++)
		{
			g.setColor(colors[i]);
			g.fill(new Arc2D.Double(x - r, y - r, r * 2, r * 2, i * sizeOfArcs, sizeOfArcs, Arc2D.PIE));
		}
		g.setColor(color);
	}
	
	public static final void squr(Graphics2D g, double x, double y, double l, Color color)
	{
		Color oldClr = g.getColor();
		g.setColor(color);
		g.fill(new Rectangle2D.Double(x, y, l, l));
		g.setColor(oldClr);
	}

}
