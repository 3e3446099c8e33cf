/*
 * Reads jar archives: one entry's bytes, the list of all entries, or an entry decoded as an
 * ImageIcon. Each call opens the jar itself and closes it in a finally block; I/O failures are
 * printed and turn into a null result.
 */
package zju.utl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

public class JZipUtil
{

	/**
	 *
	 * @param jarPath the path of the jar file
	 * @param entryPath relative to the jar file, without heading '/'
	 * @return
	 */
	public static byte[] getEntry(String jarPath, String entryPath)
	{
		byte[] bytes = null;
		InputStream is = null;
		JarFile jarFile = null;
		try
		{
			jarFile = new JarFile(jarPath);
			JarEntry jarEntry = (JarEntry) jarFile.getEntry(entryPath);
			if (jarEntry == null)
			{
				// A missing entry is thrown as IOException so it shares the catch below, leaving
				// bytes null.
				throw new IOException("Can't find entry " + entryPath + " in " + jarFile.getName());
			}
			is = jarFile.getInputStream(jarEntry);
			// The buffer length comes from the entry's recorded uncompressed size, so the loop
			// stops once that many bytes arrive or the stream ends.
			bytes = new byte[(int) jarEntry.getSize()];
			// a single read may return fewer bytes than the entry holds
			int offset = 0, count;
			while (offset < bytes.length && (count = is.read(bytes, offset, bytes.length - offset)) > 0)
			{
				offset += count;
			}
		}
		catch (IOException ie)
		{
			System.err.println(ie.getMessage());
			ie.printStackTrace();
		} finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (jarFile != null)
				{
					jarFile.close();
				}
			} catch (IOException ie)
			{
			}
		}
		return bytes;
	}

	public static final JarEntry[] getEntries(String jarPath)
	{
		JarFile jarFile = null;
		try
		{
			LinkedList<JarEntry> jarEntryList = new LinkedList<JarEntry>();
			jarFile = new JarFile(jarPath);
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements())
			{
				JarEntry jarEntry = entries.nextElement();
				jarEntryList.add(jarEntry);
			}
			return jarEntryList.toArray(new JarEntry[0]);
		}
		catch (IOException ie)
		{
			System.err.println(ie.getMessage());
			ie.printStackTrace();
			return null;
		} finally
		{
			try
			{
				if (jarFile != null)
				{
					jarFile.close();
				}
			} catch (IOException ie)
			{
			}
		}
	}

	public static ImageIcon loadIcon(String jarPath, String entryName)
	{
		byte[] icon = getEntry(jarPath, entryName);
		// Null bytes from a failed read give null rather than an empty icon.
		return icon != null ? new ImageIcon(icon) : null;
	}
}
