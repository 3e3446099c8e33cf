/*
 * Tests the static helpers of Plots on Plot1 trees: painting through a pane, export by file
 * extension, top-down layout, the DEBUG outline and stringArea. sample builds a 200x100 white plot
 * with a 10-pixel margin and one kid that fills a 50x30 red box at 5,5, so red shows at 20,20 and
 * white at 12,12. Exported files are read as ISO-8859-1 and compared with format signatures.
 * darkPixels detects drawn text as opaque pixels whose every channel is below 0x60. Plots.DEBUG is
 * static, so its test restores the old value in finally.
 */
package zju.plot1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.plot1.layout.Border;
import zju.plot1.layout.BondLayout;
import zju.plot1.layout.Margin;

public class PlotsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 200x100 plot with a 10-pixel margin and one kid filling a 50x30 red box. */
    static Plot1 sample() {
        // The base sets the picture size; the margin and white background apply to it, not to the
        // kid.
        Plot1 base = new Plot1(0, 0, 200, 100);
        base.setMargin(new Margin(10));
        base.setBGC(Color.white);
        // The kid fills its whole w by h area, so any pixel inside its 50x30 box shows red.
        Plot1 kid = new Plot1(5, 5, 50, 30) {
            @Override
            protected void plot(Graphics2D g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, w, h);
            }
        };
        base.add(kid);
        return base;
    }

    @Test
    public void paneWithoutABorderPaintsThePlot() {
        Plot1 plot = sample();
        // With no border the pane must still paint the plot, including the kid.
        plot.setBorder(null);
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        new PlotPane(plot).paint(img.createGraphics());
        assertEquals(Color.red.getRGB(), img.getRGB(20, 20));
    }

    @Test
    public void exportWritesEachFormatChosenByExtension() throws Exception {
        // EPS files get their extension in lower case; SVG and PDF: PlotView3Test
        String[][] cases = {{"p.png", "p.png", "\u0089PNG"}, {"p.Eps", "p.eps", "%!PS-Adobe"}, {"p.gif", "p.gif", "\u0089PNG"}};
        for (String[] c : cases) {
            Plot1 plot = sample();
            // The text gives the picture dark pixels, which darkPixels later counts.
            plot.add(new TextPlot("ZJU-EXPORT-42"));
            Plots.export(plot, new File(tmp.getRoot(), c[0]).getPath());
            File f = new File(tmp.getRoot(), c[1]);
            String head = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
            // The message shows the first 10 chars of the file, enough to tell which signature was
            // written.
            assertTrue(c[0] + ": " + head.substring(0, 10), head.startsWith(c[2]));
        }
        BufferedImage png = ImageIO.read(new File(tmp.getRoot(), "p.png"));
        assertEquals(200, png.getWidth());
        // the kid sits inside the margin: 10 + 5 + a few pixels
        assertEquals(Color.red.getRGB(), png.getRGB(20, 20));
        // 12,12 lies past the 10-pixel margin but before the kid, which starts at 15, so it shows
        // the base's white background.
        assertEquals(Color.white.getRGB(), png.getRGB(12, 12));
        // the text is drawn dark, as on screen
        assertTrue(darkPixels(png) > 0);
    }

    /**
     * Counts pixels that are fully opaque and whose brightest channel is below 0x60; transparent
     * pixels never count, so an untouched ARGB image gives 0.
     */
    static int darkPixels(BufferedImage img) {
        int dark = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) {
                Color c = new Color(img.getRGB(x, y), true);
                if (c.getAlpha() == 255 && Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) < 0x60) dark++;
            }
        return dark;
    }

    @Test
    public void fontPlotDrawsTheFontNamesAndTheirOutlines() {
        FontPlot fonts = new FontPlot();
        fonts.setW(400);
        fonts.setH(300);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        // Plots.plot draws into the 400x300 image that matches the plot size set above.
        Plots.plot(fonts, img.createGraphics());
        // the names start 50 pixels in, the first one 32 pixels below that
        assertEquals(0, darkPixels(img.getSubimage(0, 0, 400, 50)));
        // Below and right of the 50-pixel offset, more than 100 dark pixels are required to show
        // the names and outlines were drawn.
        assertTrue(darkPixels(img.getSubimage(50, 50, 350, 250)) > 100);
    }

    @Test
    public void layoutRunsTopDownAndGivesTheSameResultTwice() {
        Plot1 base = new Plot1(0, 0, 300, 200);
        base.setLayout(new BondLayout());
        Plot1 centre = new Plot1();
        Plot1 inner = new Plot1();
        centre.setLayout(new BondLayout());
        centre.add(inner, BondLayout.C);
        base.add(centre, BondLayout.C);
        // The 300x200 base passes its size down through the C slots: centre gets 300 wide, and
        // inner, laid out afterwards, gets 300x200.
        Plots.layout(base);
        assertEquals(300, centre.getW());
        assertEquals(300, inner.getW());
        assertEquals(200, inner.getH());
        // A second layout must give the same result, so sizes computed in the first run must not
        // build up or shrink.
        Plots.layout(base);
        assertEquals(300, inner.getW());
        assertEquals(200, inner.getH());
    }

    @Test
    public void plotSkipsInvisiblePlotsAndRestoresTheTransform() {
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        AffineTransform before = g.getTransform();
        Plot1 p = sample();
        // Moving the plot to x=7 and turning on the clip and size overlays adds drawing steps that
        // must not leave the transform changed.
        p.setX(7);
        p.setShowClip(true);
        p.setShowSize(true);
        Plots.plot(p, g);
        assertEquals(before, g.getTransform());
        // x=8 lies one pixel inside the plot's shifted left edge at 7, where the white background
        // must be painted.
        assertEquals(Color.white.getRGB(), img.getRGB(8, 3));
        BufferedImage none = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        // An invisible plot draws nothing, so the pixel keeps its initial 0.
        p.setVisible(false);
        Plots.plot(p, none.createGraphics());
        assertEquals(0, none.getRGB(20, 20));
    }

    @Test
    public void debugBorderOutlinesOnlyPlotsWithoutTheirOwn() {
        // Saved here and put back in finally so the other tests don't see debug outlines.
        boolean old = Plots.DEBUG;
        try {
            Plots.DEBUG = true;
            Plot1 own = new Plot1(0, 0, 20, 20);
            // This plot has its own 3-pixel blue border, so the debug outline must leave it alone.
            own.setBorder(new Border(3, Color.blue));
            BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
            Plots.plot(own, img.createGraphics());
            // The second plot has no border, so debug mode outlines it in red at its left edge
            // x=20.
            Plots.plot(new Plot1(20, 0, 20, 20), img.createGraphics());
            assertEquals(Color.blue.getRGB(), img.getRGB(0, 10));
            assertEquals(Color.red.getRGB(), img.getRGB(20, 10));
        } finally {
            Plots.DEBUG = old;
        }
    }

    @Test
    public void stringAreaIncludesTheFontRotation() {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        Font font = new Font(Font.DIALOG, Font.PLAIN, 20);
        // Eight wide "M" glyphs make the unrotated bounds clearly wider than tall.
        Rectangle2D flat = Plots.stringArea(g, "MMMMMMMM", font).getBounds2D();
        // A quarter turn must swap the bounds: the rotated height equals the flat width, and the
        // reverse, within half a pixel.
        Font turned = font.deriveFont(AffineTransform.getRotateInstance(Math.PI / 2));
        Rectangle2D down = Plots.stringArea(g, "MMMMMMMM", turned).getBounds2D();
        assertTrue(flat.getWidth() > flat.getHeight());
        assertEquals(flat.getWidth(), down.getHeight(), 0.5);
        assertEquals(flat.getHeight(), down.getWidth(), 0.5);
    }
}
