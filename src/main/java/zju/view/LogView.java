/*
 * A green-on-black, 14-point monospace text area used as a console; out() appends text and moves
 * the caret to the end so the newest output stays in view.
 */
package zju.view;

import java.awt.Color;

import javax.swing.JTextArea;

import zju.utl.FontUtil;

/**
 * View class for report and debug
 */
public class LogView<S extends Viewable> extends JTextArea
{
	private static final long serialVersionUID = 688158027248073583L;

	public LogView(S source)
	{
		this.setFont(FontUtil.MONO.deriveFont(14.0f));
		this.setBackground(new Color(0, 0, 0));
		this.setForeground(new Color(0, 255, 0));
	}
	
	public void out(String out)
	{
		// append() adds no line break, so callers supply their own.
		append(out);
		setCaretPosition(getDocument().getLength());
	}
}
