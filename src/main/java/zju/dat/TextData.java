/*
 * Holds a block of text as a tree node, storing a monospaced 14-point font and icons in two sizes
 * as node properties. view() builds one TextView on first call and reuses it afterwards.
 */
package zju.dat;

import java.awt.Font;

import zju.tree.BaseTree;
import zju.tree.Naviable;
import zju.utl.Icons;
import zju.view.TextView;
import zju.view.Viewable;
import zju.view.Views;

public class TextData extends BaseTree implements Naviable, Viewable{
	
	private static final long serialVersionUID = -4501294583466302084L;
	
	public static final String FONT = "text_data_font";
	
	private StringBuilder buffer;
	
	public TextData(String text){
		buffer = new StringBuilder(text == null ? "" : text);
		set(FONT, new Font("Monospaced", Font.PLAIN, 14));
		set(Naviable.ICON, Icons.load(24));
		set(Viewable.ICON, Icons.load(16));
	}
	public TextData(){
		this(null);
	}
	
	/**
	 * Replaces the whole buffer; null is stored as empty text.
	 */
	public void setText(String text){
		buffer = new StringBuilder(text == null ? "" : text);
	}
	public String getText(){
		return buffer.toString();
	}
	
	/* Viewable */
	
	protected TextView view = null;
	
	static{
		Views.register(TextData.class, TextView.class, "Data");
	}
	
	public TextView view(){
		if(view == null)
			view = new TextView(this);
		return view;
	}
}
