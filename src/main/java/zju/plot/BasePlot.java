package zju.plot;

import de.erichseifert.vectorgraphics2d.SVGGraphics2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.EPSDocumentGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;

import zju.acs.BaseAccessory;
import zju.file.FileUtil;
import zju.tree.Tree;
import zju.tree.Trees;
import zju.utl.Debug;
import zju.utl.TextUtil;
import zju.view.Views;

/**
 * Plot attached to a tree node. It holds the content area, a local transform, a margin, a
 * background and a vertical flip, and by default draws every Plotable kid.
 */
public class BasePlot<S extends Tree> extends BaseAccessory<S> implements Plot<S> {
	
	private static final long serialVersionUID = -852499651033541269L;
	
	public BasePlot(S master) {
		super(master);
	}
	
	protected int cx = 0, cy = 0; // x & y of the plot content area
	/**
	 * A non-positive width or height makes cw() and ch() return the screen size. Only the
	 * accessors do this; the raw fields keep -1.
	 */
	protected int cw = -1, ch = -1; // width & height of the plot content area, the screen size is used if not positive
	protected double rt = 0, tx = 0, ty = 0, sx = 1, sy = 1; // rotate, tx of local, ty of local, scalex of local, scaley of local
	protected double ux = -1, uy = -1; // scalex of global, scaley of global
	protected int mg = 0; // margin
	protected boolean fy = false; // flip vertically or not
	
	@Override
	public int cx() { return cx; }

	@Override
	public int cy() { return cy; }

	@Override
	public int ch() { return ch > 0 ? ch : Toolkit.getDefaultToolkit().getScreenSize().height; }

	@Override
	public int cw() { return cw > 0 ? cw : Toolkit.getDefaultToolkit().getScreenSize().width; }

	@Override
	public double tx() { return tx; }

	@Override
	public double ty() { return ty; }

	@Override
	public double rt() { return rt; }

	@Override
	public double sx() { return sx; }

	@Override
	public double sy() { return sy; }

	@Override
	public double ux() {
		// A negative ux inherits the parent plot's ux() when the parent is Plotable, and is 1
		// otherwise. This repeats up the tree until a node has ux set. A value of 0 is kept, not
		// inherited.
		return ux < 0 ? master.getMom() instanceof Plotable ? ((Plotable) master.getMom()).plot().ux() : 1 : ux;
	}

	@Override
	public double uy() {
		return uy < 0 ? master.getMom() instanceof Plotable ? ((Plotable) master.getMom()).plot().uy() : 1 : uy;
	}

	@Override
	public boolean fy() {
		return fy;
	}

	
	
	public void tx(double tx) { this.tx = tx; }

	public void ty(double ty) { this.ty = ty; }

	public void rt(double rt) { this.rt = rt; }

	public void sx(double sx) { this.sx = sx; }

	public void sy(double sy) { this.sy = sy; }
	
	public void ux(double ux) { this.ux = ux; }
	
	public void uy(double uy) { this.uy = uy; }

	public void fy(boolean fy) { this.fy = fy; }

	public void cx(int cx) { this.cx = cx; }

	public void cy(int cy) { this.cy = cy; }

	public void cw(int cw) { this.cw = cw; }

	public void ch(int ch) { this.ch = ch; }

	private boolean cp = false;
	
	public boolean cp() { return cp; }
	
	public void cp(boolean cp) { this.cp = cp; }
	
	@Override
	public void local(Graphics2D context) {
		// default behaviour: draw all the kids
		for(Plotable kid : Trees.kids((Tree) getMaster(), Plotable.class))
			kid.plot().world(context);
	}

	@Override
	public void world(Graphics2D context) {
		// The transform is saved so that a kid's transform does not leak to its siblings. It is
		// restored after local().
		AffineTransform savedTransform = context.getTransform();
		
		// The order is translate, then scale, then rotate. The offset is in parent units and the
		// rotation is in scaled units. With tx=10 and sx=2, local x=5 lands at 10+2*5=20.
		context.translate(tx(), ty());
		context.scale(sx(), sy());
		context.rotate(rt());
		
		// This maps local y to (ch+2*cy)-y, so [cy, cy+ch] maps onto itself. With cy=10 and
		// ch=100, y=10 goes to 110 and y=110 goes to 10.
		if(fy()) { // flip the content vertically
			context.scale(1, -1);
			context.translate(0, -(ch() + 2 * cy()));
		}

		local(context);
		
		context.setTransform(savedTransform);
	}
	
	
	@Override
	public int mg() {
		return mg;
	}

	public void mg(int margin) {
		this.mg = margin;
	}
	
	protected Color background = null; // default: transparent

	@Override
	public Color bg() {
		return background;
	}

	public void bg(Color color) {
		this.background = color;
	}
	
	private boolean drawClip = false;
	
	static {
		// Runs once, when this class is first loaded. It links Plotable to PlotView under "Data".
		Views.register(Plotable.class, PlotView.class, "Data");
	}
	
	public void drawClip(boolean drawClip) {
		this.drawClip = drawClip;
	}
	
	public boolean drawClip() {
		return this.drawClip;
	}

	/**
	 * Entry point for drawing from the outside: shifts the context by the margin, fills the background if set,
	 * draws the content via local() and then, if enabled, the clip rectangle
	 */
	@Override
	public void go(Graphics context) {
		Graphics2D context2D = (Graphics2D) context;
		
		// The hint and the translation stay on the caller's context after go returns.
		context2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Moves the content corner (cx, cy) to (mg, mg). With mg=10 and cx=50, x=50 is drawn at
		// 10.
		context2D.translate(mg() - cx(), mg() - cy());
		
		// Only the content area is filled. The margin is left unpainted, for example transparent
		// in a PNG.
		if(bg() != null) {
			Color oldColor = context2D.getColor();
			context2D.setColor(bg());
			context2D.fill(new Rectangle2D.Double(cx(), cy(), cw(), ch()));
			context2D.setColor(oldColor);
		}

		// Uses local(), not world(), so this plot's own tx, ty, sx, sy, rt and flip are not
		// applied here.
		local(context2D);
		
		// Debug overlay: outline, diagonal, and the corner coordinates as text.
		if(drawClip) {
			Color oldColor = context2D.getColor();
			Stroke oldStroke = context2D.getStroke();
			
			context2D.setColor(Color.black);
			context2D.setStroke(new BasicStroke(1));
			context2D.drawRect(cx(), cy(), cw(), ch());
			context2D.drawLine(cx(), cy(), cx()+cw(), cy()+ch());
			context2D.drawString(String.format("%d,%d", cx(), cy()), cx(), cy());
			context2D.drawString(String.format("%d,%d", cx()+cw(), cy()+ch()), cx()+cw(), cy()+ch());
			
			context2D.setColor(oldColor);
			context2D.setStroke(oldStroke);
		}
	}
	
	/**
	 * The image size is the content plus the margin on both sides. SVG and EPS get their extension
	 * forced; PDF and PNG use the path as given. An unknown format falls through to PNG. Errors
	 * are printed or logged, never thrown.
	 */
	public static void export(Plot<?> plot, String path, String format) {
		if(null == path) throw new IllegalArgumentException("Must specify valid path to export plot.");
		
		// With mg=10 and cw=400, w=420.
		int w = plot.mg() * 2 + plot.cw();
		int h = plot.mg() * 2 + plot.ch();
		export(w, h, new Painter() {
			public void go(Graphics context) { plot.go(context); }
		}, path, format);
	}

	/** Draws a picture into the graphics context that {@link #export(int, int, Painter, String, String)} hands on. */
	public interface Painter {
		void go(Graphics context);
	}

	/**
	 * Writes a w x h picture that the painter draws to path in the given format, as above. Also
	 * used by zju.plot1.Plots.
	 */
	public static void export(int w, int h, Painter painter, String path, String format) {
		File file = new File(path);
		switch(format.toUpperCase()) {
		case "SVG":
			SVGGraphics2D svg = new SVGGraphics2D(0, 0, w, h);
			painter.go(svg);
			TextUtil.save(svg.toString(), FileUtil.setExt(path, "svg"));
			break;
		case "PDF":
			try {
				PDFGraphics2D pdf = new PDFGraphics2D(file, new Dimension(w, h));
				pdf.startExport();
				painter.go(pdf);
				pdf.endExport();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}				
			break;
		case "EPS":
			OutputStream out = null;
			try {
				out = new FileOutputStream(FileUtil.setExt(path, "eps"));
				out = new BufferedOutputStream(out);
				
				EPSDocumentGraphics2D g2d = new EPSDocumentGraphics2D(false);
				g2d.setGraphicContext(new GraphicContext());
				g2d.setupDocument(out, w, h);
				painter.go(g2d);
				g2d.finish();
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
		        // Errors while closing are ignored.
		        try { if(out != null) out.close(); } catch (IOException e) { }
			}
			break;
		case "PNG":
		default:
			try {
				BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D png = image.createGraphics();
				// A new image draws white; the screen and the other formats start from black.
				png.setColor(Color.black);
				painter.go(png);
				ImageIO.write(image, "png", new File(path));
			} catch (Exception exp) {
				Debug.logExp(exp);
			}
			break;
		}
	}
	
	
}
