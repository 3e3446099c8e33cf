/*
 * Loads ImageIcons for a class, resolving the route as an absolute file path, as the class's
 * BeanInfo, or relative to the class's package on the classpath. The three-argument load does the
 * work and the other overloads feed defaults into it. Results are kept in a static map keyed by
 * class, route and size, so repeated calls return the same ImageIcon; a failed load stores null,
 * which reads as a miss and is retried.
 */
package zju.utl;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Utility for loading various style icon from various source. If <code>base</code>
 * is null, caller class will be adopted as <code>base</code> to load
 * the icon. If icon part is missing, icon will be looked up in the same
 * package using the simple class name as file name.
 *
 * The code relies on {@link Class#getResource(java.lang.String) getResource} of <code>base</code>
 * to resolve relative routes.
 */
public class Icons
{

	/**
	 * Extension appended to the class's simple name when no route is given, e.g. Icons.ico.
	 */
	public static final String SUFFIX = "ico";
	public static final String BEAN_ICON = "bean_icon";
	/**
	 * Fallback order when the size-chosen color icon is missing: color before mono, 32 before 16.
	 */
	private static final int[] beanIconPriority = new int[]
	{
		BeanInfo.ICON_COLOR_32x32, BeanInfo.ICON_COLOR_16x16,
		BeanInfo.ICON_MONO_32x32, BeanInfo.ICON_MONO_16x16
	};
	private static final boolean DEBUG = false;
	private static final Logger logger =
			Logger.getLogger(Icons.class.getName());

	/**
	 * Cache key; two requests share an icon only when class, route and scaled size all match.
	 */
	private static class Profile
	{

		private final Class<?> clazz;
		private final String route;
		private final int size;

		public Profile(Class<?> clazz, String route, int size)
		{
			this.clazz = clazz;
			this.route = route;
			this.size = size;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj.getClass() != Profile.class)
			{
				return false;
			}
			final Profile other = (Profile) obj;
			return this.clazz == other.clazz && this.size == other.size && this.route.equals(other.route);
		}

		@Override
		public int hashCode()
		{
			return ((clazz != null ? clazz.hashCode() : 0) + route.hashCode()) * (size + 1);
		}

		@Override
		public String toString()
		{
			return String.format("class=%s, route=%s, size=%d", clazz.getName(), route, size);
		}
	}
	private final static HashMap<Profile, ImageIcon> cache = new HashMap<Profile, ImageIcon>();

	public static void main(String[] args)
	{
		Icon icon = load(Icons.class, 24);
		JFrame jFrame = new JFrame();
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JButton jButton = new JButton(icon);
		jFrame.setLayout(new FlowLayout());
		jFrame.add(jButton);
		jFrame.pack();
		jFrame.setVisible(true);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load()
	{
		// Defaults: a null base means the calling class, a null route means the simple name plus
		// the suffix, and size 0 means the image's own dimensions.
		return load(null, null, 0);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(int size)
	{
		return load(null, null, size);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(String route)
	{
		return load(null, route, 0);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(String route, int size)
	{
		return load(null, route, size);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(Class<?> base, int size)
	{
		return load(base, null, size);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(Class<?> base)
	{
		return load(base, null, 0);
	}

	/**
	 *
	 * @return
	 * @see Icons#load(java.lang.Class, java.lang.String, int)
	 */
	public static ImageIcon load(Class<?> base, String route)
	{
		return load(base, route, 0);
	}

	public static ImageIcon load(Class<?> base, String route, int size)
	{
		if (base == null)
		{
			// Element 0 is the getStackTrace frame itself, so the search starts at 1 and skips
			// every Icons frame; the first other frame's class becomes the base, and if it cannot
			// be loaded the method returns null.
			StackTraceElement[] traces = Thread.currentThread().getStackTrace();
			int pointer = 1;
			while (pointer < traces.length)
			{
				StackTraceElement this_trace = traces[pointer];
				if (this_trace.getClassName().equals(Icons.class.getName()))
				{
					pointer++;
					continue;
				}
				try { base = Class.forName(this_trace.getClassName()); }
				catch (ClassNotFoundException ex)
				{
					logger.log(Level.SEVERE, null, ex);
				}
				break;
			}
		}
		if (base == null) { return null; }
		if (route == null)
		{
			route = base.getSimpleName() + "." + SUFFIX;
		}
		// Negative sizes fall back to 0, which disables scaling below.
		if (size < 0) { size = 0; }
		ImageIcon icon;
		Profile profile = new Profile(base, route, size);
		if ((icon = cache.get(profile)) != null) {return icon;}
		URL url = null;
		// A leading slash marks an absolute filesystem path rather than a classpath resource.
		if (route.startsWith("/"))
		{
			try { url = new File(route).toURI().toURL(); }
			catch (MalformedURLException ex)
			{
				logger.log(Level.SEVERE, null, ex);
			}
		}
		else if (route.startsWith(BEAN_ICON))
		{
			// The URL only marks this case: its path ends with BeanInfo, which the check after
			// resolution uses to pick introspection.
			try { url = new File(base + "BeanInfo").toURI().toURL(); }
			catch (MalformedURLException ex)
			{
				logger.log(Level.SEVERE, null, ex);
			}
		}
		else
		{
			// Resolves to the directory of the base class's package; null leaves url null and the
			// method returns null.
			URL base_url = base.getResource("");
			if (base_url != null)
			{
				String url_str = base_url.toString();
				if (route.startsWith(">"))
				{
					// A leading > is relative to the classpath root: for package zju.utl,
					// file:/c/zju/utl/ loses 8 characters to become file:/c/, and the route after
					// the > is appended.
					url_str = url_str.substring(0,
						url_str.length()-base.getPackage().getName().length()-1)
						+ route.substring(1, route.length());
				}
				else
				{
					int up_pointer = 0, down_pointer = route.length();
					int routeStart = 0, urlEnd = url_str.length()-1;
					// each leading "../" strips one directory from the base url
					while ((up_pointer = route.indexOf("../", routeStart)) > -1
						&& (down_pointer = url_str.lastIndexOf('/', urlEnd-1)) > -1)
					{
						// E.g. base URL file:/c/zju/utl/ with route ../img/a.png moves urlEnd back
						// to the slash after zju, giving file:/c/zju/img/a.png.
						routeStart = up_pointer + 3; urlEnd = down_pointer;
					}
					url_str = url_str.substring(0, urlEnd+1) + route.substring(routeStart);
				}
				try { url = new URL(url_str); }
				catch (MalformedURLException ex)
				{
					Debug.logExp(ex);
				}
			}
		}
		if (url == null) { return null; }
		else if (url.getPath().endsWith("BeanInfo"))
		{
			try
			{
				BeanInfo info = Introspector.getBeanInfo(base);
				Image img;
				// Sizes above 16 prefer the 32-pixel color icon, others the 16-pixel one.
				if (size > 16)
				{
					img = info.getIcon(BeanInfo.ICON_COLOR_32x32);
				}
				else
				{
					img = info.getIcon(BeanInfo.ICON_COLOR_16x16);
				}
				if (img == null)
				{
					for (int bipi : beanIconPriority)
					{
						img = info.getIcon(bipi);
						if (img != null)
						{
							break;
						}
					}
				}
				if (img != null)
				{
					// Size 0 keeps the image at its own dimensions, as for other icons.
					icon = new ImageIcon(size > 0 ? img.
						getScaledInstance(size, size, Image.SCALE_SMOOTH) : img);
				}
			}
			catch (IntrospectionException ex)
			{
				logger.log(Level.SEVERE, null, ex);
			}
		}
		else
		{
			try
			{
				URLConnection con = url.openConnection();
				// Only a content type containing image leads to an icon; anything else leaves icon
				// null.
				boolean image = con.getContentType().contains("image");
				// Reading the type opened the resource, which is closed again; a missing one opened
				// nothing.
				try { con.getInputStream().close(); }
				catch (IOException ex) { }
				if (image)
				{
					Image img = Toolkit.getDefaultToolkit().getImage(url);
					if (size > 0)
					{
						img = img.getScaledInstance(size, size, Image.SCALE_SMOOTH);
					}
					icon = new ImageIcon(img);
				}

			}
			catch (MalformedURLException ex)
			{
				Debug.logExp(ex);
			}
			catch (IOException ex)
			{
				// Opening failed, so the resource is treated as missing and icon stays null.
				logger.log(Level.SEVERE, "Cannot locate icon {0}", profile.toString());
			}
		}
		cache.put(profile, icon);
		return icon;
	}
}
