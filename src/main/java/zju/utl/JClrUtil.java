package zju.utl;

import java.awt.Color;

public class JClrUtil
{

	public static final Color[] RAIIN_BOW =
	{
		Color.red, Color.orange, Color.yellow, Color.green,
		Color.blue, Color.cyan, Color.magenta
	};

	public static void main(String[] args)
	{
		generate(7, Color.black, Color.blue, Color.red, Color.white);
	}

	public static final Color opacity(Color orgColor, float opacityRate)
	{
		if (opacityRate > 1)
		{
			// Clamped to 0..1, so e.g. 0.5 gives alpha 127.
			opacityRate = 1;
		}
		else if (opacityRate < 0)
		{
			opacityRate = 0;
		}
		return new Color(
			orgColor.getRed(), orgColor.getGreen(), orgColor.getBlue(), (int) (255 * opacityRate));
	}

	/**
	 * The linear interpolation on three dimensions' RGB space.
	 * <code>alpha</code> should be from 0.0f to 1.0f. When alpha=0.5f, mid point
	 * will be returned for the two input.
	 *
	 * @param color1
	 * @param color2
	 * @return
	 */
	public static final Color interpolate(Color color1, Color color2, float alpha)
	{
		if (alpha > 1 || alpha < 0)
			Debug.logExp("The interploater 'a' must between 0.0f and 1.0f.");
		// Each channel is truncated, e.g. red 255 and 0 at alpha 0.5 give 127.
		int r = (int) (color1.getRed() * (1 - alpha) + color2.getRed() * alpha);
		int g = (int) (color1.getGreen() * (1 - alpha) + color2.getGreen() * alpha);
		int b = (int) (color1.getBlue() * (1 - alpha) + color2.getBlue() * alpha);
		int a = (int) (color1.getAlpha() * (1 - alpha) + color2.getAlpha() * alpha);
		return (new Color(r, g, b, a));
	}

	public static final Color lighter(Color color, float alpha)
	{
		return interpolate(color, Color.white, alpha);
	}

	public static final Color inverse(Color color)
	{
		// Alpha is not carried over, so the result is opaque.
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
	}

	public static Color[] generate(int suggestSize, Color... exclusiveColor)
	{
		Color[] colors = new Color[suggestSize];
		// Hues are spaced by 1/(n+1); for n = 7 the step is 0.125, and the first hue tried is 0.
		float increment = 1.0f / (suggestSize + 1);
		int pointer = 0;
		float[] tmp = new float[3];
		float[] hsb = new float[]
		{
			-increment, 1f, 1f
		};
		while (pointer < suggestSize)
		{
			hsb[0] += increment;
			// Hue wraps past 1 so later passes revisit the circle.
			if (hsb[0] > 1f)
				hsb[0] = hsb[0] - 1f;
			double minDist = Double.MAX_VALUE;
			for (Color ec : exclusiveColor)
			{
				Color.RGBtoHSB(ec.getRed(), ec.getGreen(), ec.getBlue(), tmp);
				// A candidate is rejected as soon as any excluded color lies within one step in
				// HSB space. Hue is a circle, so 1.0 lies as close to 0 as 0 itself.
				float dh = Math.abs(hsb[0] - tmp[0]);
				dh = Math.min(dh, 1f - dh);
				minDist = Math.sqrt(
					dh * dh
					+ (hsb[1] - tmp[1]) * (hsb[1] - tmp[1])
					+ (hsb[2] - tmp[2]) * (hsb[2] - tmp[2]));
				if (minDist < increment)
					break;
			}
			if (minDist < increment)
				continue;
			colors[pointer++] = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
		}
		return colors;
	}

}
