/*
 * Draws a Span in its own box. The translation is the span's x and y, so world moves to the box
 * corner before it draws the kids. drawL, drawR, drawT, drawB and drawD stroke the left, right,
 * top and bottom edges and the diagonal in local coordinates. Each scales width and height by ux
 * and uy, which fall back to the parent plot or to 1, and each restores the stroke and colour it
 * changed.
 */
package zju.plot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public class SpanPlot<S extends Span> extends BasePlot<S> {
	
	private static final long serialVersionUID = 390050806772622728L;

	public SpanPlot(S source) {
		super(source);
	}
	
	/**
	 * The position comes from the span itself, not from the tx field that BasePlot's setter
	 * writes.
	 */
	@Override
	public double tx() {
		return getMaster().getX();
	}
	
	@Override
	public double ty() {
		return getMaster().getY();
	}
	
	public void drawL(Graphics2D context, float width, Color color) {
		Stroke oldStroke = context.getStroke();
		Color oldColor = context.getColor();
		// Butt caps end each line exactly at the box corners. The miter limit may not go below 1.
		// The stroke and colour are restored afterwards.
		context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, Math.max(1f, width)));
		context.setColor(color);

		// Example: h=20 with uy=2 draws from (0,0) to (0,40).
		context.draw(new Line2D.Double(0, 0, 0, getMaster().getH() * uy()));

		context.setStroke(oldStroke);
		context.setColor(oldColor);
	}
	
	public void drawR(Graphics2D context, float width, Color color) {
		Stroke oldStroke = context.getStroke();
		Color oldColor = context.getColor();
		context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, Math.max(1f, width)));
		context.setColor(color);

		// The right edge sits at x = w*ux; w=30 with ux=2 puts it at 60.
		context.draw(new Line2D.Double(getMaster().getW() * ux(), 0, getMaster().getW() * ux(), getMaster().getH() * uy()));

		context.setStroke(oldStroke);
		context.setColor(oldColor);
	}
	
	public void drawT(Graphics2D context, float width, Color color) {
		Stroke oldStroke = context.getStroke();
		Color oldColor = context.getColor();
		context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, Math.max(1f, width)));
		context.setColor(color);
		
		
		
		// The top edge runs along y=0 from the box corner.
		context.draw(new Line2D.Double(0, 0, getMaster().getW() * ux(), 0));

		context.setStroke(oldStroke);
		context.setColor(oldColor);
	}
	
	public void drawB(Graphics2D context, float width, Color color) {
		Stroke oldStroke = context.getStroke();
		Color oldColor = context.getColor();
		context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, Math.max(1f, width)));
		context.setColor(color);

		// The bottom edge sits at y = h*uy, matching the end of the left and right edges.
		context.draw(new Line2D.Double(0, getMaster().getH() * uy(), getMaster().getW() * ux(), getMaster().getH() * uy()));

		context.setStroke(oldStroke);
		context.setColor(oldColor);
	}
	
	public void drawD(Graphics2D context, float width, Color color) {
		Stroke oldStroke = context.getStroke();
		Color oldColor = context.getColor();
		context.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, Math.max(1f, width)));
		context.setColor(color);

		// The diagonal runs from the top-left to the bottom-right corner; w=30, h=20 and ux=uy=1
		// end it at (30,20).
		context.draw(new Line2D.Double(0, 0, getMaster().getW() * ux(), getMaster().getH() * uy()));

		context.setStroke(oldStroke);
		context.setColor(oldColor);
	}
}
