/*
 * Checks that zju.plot draws a caller's own Plotable. The Box fixture owns a BasePlot whose local
 * method fills a red 20x20 square at 10,10, on a 100x50 white content area with a 5-pixel margin.
 * The view returned by Views.attach, BasePlot.world with a flipped y axis, and BasePlot.export to
 * PNG and EPS files are each checked by reading pixels or file sizes. Outer sizes follow content
 * plus twice the margin: 100 + 2·5 = 110 wide, 50 + 2·5 = 60 high.
 */
package zju.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.tree.BaseTree;
import zju.view.Views;

/** zju.plot serves callers' own Plotable data. */
public class PlotViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A caller's data: a red box at 10,10 in a 100x50 content area with a 5-pixel margin. */
    static class Box extends BaseTree implements Plotable {
        /**
         * The plot is built with the Box itself as its data, and plot() returns this same instance
         * each time.
         */
        final BasePlot<Box> plot = new BasePlot<Box>(this) {
            @Override
            public void local(Graphics2D g) {
                g.setColor(Color.red);
                g.fillRect(10, 10, 20, 20);
            }
        };

        Box() {
            plot.cw(100);
            plot.ch(50);
            plot.mg(5);
            plot.bg(Color.white);
        }

        @Override
        public Plot<?> plot() {
            return plot;
        }
    }

    @Test
    public void attachedViewPaintsThePlotable() {
        PlotView view = (PlotView) Views.attach(new Box());
        // 110 = 100 + 2·5 and 60 = 50 + 2·5: content size plus the margin on both sides.
        assertEquals(new Dimension(110, 60), view.getPreferredSize());
        BufferedImage img = new BufferedImage(110, 60, BufferedImage.TYPE_INT_ARGB);
        view.paint(img.createGraphics());
        // The square drawn at 10..30 is shifted by the 5-pixel margin to 15..35, so 20,20 falls
        // inside it.
        assertEquals(Color.red.getRGB(), img.getRGB(20, 20));
        // The point 50,50 is inside the content area but outside the square, so it must show the
        // white background.
        assertEquals(Color.white.getRGB(), img.getRGB(50, 50));
        // The point 2,2 lies in the margin, which stays fully transparent, so the background
        // covers only the content area.
        assertEquals(0, img.getRGB(2, 2));
    }

    @Test
    public void flipMirrorsTheScreenSizedContentOntoItselfAndThinEdgesDraw() {
        AffineTransform[] seen = new AffineTransform[1];
        BasePlot<BaseTree> flipped = new BasePlot<BaseTree>(new BaseTree()) {
            @Override
            public void local(Graphics2D g) {
                seen[0] = g.getTransform();
            }
        };
        // With fy set, world must hand local a transform that maps the origin to y = ch(), which
        // mirrors the content vertically.
        flipped.fy(true);
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        flipped.world(img.createGraphics());
        assertEquals(flipped.ch(), seen[0].transform(new Point(0, 0), null).getY(), 0);
        Graphics2D g = img.createGraphics();
        // A half-pixel line width must still colour the pixel on the span's left edge at 0,25.
        new SpanPlot<>(new BaseSpan(0, 50, 0, 50)).drawL(g, 0.5f, Color.blue);
        assertEquals(Color.blue.getRGB(), img.getRGB(0, 25));
    }

    @Test
    public void exportSizesThePictureByContentAndMargin() throws Exception {
        File png = new File(tmp.getRoot(), "b.png");
        // The exported picture has the same size as the view, content plus margins, with the
        // square at the same place.
        BasePlot.export(new Box().plot(), png.getPath(), "png");
        BufferedImage img = ImageIO.read(png);
        assertEquals(110, img.getWidth());
        assertEquals(Color.red.getRGB(), img.getRGB(20, 20));
        // The file is asked for as "b.x" with format "eps" and expected as "b.eps", so the export
        // names the file by its format.
        BasePlot.export(new Box().plot(), new File(tmp.getRoot(), "b.x").getPath(), "eps");
        assertTrue(new File(tmp.getRoot(), "b.eps").length() > 0);
    }
}
