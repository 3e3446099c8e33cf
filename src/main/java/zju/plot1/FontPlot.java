/*
 * Draws the name of every font the local graphics environment reports, at size 14 and rotated 45
 * degrees, with the outline from Plots.stringArea around it; names step down 32 pixels and wrap to
 * a new column 200 pixels to the right once past the plot height.
 */
package zju.plot1;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * plot all fonts
 */
public class FontPlot extends Plot1 {
    
    @Override
    public void plot(Graphics2D g) {
        g.translate(50, 50);
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        int y = 32, x = 0;
        for (Font font : fonts) {
            font = font.deriveFont(14f);
            font = font.deriveFont(AffineTransform.getRotateInstance(Math.PI / 4));
            g.setFont(font);
            g.setColor(Color.black);
            g.translate(x, y);
            g.drawString(font.getFontName(), 0, 0);
            Shape bond = Plots.stringArea(g, font.getFontName(), font);
            g.draw(bond);
            // Undoing the translate puts the origin back at the 50,50 offset before the next name.
            g.translate(-x, -y);
            y += 32;
            if (y > getH()) {
                y = 32;
                x += 200;
            } 
        }
    }

    public static void main(String[] args) {
        FontPlot fp = new FontPlot();
        Plots.debug(fp);
    }
}
