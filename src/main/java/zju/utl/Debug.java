package zju.utl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Stack;

/**
 * This class consists of a number of useful methods to examine broken programs.
 * Exception handle related the debug experience is supported by adapted methods
 * <code>logExp</code>, and string concatation is supported by integrating
 * {@link String#format(java.lang.String, java.lang.Object...) String.format}.
 * Further more, the output can be customized as any given <code>OutputStream</code>.
 * By default, it will open the {@link System#err  System.err} for publication.
 */
public class Debug
{

	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy.MM.dd-HH:mm:ss");

	public static String dateString()
	{
		return DATE_FORMAT.format(new Date());
	}

	/**
	 * Get rid of the <code>StackTraceElement</code>s without correct line
	 * number).
	 * @param throwable
	 */
	private static void compressStackTrace(Throwable throwable)
	{
		Throwable cause = throwable;
		while (cause != null)
		{
			LinkedList<StackTraceElement> stes = new LinkedList<>();
			for (StackTraceElement ste : cause.getStackTrace())
			{
				// Drops frames with no known line number: -1 for an unknown line, -2 for a native
				// method.
				if (ste.getLineNumber() >= 0)
				{
					stes.add(ste);
				}
			}
			// Every throwable in the cause chain is trimmed, not only the outermost.
			cause.setStackTrace(stes.toArray(new StackTraceElement[0]));
			cause = cause.getCause();
		}
	}

	/**
	 * Exception will exhaust stack trace recursively, and
	 * simple formating and printing. Extra text is added according
	 * to the format and pattern. If printed exception is
	 * SQLException, extra information will also be printed. 
	 * @param throwable is the cause to print out, if it is <code>NULL</code>,
	 * the calling point will be regarded as the cause.
	 * @param pattern short description to the exception
	 * @param parameters to complete the pattern
	 */
	public static void logExp(Throwable throwable, PrintStream printStream, String pattern, Object... parameters)
	{
		// The pattern is formatted once and reused as the message of any Throwable made below; a
		// null pattern stays null and prints nothing.
		pattern = pattern != null ? String.format(pattern, parameters) : null;
		if (printStream == null) { printStream = System.err; }
		if (pattern != null && !pattern.trim().isEmpty())
		{
			printStream.println(pattern);
		}
		if (throwable == null)
		{
			throwable = new Throwable(pattern);
			// The new Throwable records this method as its top frame; dropping it makes the trace
			// start at the caller.
			throwable.setStackTrace(Arrays.copyOfRange(
					throwable.getStackTrace(),
					1, throwable.getStackTrace().length));
		}
		if (throwable instanceof SQLException)
		{
			SQLException sqlException = (SQLException)throwable;
			// Follows the getNextException chain; these lines go to System.err whatever
			// printStream is.
			while (sqlException != null)
			{
				System.err.println("---SQLException Caught---");
				System.err.println("SQLState: " + sqlException.getSQLState());
				System.err.println("Severity: " + sqlException.getErrorCode());
				System.err.println("Message : " + sqlException.getMessage());
				sqlException = sqlException.getNextException();
				System.err.println();
			}
		}
		// Trimming replaces the stored trace, so later readers of this throwable see the shortened
		// one.
		compressStackTrace(throwable);
		throwable.printStackTrace(printStream);
	}

	public static void logExp(Throwable cause, PrintStream stream)
	{
		logExp(cause, stream, null);
	}
	
	public static void logExp(Throwable cause, String pattern, Object... parameters)
	{
		logExp(cause, System.err, pattern, parameters);
	}

	public static void logExp(Throwable throwable)
	{
		logExp(throwable, System.err, null);
	}

	public static void logExp(PrintStream stream, String pattern, Object... parameters)
	{
		logExp(null, stream, pattern, parameters);
	}

	public static void logExp(String pattern, Object... parameters)
	{
		logExp(null, System.err, pattern, parameters);
	}

	private static long startingTime = System.currentTimeMillis();

	public static void startTimer()
	{
		startingTime = System.currentTimeMillis();
	}

	public static void printElips()
	{
		// Milliseconds since the last startTimer call, or since the class was loaded.
		System.out.println(System.currentTimeMillis() - startingTime);
	}

	public static final void putObj(Object element, OutputStream... streams)
	{
		// Only an explicit null array lands here, as putObj(Object) passes; an empty varargs array
		// writes nothing. Exceptions default to System.err.
		if (streams == null)
			streams = new OutputStream[] {element instanceof Exception ? System.err : System.out};
		byte[] buffer = (element == null ? "null" : element.toString()).getBytes();
		for (OutputStream stream : streams)
		{
			// A failing stream is reported and the rest still get the text.
			try { stream.write(buffer); }
			catch (IOException ioe) { System.err.println(ioe.getMessage()); }
		}
	}

	public static final void putObj(Object element)
	{
		putObj(element, (OutputStream[])null);
	}

	public static final String[] INDENT;
	static
	{
		// INDENT[i] holds i tabs for i from 0 to 15; putAry nesting of 16 levels or more indexes
		// past the end.
		INDENT = new String[16];
		INDENT[0]= "";
		for (int i = 1; i < 16; i++)
			INDENT[i] = INDENT[i-1] + "\t";
	}

	public static final void putAry(Object element, OutputStream... streams)
	{
		StringBuilder sb = new StringBuilder();
		// Each entry is three pushes (index, level, element), popped in reverse order.
		Stack<Object> stack = new Stack<>();
		Integer level = 0;
		Integer index = 0;
		// push into path stack
		stack.push(index);
		stack.push(level);
		stack.push(element);
		while (!stack.isEmpty())
		{
			element = stack.pop();
			level = (Integer)stack.pop();
			index = (Integer)stack.pop();
			// A row at level 1, index 2 starts with one tab and "[2] ".
			sb.append(String.format("%s[%d] ", INDENT[level], index));
			if (element == null)
			{
				sb.append("NUL\n");
				continue;
			}
			if (element.getClass().isArray())
			{
				int length = Array.getLength(element);
				sb.append(String.format("LEN = %d\n", length));
				index = level++;
				// Children are pushed last to first so they pop, and print, in index order.
				for (int i = length-1; i >= 0; i--)
				{
					stack.push(i);
					stack.push(level);
					stack.push(Array.get(element, i));
				}
			}
			else
				sb.append(String.format("CLS = %s, VAL = %s\n", element.getClass().getName(), element));
		}
		putObj(sb.toString(), streams);
	}

	public static final void putAry(Object element)
	{
		putAry(element, (OutputStream[])null);
	}

	public static void main(String[] args)
	{
		int length = 1;
		// The null row shows the "NUL" output; putAry(length) shows the non-array form.
		int[][] ia1 = new int[][]{
				new int[] {1,2,3,4,5}, new int[] {6,7,8}, new int[] {9,10},
				new int[] {11,12,13,14,15,16},
				new int[] {17,18,19,20,21,22,23}, null,
				new int[] {1,2,3,4,5}};
		putAry(ia1);
		putAry(length);
	}

}
