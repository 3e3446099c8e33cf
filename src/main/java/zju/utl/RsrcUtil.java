package zju.utl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;

/**
 * <p>
 * Resource locator help
 * </p>
 **/
public class RsrcUtil {

	public static void main(String[] args) {
		
	}

	public static URL getURL(String path) {
		return getURL(null, path);
	}

	/**
	 * The search order is: the path as given, against the working directory; then under the
	 * class's package folder; then against the folder of the class resource. An absolute path or a
	 * null type stops after the first step.
	 */
	public static URL getURL(Class<?> type, String path) {
		URL url = null;
		File file = null;
		// Seek in default location.
		file = Paths.get(path).toFile();
		if (file.exists()) {
			try {
				url = file.toURI().toURL();
			} catch (MalformedURLException e) {
				Debug.logExp(e);
			}
		}
		if (url != null || type == null || Paths.get(path).isAbsolute())
			return url;
		// Try the path under the package folder of the class.
		file = Paths.get(type.getPackage().getName().replace(".", "/"), path).toFile();
		if (file.exists()) {
			try {
				url = file.toURI().toURL();
			} catch (MalformedURLException e) {
				Debug.logExp(e);
			}
		}
		if (url != null)
			return url;
		// Seek relative to the registration class. Enforce '/'.
		// Return null if the formed URL cannot be opened.
		url = type.getResource("");
		if (url != null) {
			// With ">conf/a.prop", "file:/app/classes/zju/utl/" loses the 8 characters "zju/utl/"
			// and becomes "file:/app/classes/conf/a.prop".
			String urlString = url.toString();
			// A leading '>' resolves the path against the classpath root;
			// otherwise each leading "../" climbs one folder.
			if (path.startsWith(">"))
				urlString = urlString.substring(0, urlString.length() - type.getPackage().getName().length() - 1) + path.substring(1, path.length());
			else {
				// With "../a.prop", urlEnd moves from the last '/' back to the one before "utl",
				// giving "file:/app/classes/zju/a.prop". Climbing stops when no '/' is left.
				int i = 0, j = path.length();
				int routeStart = 0, urlEnd = urlString.length() - 1;
				while ((i = path.indexOf("../", routeStart)) > -1 && (j = urlString.lastIndexOf('/', urlEnd - 1)) > -1) {
					routeStart = i + 3;
					urlEnd = j;
				}
				// Form the traceback URL string.
				urlString = urlString.substring(0, urlEnd + 1) + path.substring(routeStart);
			}
			// Try the tempered.
			try {
				url = new URL(urlString);
				// Opening and closing the stream tests that the resource exists. A failure leaves
				// null.
				url.openStream().close();
			} catch (MalformedURLException e) {
				Debug.logExp(e);
			} catch (IOException e) {
				url = null;
			}
		}
		return url;
	}

	public static InputStream getStream(URL url) {
		URLConnection conn;
		InputStream stream = null;
		try {
			// Returns null if the connection fails. The caller closes the stream.
			conn = url.openConnection();
			stream = conn.getInputStream();
		} catch (IOException e) {
			Debug.logExp(e);
		}
		return stream;
	}

}
