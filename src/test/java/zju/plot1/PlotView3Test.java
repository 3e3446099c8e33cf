/*
 * Exercises PlotView3 and PlotPane around the demo, a 400x400 Plot1 that draws a diagonal and a
 * centred 100-pixel square. One test finds the viewport whose view is not a JComponent and checks
 * that its preferred width follows the plot's width. The other starts an export twice, from the
 * view's menu and by double-clicking a pane. The save helper answers the resulting file dialog on
 * the event thread, then polls until the file has content before its first bytes are checked.
 */
package zju.plot1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlotView3Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The square is placed at w/2 − 50, h/2 − 50, so it stays centred whatever size the plot is
     * given.
     */
    static Plot1 demo() {
        Plot1 plot = new Plot1() {
            @Override
            public void plot(Graphics2D g) {
                g.drawLine(0, 0, w, h);
                g.drawRect(w / 2 - 50, h / 2 - 50, 100, 100);
            }
        };
        plot.setW(400);
        plot.setH(400);
        plot.setShowSize(true);
        return plot;
    }

    /** Chooses the file in the save dialog that an export opens, with the filter of its kind. */
    void save(File file) throws Exception {
        JDialog dlg = showing(JDialog.class);
        edt(() -> {
            JFileChooser chooser = parts(dlg.getContentPane(), JFileChooser.class).get(0);
            for (FileFilter f : chooser.getChoosableFileFilters())
                if (f.getDescription().contains(file.getName().substring(file.getName().indexOf('.') + 1)))
                    chooser.setFileFilter(f);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // Polls at most 100 times, 50 ms apart, about 5 seconds, while the file is still empty.
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(50);
    }

    static String head(File f) throws Exception {
        // ISO-8859-1 turns each byte into exactly one char, so binary signatures such as "%PDF"
        // compare byte for byte.
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    @Test
    public void viewPacksToThePlotAndFollowsItsSize() {
        Plot1 plot = demo();
        PlotView3 view = new PlotView3(plot);
        JViewport port = null;
        // The last viewport found whose view is not a Swing component is kept as the one holding
        // the plot.
        for (JViewport v : parts(view, JViewport.class))
            if (!(v.getView() instanceof javax.swing.JComponent)) port = v;
        assertEquals(400, port.getView().getPreferredSize().width);
        // With auto-fit off, the new width of 300 is expected to reach the view's preferred width.
        plot.setAutoFit(false);
        plot.setW(300);
        assertEquals(300, port.getView().getPreferredSize().width);
    }

    @Test
    public void exportFromTheViewMenuAndThePaneDoubleClick() throws Exception {
        PlotView3 view = new PlotView3(demo());
        // The export entry is expected as the first component of the view's menu.
        JMenuItem export = (JMenuItem) view.menu.getComponent(0);
        assertEquals("export", export.getText());
        // doClick opens a modal save dialog, so it is queued with invokeLater and save answers the
        // dialog from this thread.
        SwingUtilities.invokeLater(export::doClick);
        File svg = new File(tmp.getRoot(), "v.svg");
        save(svg);
        assertTrue(head(svg).contains("<svg"));

        PlotPane pane = new PlotPane(demo());
        // A click count of 2 with button 1 at 5,5 is the double click that starts the pane's
        // export.
        SwingUtilities.invokeLater(() -> pane.dispatchEvent(
                new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
        File pdf = new File(tmp.getRoot(), "p.pdf");
        save(pdf);
        assertTrue(head(pdf).startsWith("%PDF"));
    }
}
