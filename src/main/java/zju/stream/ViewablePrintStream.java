/*
 * Mirrors everything printed: each print and println overload writes to the underlying output
 * through PrintStream first, then sends the same text to a LogView bound to this stream. The view
 * is created on first use by view() and shared by every overload, so text reaches it in the order
 * it was printed. The println overloads rely on PrintStream passing the value through the
 * overridden print methods, and add only the line break themselves.
 */
package zju.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import zju.view.LogView;
import zju.view.Viewable;

/**
 * A print stream that prints to its underlying output and prepares
 * a view so that the output can be shown in a log view also.
 * 
 * @see PrintStream
 * @see Viewable
 *
 */

public class ViewablePrintStream extends PrintStream implements Viewable {

	public ViewablePrintStream(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	public ViewablePrintStream(String fileName, String csn) throws FileNotFoundException, UnsupportedEncodingException {
		super(fileName, csn);
	}

	public ViewablePrintStream(OutputStream out) {
		super(out);
	}

	public ViewablePrintStream(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}

	public ViewablePrintStream(OutputStream out, boolean autoFlush, String encoding)
			throws UnsupportedEncodingException {
		super(out, autoFlush, encoding);
	}

	public ViewablePrintStream(File file) throws FileNotFoundException {
		super(file);
	}

	public ViewablePrintStream(File file, String csn) throws FileNotFoundException, UnsupportedEncodingException {
		super(file, csn);
	}

	/**
	 * The underlying output is written first, so if that call throws, nothing reaches the view.
	 * String.valueOf gives the view the same text that PrintStream writes; for example, true
	 * becomes "true".
	 */
	@Override
	public void print(boolean object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(char object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(char[] object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(double object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(float object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(int object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	/**
	 * The string is passed on without conversion, unlike the other overloads.
	 */
	@Override
	public void print(String object) {
		super.print(object);
		view().out(object);
	}

	@Override
	public void print(long object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	@Override
	public void print(Object object) {
		super.print(object);
		view().out(String.valueOf(object));
	}

	/**
	 * super.printf writes the formatted text through print(String), which echoes it to the view.
	 */
	@Override
	public PrintStream printf(String format, Object... objects) {
		return super.printf(format, objects);
	}

	@Override
	public PrintStream printf(Locale locale, String format, Object... objects) {
		return super.printf(locale, format, objects);
	}

	/**
	 * No value is printed here, so the view receives only the break. The view always gets "\n",
	 * whatever line separator the underlying output uses.
	 */
	@Override
	public void println() {
		super.println();
		view().out("\n");
	}

	/**
	 * super.println prints the value through the overridden print(boolean), which echoes it, so
	 * only "\n" is added here; for true the view gets "true\n".
	 */
	@Override
	public void println(boolean object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(char object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(char[] object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(double object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(float object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(int object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(Object object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(String object) {
		super.println(object);
		view().out("\n");
	}

	@Override
	public void println(long object) {
		super.println(object);
		view().out("\n");
	}

	/**
	 * Stays null until view() first runs, and then holds the one view that every overload writes
	 * to.
	 */
	protected LogView<ViewablePrintStream> view = null;

	/**
	 * The first call builds the view with this stream as its source; later calls return that same
	 * instance.
	 */
	public LogView<?> view() {
		if (view == null)
			view = new LogView<ViewablePrintStream>(this);
		return view;
	}
}
