/*
 * Holds preview text, read through TextUtil.load when the argument is a file path under 1024
 * characters, or else the argument's first size characters, with dotted lines added when it is
 * shorter than the full length.
 */
package zju.prj.def;

import zju.dat.TextData;
import zju.file.FileUtil;
import zju.utl.TextUtil;
import zju.view.Viewable;

public class VoidRawData extends TextData implements Viewable {

	@Override
	public String toString() { return getText(); }

	public VoidRawData(String text, int size) {
		StringBuilder sb = new StringBuilder();

		long len = 0;
		if(text.length() < 1024 && FileUtil.isFile(text)) {
			len = FileUtil.length(text);
			sb.append(TextUtil.load(text, size));
		} else {
			len = text.length();
			sb.append(text.substring(0, Math.min(size, text.length())));
		}

		// Example: literal "abcdef" with size 3 keeps "abc", shorter than 6, so the dotted lines
		// follow; the one-argument constructor's size 0 keeps no characters.
		if(sb.length() < len) sb.append("\n......\n......");

		setText(sb.toString());
	}

	public VoidRawData(String text) { this(text, 0); }

	public VoidRawData() { this(""); }
}
