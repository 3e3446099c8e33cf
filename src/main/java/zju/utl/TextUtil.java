/*
 * Reads, writes, splits and parses plain text for the rest of the program. The load overloads pass
 * file, URL and class-resource sources to either a character-by-character file reader or a chunked
 * stream reader. The save overloads write strings, TableModels and 2D arrays as tab-separated
 * text. separate1 finds Token names in a text, cuts the text at each match start and wraps every
 * section in a Match, whose constructor uses trim and WORD_DELIMITOR to split off the header line
 * and build an object. getRows and getGrid split text into lines and fields, and the parse and
 * getText methods convert such grids to numbers or back to text.
 */
package zju.utl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * Quick operation support on text
 * 
 */
// 基于普通对象（及其构造函数）的字符串识别
// TODO：除字符串格式外的对象序列化方式
// TODO：表格元素按对齐方式输出
public class TextUtil {
	/**
	 * Token description
	 * 
	 */
	public static class Token {
		/**
		 * Label that separate1 searches for literally; the shorter constructors also use it as
		 * skey.
		 */
		public final String name;
		/**
		 * Upper limit on the matches separate1 records for this token; 0 means no limit, as set by
		 * the single-argument constructor.
		 */
		public final int maxm;
		/** 分词标志 */
		public final String skey;
		/** 必须有公有的构造函数，要求参数是String类型 */
		public final Class<?> type;
		/**
		 * When true, Match keeps only the text after the first line, so the header line that holds
		 * the token name is left out of text; when false the whole section is kept.
		 */
		public final boolean trim;

		/**
		 * 指定构造函数[字符串\t类型名称\t数量\t分词标志]
		 * 
		 * @param name
		 *            词素名称
		 * @param maxm
		 *            出现次数上限
		 * @param skey
		 *            分词关键字
		 * @param clazz
		 *            所包含object的类等级
		 * @param trim
		 *            舍弃两边空白（包括起始的分词关键字）
		 */
		public Token(String name, int maxm, Class<?> clazz, boolean trim,
				String skey) {
			this.name = name;
			this.maxm = maxm;
			this.type = clazz;
			this.skey = skey;
			this.trim = trim;
		}

		/**
		 * Each shorter constructor delegates to the full one with skey set to name. Those without
		 * trim pass true, and those without a class pass null, which makes separate1 emit no Match
		 * for that token's sections.
		 */
		public Token(String name, int maxm, Class<?> clazz, boolean trim) {
			this(name, maxm, clazz, trim, name);
		}

		public Token(String name, int maxm, Class<?> clazz) {
			this(name, maxm, clazz, true, name);
		}

		public Token(String name, int maxm) {
			this(name, maxm, null, true, name);
		}

		public Token(String name) {
			this(name, 0, null, true, name);
		}

		@Override
		public String toString() {
			// Fixed-width columns: name padded to 16, maxm to 8, then the simple class name (or
			// NULL) and skey.
			return String.format("%-16s  %-8d  %-16s  %-16s", name, maxm,
					type == null ? "NULL" : type.getSimpleName(), skey);
		}

	}

	/**
	 * Token description that contain matched text and generated object
	 * 
	 */
	public static class Match {
		public final Token token;
		/**
		 * Total number of matches separate1 recorded for this token in the whole text, not the
		 * index of this section; the overhead section gets 0.
		 */
		public final int count;
		/**
		 * Section body: the part after the header line and blank lines when token.trim holds,
		 * otherwise the raw section.
		 */
		public final String text;
		/**
		 * First line of the section, up to but not including the first line break.
		 */
		public final String line;
		/**
		 * First field of line split by WORD_DELIMITOR, e.g. "Size\t12" gives "Size"; an empty line
		 * gives "".
		 */
		public final String word;
		/** 期待使用泛型参数指定到Token的object中 */
		public final Object object;

		/**
		 * The constructor is private, so only TextUtil creates Matches; separate1 does so once per
		 * section.
		 */
		private Match(Token token, int count, CharSequence text) {
			this.token = token;
			this.count = count;
			// Group 1 is the first line. The separator run skips line breaks and whitespace, and
			// group 2 is the rest with trailing line breaks dropped; e.g. "Size 3\n\n 12\n" gives
			// line "Size 3" and group 2 "12".
			Matcher m = Pattern.compile("(?s)^([^\r\n]*)[\r\n\\s]*(.*?)[\r\n]*$") // 首行单独识别
					.matcher(text);
			// Empty text, or text that starts with a line break, gives an empty first line.
			m.find();
			if (token.trim)
				this.text = m.group(2);
			else
				this.text = text.toString();
			line = m.group(1);
			word = line.split(WORD_DELIMITOR, 2)[0];
			Object o = null;
			// The object comes from a public constructor that takes one String, fed the fully
			// trimmed text. Any failure, including a null token.type, is logged and leaves object
			// null instead of stopping the split.
			try {
				o = token.type.getConstructor(new Class<?>[] { String.class })
						.newInstance(trim(this.text));
			} catch (InvocationTargetException exp) {
				String msg = "";
				// Logged text is cut to its first 255 (0xFF) characters plus an ellipsis, so long
				// sections do not flood the log.
				if (this.text.length() > 0xFF) {
					msg = this.text.substring(0, 0xFF) + "...";
				} else
					msg = this.text;
				System.err
						.println(String
								.format("Exception happened while instanciating token %s object with:\n%s",
										token, msg));
				// Both the constructor's own exception and the reflective wrapper around it are
				// logged.
				Debug.logExp(exp.getCause(),
						"The exception caused by reflectively called constructor of %s is:",
						token.type.getName());
				Debug.logExp(exp, "The exception throwed by caller of the constructor is:");
			} catch (Exception exp) {
				String msg = "";
				if (this.text.length() > 0xFF) {
					msg = this.text.substring(0, 0xFF) + "...";
				} else
					msg = this.text;
				Debug.logExp(exp, String.format(
						"Cannot instanciate token {%s} with:\n%s", token, msg));
			}
			object = o;
		}

		@Override
		public String toString() {
			return String.format("token: %s\ncount: %d\ntext: %s\n", token,
					count, text);
		}
	}

	/** trim text head */
	public static int TRIM_TEXT_HEAD = 1;
	/** trim text tail */
	public static int TRIM_TEXT_TAIL = 1 << 1;
	/** trim line head */
	public static int TRIM_LINE_HEAD = 1 << 2;
	/** trim line tail */
	public static int TRIM_LINE_TAIL = 1 << 3;

	/**
	 * Works in two passes. The first removes line breaks at the very start and/or end of the whole
	 * text, and the second removes spaces and tabs at the start and/or end of every line. Because
	 * line breaks go first, "\n  \n a" keeps an empty first line: the head pass strips only the
	 * leading "\n", and the space pass turns "  \n a" into "\na".
	 */
	public static String trim(String text, int flag) {
		String expr = null;
		Matcher m = null;
		// trim empty line
		expr = "";
		// Flags combine bitwise. Each set flag adds one alternative, joined with |, so a single
		// replaceAll handles both ends.
		if ((flag & TRIM_TEXT_HEAD) > 0) {
			expr += expr.isEmpty() ? "^[\r\n]*" : "|^[\r\n]*";
		}
		if ((flag & TRIM_TEXT_TAIL) > 0) {
			expr += expr.isEmpty() ? "[\r\n]*$" : "|[\r\n]*$";
		}
		if ((!expr.isEmpty())) {
			m = Pattern.compile(expr).matcher(text);
			text = m.replaceAll("");
		}
		// trim spaces
		expr = "";
		// The (?m) prefix covers the whole alternation, so ^ and $ here match at every line
		// boundary; the first pass has no (?m), so its anchors refer to the ends of the whole
		// text.
		if ((flag & TRIM_LINE_HEAD) > 0) {
			expr += expr.isEmpty() ? "(?m)^[ \t]*" : "|^[ \t]*";
		}
		if ((flag & TRIM_LINE_TAIL) > 0) {
			expr += expr.isEmpty() ? "(?m)[ \t]*$" : "|[ \t]*$";
		}
		if ((!expr.isEmpty())) {
			m = Pattern.compile(expr).matcher(text);
			text = m.replaceAll("");
		}
		return text;
	}

	/**
	 * default: TRIM_TEXT_HEAD | TRIM_TEXT_TAIL | TRIM_LINE_HEAD |
	 * TRIM_LINE_TAIL
	 * 
	 * @param text
	 * @return
	 */
	public static String trim(String text) {
		return trim(text, TRIM_TEXT_HEAD | TRIM_TEXT_TAIL | TRIM_LINE_HEAD
				| TRIM_LINE_TAIL);
	}

	/**
	 * Load text from file in the system
	 * 
	 * @param pathName
	 * @param maxm
	 * @param charsetName
	 * @return a String holding the text content
	 */
	public static String load(String pathName, int maxm, String charsetName) {
		StringBuilder result = null;
		BufferedReader in = null;
		long cnt = 0;
		int ch;
		String exp = null;
		// A zero or negative maxm means no limit; otherwise reading stops after exactly maxm
		// characters.
		maxm = Math.max(maxm, 0);

		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					pathName), charsetName));
			result = new StringBuilder(maxm);
			// Reads one character at a time and counts each appended character in cnt, so with
			// maxm 3 and the text "abcdef" the loop breaks after "abc".
			while ((ch = in.read()) != -1) {
				result.append((char) ch);
				if ((maxm > 0) && (++cnt == maxm))
					break;
			}
		} catch (FileNotFoundException e) {
			exp = e.getMessage();
		} catch (IOException e) {
			exp = e.getMessage();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		// Any failure to open or read surfaces as an unchecked RuntimeException that carries the
		// message; it is thrown only after the reader has been closed.
		if (exp != null)
			throw new RuntimeException(exp);
		return result.toString();
	}

	public static String load(String pathName, int maxm) {
		// Default-charset variant; the next overload passes 0, so it reads the whole file.
		return load(pathName, maxm, Charset.defaultCharset().name());
	}

	public static String load(String pathName) {
		return load(pathName, 0, Charset.defaultCharset().name());
	}

	/**
	 * Opens the URL's stream and hands it to the stream loader, which reads and closes it.
	 */
	public static String load(URL url, int maxm, String charsetName) {
		if (url == null)
			throw new NullPointerException(
					"Must specify a valid URL to fetch text content.");
		InputStream is = null;
		try {
			is = url.openConnection().getInputStream();
		} catch (IOException e) {
			System.err.format("Cannot get input stream from URL \"%s\"", url);
			Debug.logExp(e);
		}
		return load(is, maxm, charsetName);
	}

	public static String load(URL url, int maxm) {
		// A null charset falls back to the default charset in the stream loader, and -1 in the
		// other overloads means no length limit.
		return load(url, maxm, null);
	}

	public static String load(URL url, String charsetName) {
		return load(url, -1, charsetName);
	}

	public static String load(URL url) {
		return load(url, -1, null);
	}

	public static String load(Class<?> clazz, String path, int maxm,
			String charsetName) {
		// Only this overload checks clazz and path; the shorter ones pass their arguments straight
		// to RsrcUtil.getURL.
		if (clazz == null)
			throw new NullPointerException(
					"Must specify a valid class type to retrieve texture resource.");
		if (path == null || path.trim().isEmpty())
			throw new NullPointerException(
					"Must specify a valid path to retrieve texture resource.");
		return load(RsrcUtil.getURL(clazz, path), maxm, charsetName);
	}

	public static String load(Class<?> clazz, String path, int maxm) {
		return load(RsrcUtil.getURL(clazz, path), maxm, null);
	}

	public static String load(Class<?> clazz, String path, String charsetName) {
		return load(RsrcUtil.getURL(clazz, path), -1, charsetName);
	}

	public static String load(Class<?> clazz, String path) {
		return load(RsrcUtil.getURL(clazz, path), -1, null);
	}

	/**
	 * Read {@linkplain InputStream} once by specified maximum length limitation
	 * and {@linkplain Charset} and close it at last
	 * 
	 * @param in
	 * @param maxm
	 * @param csn
	 * @return
	 */
	public static String load(InputStream in, int maxm, String csn) {
		String buffer = null;

		InputStreamReader buffReader = null;
		char[] charBuff = null;
		if (in == null)
			throw new NullPointerException("Must specify a valid input stream.");
		// A null csn selects the platform default charset, and a negative maxm becomes
		// Integer.MAX_VALUE, which reads the whole stream.
		if (csn == null)
			csn = Charset.defaultCharset().name();
		if (maxm < 0)
			maxm = Integer.MAX_VALUE;

		try {
			buffReader = new InputStreamReader(in, csn);
			charBuff = new char[0x100];
			int set = 0;
			int lim = 0;
			StringBuilder builder = new StringBuilder();
			// read() blocks until data presents or EOF
			while (0 < (set = buffReader.read(charBuff, 0, charBuff.length))
					&& (lim < maxm)) {
				// The loop condition reads the next 256-character chunk before it tests lim. With
				// maxm 300 on a 600-character stream, lim becomes 256, then 512; the third read
				// ends the loop and its chunk is dropped, and the substring keeps 300 characters.
				builder.append(charBuff, 0, set);
				lim += set;
				set = 0;
			}
			// cut the text down to the length limitation
			buffer = builder.substring(0, Math.min(lim, maxm));
			buffReader.close();
		} catch (MalformedURLException e) {
			Debug.logExp(e);
		} catch (IOException e) {
			System.err.println(String.format(
					"Warnning: Cannot fetch text from input stream."));
			Debug.logExp(e);
		} finally {
			try {
				if (buffReader != null)
					buffReader.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				Debug.logExp(e);
			}
		}
		// On a read failure the error is logged and null is returned. The finally block closes the
		// passed stream in every case, so callers must not reuse it.
		return buffer;
	}

	/**
	 * Read maxm of characters in default Charset
	 * 
	 * @param in
	 * @param maxm
	 * @return
	 */
	public static String load(InputStream in, int maxm) {
		return load(in, maxm, null);
	}

	/**
	 * Read text from InputStream
	 * 
	 * @param in
	 * @return
	 */
	public static String load(InputStream in) {
		return load(in, -1, null);
	}

	/**
	 * 用指定字符编码将文本内容写入用户指定stream
	 * 
	 * @param stream
	 * @param text
	 * @param charsetName
	 */
	public static void save(OutputStream stream, String text, String charsetName) {
		if (stream == null)
			throw new NullPointerException("Must specify a valid output stream.");
		if (charsetName == null)
			charsetName = Charset.defaultCharset().name();
		try {
			// A PrintStream is printed to directly, which ignores charsetName and leaves the
			// stream open. Any other stream is wrapped, flushed and closed, and closing the writer
			// also closes the caller's stream; write errors are logged, not thrown.
			if (stream instanceof PrintStream)
				((PrintStream) stream).print(text);
			else {
				BufferedWriter out = new BufferedWriter(
						new OutputStreamWriter(stream, charsetName));
				out.write(text);
				out.flush();
				out.close();
			}
		} catch (IOException exp) {
			Debug.logExp(exp);
		}
	}

	/**
	 * Save text to a file in system
	 * 
	 * @param text
	 *            a text to write.
	 * @param pathName
	 *            specify the name of the file.
	 * @param charsetName
	 *            specify the encoding the content will be written in
	 * @throws RuntimeException
	 */
	public static void save(String text, String pathName, String charsetName) {
		BufferedWriter out = null;
		String exp = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pathName), charsetName));
			// A null text is written as the four characters "null"; FileOutputStream truncates any
			// existing file first.
			out.append(text == null ? "null" : text);
		} catch (IOException e) {
			exp = "Exception happened while writting file \"" + pathName
					+ "\".\n" + e.getMessage();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}

		if (exp != null)
			throw new RuntimeException(exp);
	}

	public static void save(String text, String pathName) {
		save(text, pathName, Charset.defaultCharset().name());
	}

	/**
	 * Save table in TAB-separated format using specified charset
	 * 
	 * @param grid
	 *            a table to write.
	 * @param pathName
	 *            the name of the file.
	 */
	// TODO: rewrite these code using TAB strategy (save the table in aligned
	// format)
	public static void save(TableModel grid, String pathName, String charsetName) {
		BufferedWriter out = null;
		String exp = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pathName), charsetName));
			// Writes the column names as a tab-separated header line. Each data row then starts
			// with '\n', so the file has no trailing newline.
			if (grid.getColumnCount() > 0) {
				int r = 0;
				out.append(grid.getColumnName(r++));
				for (; r < grid.getColumnCount(); r++) {
					out.append('\t');
					out.append(grid.getColumnName(r));
				}
			}
			if (grid.getRowCount() > 0) {
				int c = 0;
				for (int r = 0; r < grid.getRowCount(); r++) {
					out.append('\n');
					Object val;
					for (c = 0; c < grid.getColumnCount(); c++) {
						val = grid.getValueAt(r, c);
						Class<?> type = val.getClass();
						// Float and Double cells are formatted with PRECESION (4) decimals, e.g.
						// 3.14159 becomes "3.1416". String.format uses the default locale here, so
						// the decimal separator follows that locale. Other cells use toString.
						if (type == double.class
								|| type == Double.class
								|| type == float.class
								|| type == Float.class)
							val = String.format("%." + PRECESION + "f", val);

						out.append(val.toString());
						if (c < grid.getColumnCount() - 1)
							out.append('\t');
					}
				}
			}
		} catch (IOException e) {
			exp = "Exception happened while writting file \"" + pathName
					+ "\".\n" + e.getMessage();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}

		if (exp != null)
			throw new RuntimeException(exp);
	}

	public static void save(TableModel grid, String pathName) {
		save(grid, pathName, Charset.defaultCharset().name());
	}

	/**
	 * Save table in TAB-separated format using specified charset
	 * 
	 * @param pathName
	 *            the name of the file.
	 * @param grid
	 *            a 2D object array to write
	 */
	public static void save(String pathName, Object[][] grid, String charsetName) {
		BufferedWriter out = null;
		String exp = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(pathName), charsetName));
			Object val;
			if (grid.length > 0)
				for (int r = 0,c; r < grid.length; r++) {
					for (c = 0; c < grid[r].length; c++) {
						val = grid[r][c];
						Class<?> type = val.getClass();
						if (type == double.class
								|| type == Double.class
								|| type == float.class
								|| type == Float.class)
							val = String.format("%." + PRECESION + "f", val);

						out.append(val.toString());
						if (c < grid[r].length - 1)
							out.append('\t');
					}
					if (r < grid.length - 1)
						out.append('\n');
				}
		} catch (IOException e) {
			exp = "Exception happened while writting file \"" + pathName
					+ "\".\n" + e.getMessage();
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}

		if (exp != null)
			throw new RuntimeException(exp);
	}

	/**
	 * The argument order differs from the three-argument overload it calls.
	 */
	public static void save(Object[][] grid, String pathName) {
		save(pathName, grid, Charset.defaultCharset().name());
	}

	/**
	 * Backslash-escapes every character that is not a letter or digit so that a token name matches
	 * literally, e.g. "a.b" becomes "a\.b".
	 */
	private static String regulate(String word) {
		char[] ca = word.toCharArray();
		StringBuilder result = new StringBuilder(word.length() * 2);
		for (char ch : ca)
			if (Character.isLetterOrDigit(ch))
				result.append(ch);
			else
				result.append("\\" + ch);
		return result.toString();
	}

	/**
	 * Separate a String into substring 将文本按照提供的词素表分节（没有出现的词素忽略不计）
	 * 
	 * @param text
	 * @param tokens
	 * @param sequential
	 *            后一个词素从前一个词素的匹配末尾处开始查找
	 * @param keepOverhead
	 *            保留第一个词素之前的文本
	 * @param caseSensitive
	 *            大小写区分
	 * @param wholeWord
	 * @return
	 */
	public static Match[] separate1(CharSequence text, Iterable<Token> tokens,
			boolean sequential, boolean keepOverhead, boolean caseSensitive,
			boolean wholeWord) {
		// A null text gives null rather than an empty array.
		if (text == null)
			return null;
		StringBuilder wrapped = new StringBuilder(text);
		Map<Token, Integer> count = new HashMap<Token, Integer>();
		// 匹配的起点，匹配的词素
		Map<Integer, Token> start = new TreeMap<Integer, Token>();
		// count holds how many matches each token has so far; it is checked against maxm and later
		// passed into each Match.
		for (Token token : tokens)
			count.put(token, 0); // 记录词素出现次数
		count.put(null, 0);
		int flags = 0;
		if (!caseSensitive)
			flags = Pattern.CASE_INSENSITIVE;
		LinkedList<Match> result = new LinkedList<Match>();
		int p = 0;
		// 若存在顺序，进行顺序优先的匹配计算
		for (Token token : tokens) {
			String regex;
			// With wholeWord the match runs from the start of the line that holds the name as a
			// whole word, so the section begins at that line start; otherwise the section begins
			// at the name itself.
			if (wholeWord)
				regex = String.format("(?m)^.*?\\b%s\\b", regulate(token.name)); // (?m)使用多行模式
			else
				regex = String.format("(?m)%s", regulate(token.name));
			Matcher m = Pattern.compile(regex, flags).matcher(wrapped);
			// 直到达到次数上限或找不到为止
			while ((token.maxm == 0) || (count.get(token) < token.maxm)) {
				if (m.find(p)) {
					start.put(m.start(), token); // 加入（有序）词素序列
					count.put(token, count.get(token) + 1);
					// The next search starts where this match ended, so matches never overlap;
					// with sequential the next token also starts from here.
					p = m.end();
					continue;
				}
				break;
			}
			// Without sequential, each token is searched from the start of the text. With it, p
			// carries over: for tokens [B, A] on "A 1\nB 2\nA 3", B ends at 5, so A is found only
			// at 8 and the A at 0 is missed.
			if (!sequential)
				p = 0; // 重头再来
		}
		// The text length, mapped to null, closes the last section.
		start.put(text.length(), null);
		int sectionStart = 0;
		// Pseudo-token for the text before the first match. Its String type makes it a Match only
		// when keepOverhead is set; it is not in count, so its Match gets count 0. Its section is
		// empty when the first match is at 0.
		Token sectionToken = new Token(null, 1, keepOverhead ? String.class : null,
				false, "OVER_HEAD");
		// Each entry closes the section opened by the previous entry and labels it with that
		// entry's token; sections whose token has a null type produce no Match. E.g. "A 1\nB 2\nA
		// 3" with String-typed A and B, not sequential, gives starts 0, 4 and 8 and sections "A
		// 1\n", "B 2\n" and "A 3", the A ones with count 2.
		for (Map.Entry<Integer, Token> seg : start.entrySet()) {
			if (sectionToken.type != null)
				result.add(new Match(sectionToken,
						count.containsKey(sectionToken) ? count.get(sectionToken) : 0,
						text.subSequence(sectionStart, seg.getKey())));
			sectionStart = seg.getKey();
			sectionToken = seg.getValue();
		}
		return result.toArray(new Match[0]);
	}

	/**
	 * Array form of the Iterable overload.
	 */
	public static Match[] separate1(CharSequence text, Token[] tokens,
			boolean sequential, boolean keepOverhead, boolean caseSensitive,
			boolean wholeWord) {
		return separate1(text, Arrays.asList(tokens), sequential, keepOverhead,
				caseSensitive, wholeWord);
	}

	/**
	 * Separate a String into substring
	 * 
	 * @param text
	 *            to perform separation
	 * @param tokens
	 *            tokens used to partite the text
	 * @param wholeWord
	 * @return a map, with tokens mapping to substring. If a token is not in the
	 *         map, it is not appear in the text. To check whether there are
	 *         some useful information in the text which has not been considered
	 *         about, check if there is any substring mapping to {@code null} in
	 *         the map
	 */
	public static Map<String, String[]> separate(String text,
			Iterable<String> tokens, boolean caseSensitive, boolean wholeWord) {
		// A null text gives null.
		if (text == null)
			return null;
		LinkedHashMap<String, String[]> secs = new LinkedHashMap<String, String[]>();
		LinkedHashMap<String, LinkedList<String>> temp = new LinkedHashMap<String, LinkedList<String>>();
		TreeMap<Integer, String> match = new TreeMap<Integer, String>();
		int flags = 0;
		if (!caseSensitive)
			flags |= Pattern.CASE_INSENSITIVE;
		for (String token : tokens) {
			Matcher m = null;
			// A whole-word match needs whitespace or the text start before the name, and
			// whitespace or the text end after it. The match, and so the section, starts at that
			// leading whitespace, which the later trim removes.
			if (wholeWord)
				m = Pattern.compile("(^|\\s)" + regulate(token) + "($|\\s)",
						flags).matcher(text);
			else
				m = Pattern.compile(regulate(token), flags).matcher(text);
			// Every occurrence goes into match, keyed by its start; a later token matching at the
			// same start replaces the earlier one.
			while (m.find())
				match.put(m.start(), token);
			// temp keeps the tokens in input order, which is also the order of the returned map.
			temp.put(token, new LinkedList<String>());
		}
		// 依据匹配的开始位置分节
		Integer[] start = new Integer[match.size() + 1];
		// start has one extra slot holding the text length, so start[i + 1] always ends section i.
		String[] token = new String[match.size()];
		match.keySet().toArray(start);
		start[match.size()] = text.length();// 最后的末尾位置
		match.values().toArray(token);
		// Each section runs from one match start to the next and is trimmed. E.g. "x size 3 name
		// a" with tokens size and name, whole-word, gives size→["size 3"], name→["name a"] and
		// null→["x"].
		for (int i = 0; i < match.size(); i++)
			temp.get(token[i]).add(
					text.substring(start[i], start[i + 1]).trim());
		// Tokens without any section are left out of the result.
		for (Map.Entry<String, LinkedList<String>> entry : temp.entrySet())
			if (!entry.getValue().isEmpty())
				secs.put(entry.getKey(), entry.getValue().toArray(new String[0]));
		// Text before the first match, or the whole text when nothing matched, is stored under the
		// null key, but only if it is not blank.
		String rt = text.substring(0, start[0]).trim();
		if (!rt.isEmpty())
			secs.put(null, new String[] { rt });
		return secs;
	}

	public static Map<String, String[]> separate(String text, String[] tokens) {
		// Defaults are case-insensitive and whole-word.
		return separate(text, Arrays.asList(tokens), false, true);
	}

	/**
	 * 取出文本的第一个词（或第一行）
	 * 
	 * @param text
	 * @param wholeLine
	 * @return
	 */
	public static String getToken(String text, boolean wholeLine) {
		// Group 1 is the first word, or with wholeLine the first line from its first to its last
		// non-space character. Group 2 is the rest, from its first to its last non-space
		// character; e.g. "  abc  defg " gives "abc". Null is returned when the pattern finds no
		// match, e.g. when the text has fewer than three non-whitespace characters.
		String regex = wholeLine ? "(\\S.*\\S)\\s*[\r\n]\\s*(\\S[\\s\\S]*\\S)"
				: "(\\S+)\\s*(\\S[\\s\\S]*\\S)";
		Matcher m = Pattern.compile(regex).matcher(text);
		if (m.find())
			return text.substring(m.start(1), m.end(1));
		else
			return null;
	}

	/**
	 * Uses the same pattern as getToken but returns group 2: "  abc  defg " gives "defg".
	 */
	public static String nonToken(String text, boolean wholeLine) {
		String regex = wholeLine ? "(\\S.*\\S)\\s*[\r\n]\\s*(\\S[\\s\\S]*\\S)"
				: "(\\S+)\\s*(\\S[\\s\\S]*\\S)";
		Matcher m = Pattern.compile(regex).matcher(text);
		if (m.find())
			return text.substring(m.start(2), m.end(2));
		else
			return null;
	}

	/**
	 * Splits on one tab or one run of spaces, so each tab counts on its own: "a\t\tb" gives "a",
	 * "", "b", while "a   b" gives "a", "b".
	 */
	public static final String WORD_DELIMITOR = "\t| +";
	/**
	 * One or more line breaks, together with the spaces and tabs around them, matched
	 * possessively. As a split pattern it drops blank lines and trims row ends, e.g. "a \n\n b"
	 * gives "a", "b".
	 */
	public static final String LINE_DELIMITOR = "([ \t]*(\r\n|\n|\r)[ \t]*)++";

	/**
	 * 将文本切分成行
	 * 
	 * @param text
	 * @param removeDups
	 *            是否连续的行分隔符算作是一个
	 * @return
	 */
	public static String[] getRows(String text, boolean removeDups) {
		// String.split drops trailing empty strings, so a final line break adds no row, but a
		// leading line break adds an empty first row.
		if (text == null)
			return null;
		else if (removeDups)
			return text.split(LINE_DELIMITOR); // 不让将前后空白当成列分隔符
		else
			return text.split("\r\n|\n|\r");
	}

	/**
	 * 默认忽略重复（空）行分隔符
	 * 
	 * @param text
	 * @return
	 */
	public static String[] getRows(String text) {
		return getRows(text, true);
	}

	/**
	 * 用指定的列分隔符分割列
	 * 
	 * @param text
	 * @param dedup
	 *            空行是否默认跳过（为true，将得到的lines行数较少）
	 * @return
	 */
	public static String[][] getGrid(String text, boolean dedup, String delimiter) {
		if (text == null)
			return null;
		// Each row is split on its own, so rows can differ in length; an empty row (possible when
		// dedup is false) becomes a single empty field.
		String[] lines = getRows(text, dedup);
		String[][] grid = new String[lines.length][];
		for (int i = 0; i < lines.length; i++)
			grid[i] = lines[i].split(delimiter);

		return grid;
	}

	public static String[][] getGrid(String text, boolean dedup) {
		return getGrid(text, dedup, WORD_DELIMITOR);
	}

	/**
	 * 默认分行时忽略重复（空）行分隔符，默认列分隔符为空白
	 * 
	 * @param text
	 * @return
	 */
	public static String[][] getGrid(String text) {
		// 默认哪格前后可能有超过一个的空白字符
		return getGrid(text, true, WORD_DELIMITOR);
	}

	/**
	 * Appends separator after every element and then cuts off the last one, e.g. [1, 2, 3] with ",
	 * " gives "1, 2, 3"; an empty input gives "".
	 */
	public static <T> String getLine(Iterable<T> line, String separator) {
		StringBuilder buffer = new StringBuilder();
		for (T c : line) {
			buffer.append(c);
			buffer.append(separator);
		}
		if (separator == null || buffer.length() < separator.length())
			return buffer.toString();
		else
			return buffer.substring(0, buffer.length() - separator.length());
	}

	/**
	 * Joins the same way as the Iterable overload; a null array gives "".
	 */
	public static String getLine(String[] line, String separator) {
		if (line == null)
			return "";
		StringBuilder buffer = new StringBuilder();
		for (String c : line) {
			buffer.append(c);
			buffer.append(separator);
		}
		if (separator == null || buffer.length() < separator.length())
			return buffer.toString();
		else
			return buffer.substring(0, buffer.length() - separator.length());
	}

	/**
	 * 直接连接两行
	 * 
	 * @param line0
	 * @param line1
	 * @param separator
	 *            例如：\r\n
	 * @return
	 */
	public static String getLine(String line0, String line1, String separator) {
		return getLine(new String[] { line0, line1 }, separator);
	}

	public static String concatinate(String line0, String line1) {
		// Joins the two lines with the platform line separator.
		return getLine(new String[] { line0, line1 }, System.getProperty("line.separator"));
	}

	/**
	 * Number of decimals the save overloads use when they format Float and Double cells.
	 */
	public final static int PRECESION = 4;
	final private static String FLOAT_FORMAT = "%." + PRECESION + "f";

	/**
	 * Keeps the grid's row lengths. The first cell that cannot be parsed aborts with a
	 * NumberFormatException naming the cell text and its (row, column) index.
	 */
	public final static int[][] parseInteger(String[][] grid, int radix)
			throws NumberFormatException {
		if (grid == null)
			return null;
		int[][] data = new int[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			data[i] = new int[grid[i].length];
			for (int j = 0; j < grid[i].length; j++) {
				try {
					data[i][j] = Integer.parseInt(grid[i][j], radix);
				} catch (NumberFormatException nfe) {
					throw new NumberFormatException("Cannot parse \""
							+ grid[i][j] + "\" at (" + i + "," + j
							+ ") to Integer");
				}
			}
		}
		return data;
	}

	/**
	 * Joins cells with cs and rows with rs, removing the trailing cs of each non-empty row and the
	 * last rs; e.g. [["a", "b"], ["c"]] with rs "\n" and cs "," gives "a,b\nc". A null grid gives
	 * null, an empty grid gives "", and a null cs or rs defaults to a tab or the platform line
	 * separator.
	 */
	public final static String getText(String[][] grid, String rs, String cs) {
		if (grid == null)
			return null;
		if (grid.length == 0)
			return "";
		if (cs == null)
			cs = "\t";
		if (rs == null)
			rs = System.getProperty("line.separator");
		StringBuilder buff = new StringBuilder();
		for (String[] l : grid) {
			for (String c : l) {
				buff.append(c);
				buff.append(cs);
			}
			if (l.length > 0)
				buff.delete(buff.length() - cs.length(), buff.length());
			buff.append(rs);
		}
		return buff.substring(0, buff.length() - rs.length());
	}

	public final static String getText(String[][] grid, String rs) {
		return getText(grid, rs, "\t");
	}

	public final static String getText(String[][] grid) {
		return getText(grid, System.getProperty("line.separator"), "\t");
	}

	/**
	 * A single row, so the null rs is harmless: the only trailing row separator is removed.
	 */
	public final static String getText(String[] line, String cs) {
		return getText(new String[][] { line }, null, cs);
	}

	public final static String getText(String[] line) {
		return getText(line, "\t");
	}

	public final static int[][] parseInteger(String[][] grid)
			throws NumberFormatException {
		return parseInteger(grid, 10);
	}

	/**
	 * Works like parseInteger but fills boxed Long values.
	 */
	public final static Long[][] parseLong(String[][] grid, int radix)
			throws NumberFormatException {
		if (grid == null)
			return null;
		Long[][] data = new Long[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			data[i] = new Long[grid[i].length];
			for (int j = 0; j < grid[i].length; j++) {
				try {
					data[i][j] = Long.parseLong(grid[i][j], radix);
				} catch (NumberFormatException nfe) {
					throw new NumberFormatException("Cannot parse \""
							+ grid[i][j] + "\" at (" + i + "," + j
							+ ") to Long");
				}
			}
		}
		return data;
	}

	public final static Long[][] parseLong(String[][] grid)
			throws NumberFormatException {
		{
			return parseLong(grid, 10);
		}
	}

	/**
	 * Parses each cell with Float.parseFloat, so forms such as "1e3" are accepted; errors report
	 * the cell index.
	 */
	public final static Float[][] parseFloat(String[][] grid)
			throws NumberFormatException {
		if (grid == null)
			return null;
		Float[][] data = new Float[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			data[i] = new Float[grid[i].length];
			for (int j = 0; j < grid[i].length; j++) {
				try {
					data[i][j] = Float.parseFloat(grid[i][j]);
				} catch (NumberFormatException nfe) {
					throw new NumberFormatException("Cannot parse \""
							+ grid[i][j] + "\" at (" + i + "," + j
							+ ") to Float");
				}
			}
		}
		return data;
	}

	public final static Double[][] parseDouble(String[][] grid)
			throws NumberFormatException {
		if (grid == null)
			return null;
		Double[][] data = new Double[grid.length][];
		for (int i = 0; i < grid.length; i++) {
			data[i] = new Double[grid[i].length];
			for (int j = 0; j < grid[i].length; j++) {
				try {
					data[i][j] = Double.parseDouble(grid[i][j]);
				} catch (NumberFormatException nfe) {
					throw new NumberFormatException("Cannot parse \""
							+ grid[i][j] + "\" at (" + i + "," + j
							+ ") to Double");
				}
			}
		}
		return data;
	}

	/**
	 * Wraps the row as a one-row grid and returns that grid's only row.
	 */
	public final static int[] parseInteger(String[] line, int radix) {
		return (line == null ? null : parseInteger(new String[][] { line },
				radix)[0]);
	}

	public final static int[] parseInteger(String[] line) {
		return parseInteger(line, 10);
	}

	public final static Long[] parseLong(String[] line, int radix) {
		return (line == null ? null : parseLong(new String[][] { line }, radix)[0]);
	}

	public final static Long[] parseLong(String[] line) {
		return parseLong(line, 10);
	}

	public final static Float[] parseFloat(String[] line) {
		return (line == null ? null : parseFloat(new String[][] { line })[0]);
	}

	public final static Double[] parseDouble(String[] line) {
		return (line == null ? null : parseDouble(new String[][] { line })[0]);
	}

	/**
	 * Builds an object through type's public one-String constructor. Every failure is logged
	 * through Debug.logExp and returns null, except IllegalArgumentException, which returns null
	 * without logging.
	 */
	public final static <T> T construct(Class<? extends T> type, String word) {
		Constructor<? extends T> constructor = null;
		try {
			constructor = type.getConstructor(String.class);
		} catch (NoSuchMethodException e) {
			Debug.logExp(e, String.format(
					"[%s] have no constructor with single [Sting] argument.",
					type));
			return null;
		}
		try {
			return constructor.newInstance(word);
		} catch (InstantiationException e) {
			Debug.logExp(e, String.format("[%s] is abstract.", type));
			return null;
		} catch (IllegalAccessException e) {
			Debug.logExp(e,
					"Can not refectively access [%s]'s ([String]) constructor.",
					type);
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (InvocationTargetException e) {
			String fmt = "[%s]'s ([String]) constructor is invocated refectively but it throw a [%s]. The message is:\n%s.";
			String msg = String.format(fmt, type, e.getCause().getClass(),
					e.getCause());
			Debug.logExp(e, msg);
			return null;
		}
	}
}
