/*
 * Shows a Plot1 in a scroll pane beside a PropertySheet that edits it. The plot's laid-out size,
 * scaled by SX and SY when they are not NaN, is stored in pdim, which is both the view component's
 * preferred size and the viewport's view size. Plot property events reach plotListener, which
 * repacks or repaints. With autoFit on, reshaping the viewport resets the plot's w and h to the
 * viewport size. Events fired between hold() and fire() are dropped, so size changes made inside
 * these handlers do not come back into the listener.
 */
package zju.plot1;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

import zju.file.FileUtil;
import zju.plot1.layout.Border;
import zju.view.editor.PropertySheet;

/**
 * Plot component with property sheet on left
 */
public class PlotView3 extends JComponent {
    private static final long serialVersionUID = 8980035134660922197L;

    private PropertySheet propertySheet;
    private JSplitPane base;
    private Plot1 plot = null;
    public static final String PROP_PLOT = "plot";
    public Plot1 getPlot() {
        return plot;
    }
    /**
     * Moves the listener from the old plot to the new one, rebinds the sheet, repacks, and then
     * announces the change. A null plot clears the sheet, and repack returns without doing
     * anything.
     */
    public void setPlot(Plot1 newPlot) {
        Plot1 oldPlot = plot;
        if (oldPlot != null) {
            oldPlot.removePropertyChangeListener(plotListener);
        }
        plot = newPlot;
        if (newPlot != null) {
            newPlot.addPropertyChangeListener(plotListener);
        }
        propertySheet.setBean(newPlot);
        repack();
        firePropertyChange(PROP_PLOT, oldPlot, newPlot);
    }

    private final Component pwnd;
    private final JViewport port;
    private final JScrollPane scrl;
    /**
     * Shared mutable size, returned by both getPreferredSize and getViewSize without copying, so
     * changing it in place resizes the view. The revalidate call in repack makes the layout pick
     * up the change.
     */
    private final Dimension pdim = new Dimension();

    /** notify view to resize viewport */
    private void repack() {
        Plot1 p = getPlot();
        if (p == null) return;
        Plots.layout(p);
        int w = p.getW();
        int h = p.getH();
        // Example: w 400 with SX 1.5 gives 600; a NaN factor leaves the laid-out size unscaled.
        if (!Double.isNaN(p.getSX())) {
            w = (int) Math.round(w * p.getSX());
        }
        if (!Double.isNaN(p.getSY())) {
            h = (int) Math.round(h * p.getSY());
        }
        pdim.setSize(w, h);
        pwnd.revalidate();
        pwnd.repaint();
    }

    /**
     * listener
     */
    private final PropertyChangeListener plotListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Plot1 p = getPlot();
            assert p == evt.getSource();
            // The hold keeps the setW and setH calls in the autoFit case from firing events back
            // into this listener; fire() at the end releases it.
            p.hold();
            switch (evt.getPropertyName()) {
                case "w":
                case "h":
                    // TODO if the plot can compute its size
                    if (p.isAutoFit()) {
                        break;
                    }
                case "maxW":
                case "minW":
                case "maxH":
                case "minH":
                case "SX":
                case "SY":
                    repack();
                    break;
                case "autoFit":
                    // Turning autoFit off changes nothing; turning it on sizes the plot to the
                    // viewport's current size right away.
                    if (evt.getNewValue() == Boolean.FALSE) {
                        break;
                    }
                    p.setW(port.getWidth());
                    p.setH(port.getHeight());
                    repack();
                    break;
                case "BGC":
                    // A new background colour needs a repaint but no new size.
                    repaint();
                    break;
                default:
                    repack();
                    break;
            }
            p.fire();
        }
    };

    /** plugin menus here TODO */
    JPopupMenu menu = new JPopupMenu();
    
    public PlotView3(Plot1 plot) {
        this.pwnd = new Component() {
            @Override
            public Dimension getPreferredSize() {
                return pdim;
            }
            @Override
            public void paint(Graphics g) {
                Plot1 p = getPlot();
                if (p == null) return;
                Border b = p.getBorder();
                if (b != null) {
                    g.translate(b.getL() >> 1, b.getT() >> 1);
                }
                Plots.plot(p, g);
            }
        };
        pwnd.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Releasing the right button opens the popup at the pointer's screen position;
                // releasing any other button hides the popup if it is showing.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    menu.setLocation(e.getLocationOnScreen());
                    menu.setVisible(true);
                } else if (menu.isVisible()) {
                    menu.setVisible(false);
                }
            }
        });
        port = new JViewport() {
            @Override
            public void reshape(int x, int y, int viewportW, int viewportH) {
                Plot1 p = getPlot();
                // user may set w,h without notify
                if (p != null && p.isAutoFit()) {
                    p.hold();
                    p.setW(viewportW);
                    p.setH(viewportH);
                    Plots.layout(p);
                    p.fire();
                    int w = p.getW();
                    int h = p.getH();
                    if (!Double.isNaN(p.getSX())) {
                        w = (int) Math.round(w * p.getSX());
                    }
                    if (!Double.isNaN(p.getSY())) {
                        h = (int) Math.round(h * p.getSY());
                    }
                    pdim.setSize(w, h);
                }
                super.reshape(x, y, viewportW, viewportH);
            }
            @Override
            public Dimension getViewSize() {
                return pdim;
            }
        };
        port.setView(pwnd);
        // init scroll-pane
        scrl = new JScrollPane();
        scrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrl.setBorder(null); // viewport will set border
        scrl.setViewport(port);
        setLayout(new BorderLayout(0, 0));
        propertySheet = new PropertySheet();
        // Values set through the sheet without an event of the plot's own still show.
        propertySheet.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) { pwnd.repaint(); }
        });
        base = new JSplitPane();
        base.add(propertySheet, JSplitPane.LEFT);
        base.add(scrl, JSplitPane.RIGHT);
        add(base, BorderLayout.CENTER);
        // set editor
        this.plot = plot;
        propertySheet.setBean(plot);
        if (plot != null) {
            plot.addPropertyChangeListener(plotListener);
        }
        repack();
        // Replaces the menu from the field initializer. The mouse adapter reads the field on each
        // release, so it uses this menu.
        menu = new JPopupMenu();
        menu.add(new AbstractAction("export") {
            public void actionPerformed(ActionEvent e) {
                String exts = "PNG image.#png; Simple vector graphic.#svg; "
                        + "Print document format.#pdf; Electronic post stript.#eps";
                String path = FileUtil.browse(pwnd, null, exts, "Save plot", FileUtil.SAVE);
                // When no path is returned, the action exits before exporting, and the menu stays
                // open.
                if (path == null) return;
                Plots.export(getPlot(), path);
                menu.setVisible(false);
            }
        });
    }
    public PlotView3() {
        this(null);
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Demo plot that draws both diagonals and a 100 by 100 square centred in its w by h area.
        Plot1 plot = new Plot1() {
            @Override
            public void plot(Graphics2D g) {
                g.drawLine(0, 0, w, h);
                g.drawLine(0, h, w, 0);
                g.drawRect(w / 2 - 50, h / 2 - 50, 100, 100);
            }
        };
        // This 400 by 400 size becomes the preferred size that pack() uses. Because autoFit stays
        // on, later viewport reshapes resize the plot to match the viewport.
        plot.setW(400);
        plot.setH(400);
        plot.setShowSize(true);
        PlotView3 view = new PlotView3(plot);
        frame.getContentPane().add(view);
        frame.pack(); // pack用于规定大小
        frame.setVisible(true);
    }
}
