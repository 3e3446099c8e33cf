package zju.plot1;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Plot that draws its text centred inside its bounds.
 */
public class TextPlot extends Plot1 {
    private final String text;

    public TextPlot(String text) {
        this.text = text;
    }

    @Override
    protected void plot(Graphics2D g) {
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, (w - m.stringWidth(text)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
    }
}
