package zju.plot1;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import zju.file.FileUtil;
import zju.plot1.layout.Border;

/**
 * Basic plot component
 * 
 * <p>
 * Warning: may conflict with other MouseListener.</p>
 * 
 * <p>
 * see {@link PlotView3}</p>
 */
public class PlotPane extends Component {
    private Plot1 plot;
    private String path = FileUtil.usr;
    
    private final MouseListener mouseListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Only double clicks (or more) open the save dialog.
            if (e.getClickCount() < 2) return;
            String exts = "PNG image.#png; Simple vector graphic.#svg; "
                    + "Print document format.#pdf; Electronic post stript.#eps";
            // On cancel the dialog result overwrites the remembered path with null.
            path = FileUtil.browse(PlotPane.this, null, exts, "Save plot", FileUtil.SAVE);
            if (path == null) return;
            Plots.export(getPlot(), path);
        }
    };
    private final PropertyChangeListener plotListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            repaint();
        }
    };

    public PlotPane() {
        super();
        addMouseListener(mouseListener);
    }
    /**
     * @param plot maybe null
     */
    public PlotPane(Plot1 plot) {
        super();
        this.plot = plot;
        if (plot != null) {
            plot.addPropertyChangeListener(plotListener);
        }
        addMouseListener(mouseListener);
    }

    public Plot1 getPlot() {
        return plot;
    }
    /**
     * @param p maybe null
     */
    public void setPlot(Plot1 p) {
        if (plot != null) {
            // Detach from the old plot so its changes no longer repaint this pane.
            plot.removePropertyChangeListener(plotListener);
        }
        plot = p;
        if (p != null) {
            p.addPropertyChangeListener(plotListener);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (plot == null) return;
        // Layout runs on every paint, so size changes made without events still take effect.
        Plots.layout(plot);
        Border b = plot.getBorder();
        // Shift by half the left and top border widths, e.g. a left border of 5 moves the origin 2
        // pixels. A null border shifts nothing.
        if (b != null) {
            g.translate(b.getL() >> 1, b.getT() >> 1);
        }
        Plots.plot(plot, g);
    }
}
