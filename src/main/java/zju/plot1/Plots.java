package zju.plot1;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

import zju.file.FileUtil;
import zju.plot.BasePlot;
import zju.plot1.layout.Border;
import zju.plot1.layout.Margin;
import zju.tree.Trees;

/**
 * Static helpers that lay out, paint, measure and export {@link Plot1} trees.
 */
public class Plots {
    /** debug: outline the plots that have no border of their own */
    public static boolean DEBUG = false;
    /** border given to plots without one while {@link #DEBUG} is on */
    public static final Border DEBUG_BORDER = new Border(1, Color.red);

    /**
     * Runs the plot's own layout, then each kid's, top down.
     */
    public static void layout(Plot1 plot) {
        plot.getLayout().layout(plot);
        for (Plot1 kid : Trees.kids(plot, Plot1.class)) {
            layout(kid);
        }
    }

    /**
     * Paints the plot tree: background, border, the plot itself, the debug overlays, then the
     * kids inside the margin. The caller's transform, colour, stroke and font are restored (each kid restores its own).
     */
    public static void plot(Plot1 plot, Graphics graphics) {
        if (!plot.isVisible()) return;
        Graphics2D g = (Graphics2D) graphics;
        AffineTransform saved = g.getTransform();
        Color color = g.getColor();
        Stroke stroke = g.getStroke();
        Font font = g.getFont();
        int w = plot.getW(), h = plot.getH();
        g.translate(plot.getX(), plot.getY());
        AffineTransform origin = g.getTransform();
        if (plot.getBGC() != null) {
            g.setColor(plot.getBGC());
            g.fillRect(0, 0, w, h);
            g.setColor(color);
        }
        Border border = plot.getBorder();
        if (border != null) {
            border.plot(g, w, h);
        }
        plot.plot(g);
        g.setTransform(origin);
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1));
        g.setFont(font);
        if (plot.isShowClip()) {
            g.drawRect(0, 0, w, h);
            g.drawLine(0, 0, w, h);
        }
        if (plot.isShowSize()) {
            int ascent = g.getFontMetrics().getAscent();
            String size = String.format("%dx%d", w, h);
            g.drawString(String.format("%d,%d", plot.getX(), plot.getY()), 2, ascent + 2);
            g.drawString(size, w - g.getFontMetrics().stringWidth(size) - 2, h - 2);
        }
        g.setColor(color);
        g.setStroke(stroke);
        Margin margin = plot.getMargin();
        if (margin != null) {
            g.translate(margin.getL(), margin.getT());
        }
        for (Plot1 kid : Trees.kids(plot, Plot1.class)) {
            plot(kid, g);
        }
        g.setTransform(saved);
    }

    /**
     * The box that the string covers when drawn at 0,0 with the font, turned by the font's own
     * transform.
     */
    public static Shape stringArea(Graphics2D g, String text, Font font) {
        Font plain = font.deriveFont(new AffineTransform());
        Rectangle2D box = plain.getStringBounds(text, g.getFontRenderContext());
        return font.getTransform().createTransformedShape(box);
    }

    /**
     * Lays the plot out and writes it to path as PNG, SVG, PDF or EPS, chosen by the extension
     * (any case); any other extension gives PNG.
     */
    public static void export(Plot1 plot, String path) {
        layout(plot);
        Border b = plot.getBorder();
        int bl = b == null ? 0 : b.getL(), bt = b == null ? 0 : b.getT();
        int br = b == null ? 0 : b.getR(), bb = b == null ? 0 : b.getB();
        // Shifted by half the left and top border, as PlotPane paints it.
        int w = plot.getX() + plot.getW() + (bl >> 1) + (br + 1 >> 1);
        int h = plot.getY() + plot.getH() + (bt >> 1) + (bb + 1 >> 1);
        String ext = FileUtil.getExt(path);
        BasePlot.export(Math.max(w, 1), Math.max(h, 1), new BasePlot.Painter() {
            public void go(Graphics g) {
                g.translate(bl >> 1, bt >> 1);
                plot(plot, g);
            }
        }, path, ext == null ? "PNG" : ext);
    }

    /**
     * Turns {@link #DEBUG} on and shows the plot in a {@link PlotView3} in a window that exits on
     * close.
     */
    public static void debug(Plot1 plot) {
        DEBUG = true;
        JFrame frame = new JFrame(plot.getClass().getSimpleName());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new PlotView3(plot));
        frame.pack();
        Dimension size = frame.getSize();
        frame.setSize(Math.max(size.width, 1024), Math.max(size.height, 768));
        frame.setVisible(true);
    }
}
