package zju.utl;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import sun.font.FontDesignMetrics;

/**
 * <code>FontUtil</code> consists of a set of utility for computing metrics of
 * text display properties represented by font object regarding both of the 
 * horizontal and vertical orientation.
 */
public class FontUtil 
{
	
	public static final Font SANS = Font.decode("SansSerif");
	public static final Font SERF = Font.decode("Serif");
	public static final Font MONO = Font.decode("Monospaced");

	/**
	 * Identity transform, no antialiasing and no fractional metrics; every measurement here uses
	 * it, not the device settings of a Graphics.
	 */
	private static final FontRenderContext frc = new FontRenderContext(null, false, false);
	
	public static int width(Graphics context, String sample)
	{
		return width(context.getFont(), sample);
	}
	
	public static int width(Component component, String sample)
	{
		return width(component.getFont(), sample);
	}

	public static int width(Font font, String sample)
	{
		// The width is truncated, e.g. 12.7 pixels gives 12.
		return (int) font.getStringBounds(
			sample.toCharArray(), 0, sample.length(), frc).getWidth();
	}
	
	public static int height(Graphics context)
	{
		return height(context.getFont());
	}
	
	public static int height(Component component)
	{
		return height(component.getFont());
	}
	
	/**
	 * The height of a line of text in the font, measured on the sample "gh".
	 * @param font
	 * @return 
	 */
	public static int height(Font font)
	{
		// The sample has a letter above the x-height and one below the baseline.
		return (int) font.getStringBounds("gh".toCharArray(), 0, 2, frc).getHeight();
	}
	
	@Deprecated
	public static FontMetrics metrics(Font font)
	{
		// Relies on an internal JDK class, not a public API.
		return FontDesignMetrics.getMetrics(font, frc);
	}
	
	/**
	 * From top line to bottom line, occupation of a letter.
	 * @param font
	 * @return
	 */
	public static int light(Font font)
	{
		final FontMetrics m = metrics(font);
		// Ascent minus descent minus leading; e.g. 12, 3 and 1 give 8.
		return m.getAscent() - m.getDescent() - m.getLeading();
	}
	
	public static Font x_flip(Font font)
	{
		return font.deriveFont(AffineTransform.getScaleInstance(-1, 1));
	}
	
	public static Font yFlip(Font font)
	{
		// Font.getTransform returns a copy, so concatenating onto it leaves the source font
		// unchanged.
		AffineTransform initialAcross = font.getTransform();
		initialAcross.concatenate(AffineTransform.getScaleInstance(1, -1));
		return font.deriveFont(initialAcross);
	}
	
	public static void print(Font font)
	{
		FontMetrics m = metrics(font);
		System.out.println(String.format("H(%d)=A(%d)+D(%d)", m.getHeight(), m.getAscent(), m.getDescent()));
	}
	
	/**
	 * Clock wise and anti clock which is equal to negative <code>degree</code>.
	 * @param font
	 * @param degree
	 * @return 
	 */
	public static Font rotate(Font font, int degree)
	{
		AffineTransform t = font.getTransform();
		if (degree % 90 == 0)
		{
			// Multiples of 90 use quadrant rotation, which avoids the rounding of a sine and
			// cosine; 270 gives 3 quadrants.
			t.concatenate(AffineTransform.getQuadrantRotateInstance(degree/90));
		}
		else
		{
			// Degrees to radians, e.g. 45 gives PI/4.
			t.concatenate(AffineTransform.getRotateInstance(degree * Math.PI/180));
		}
		return font.deriveFont(t);
	}

}
