/*
 * Edits a Color property for a property sheet: it holds one color, paints it as a centred swatch
 * with an inverted outline, and converts it to and from "r,g,b,a" text. getCustomEditor binds one
 * shared ColorEditorDialog to this editor, whose chooser then calls stateChanged on each selection
 * change. stateChanged stores the picked color and passes the change on to the listeners added
 * through addPropertyChangeListener. The PropertyChangeSupport is created on the first add and
 * dropped once no listener is left, so a null pcs means nobody is listening.
 */
package zju.view.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorEditor implements PropertyEditor, ChangeListener{
	private static ColorEditorDialog colorDialog;
	private Color color;
	private PropertyChangeSupport pcs;
	
	@Override
	public void setValue(Object value) {
		this.color = (Color)value;
	}

	@Override
	public Object getValue() {
		return color;
	}

	@Override
	public boolean isPaintable() {
		return true;
	}

	@Override
	public void paintValue(Graphics gfx, Rectangle box) {
		if(color==null){
			return;
		}
		// The swatch is centred in the box, which is left as it is: a 100x40 box at the origin
		// gives a 50x20 swatch at (25,10).
		box = new Rectangle(box.x + box.width/2/2, box.y + box.height/2/2, box.width/2, box.height/2);
		
		// The caller's drawing color is saved and put back at the end, so later painting with this
		// Graphics is not affected.
		Color oldColor = gfx.getColor();
		gfx.setColor(color);
		gfx.fillRect(box.x, box.y, box.width, box.height);
		// -1 - rgb is the bitwise complement, which inverts every channel: opaque red 0xFFFF0000
		// gives 0x0000FFFF. Color(int) treats that as opaque cyan, so the outline stands out
		// against the fill.
		gfx.setColor(new Color(-1-color.getRGB()));
		gfx.drawRect(box.x, box.y, box.width, box.height);
		gfx.setColor(oldColor);
	}

	@Override
	public String getJavaInitializationString() {
		return null;
	}

	@Override
	public String getAsText() {
		if(color==null){
			return "NULL";
		}
		else{
			return String.format("%s,%s,%s,%s", color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
		}
	}

	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		String[] srgba = text.split(",");
		int[] irgba = new int[4];
		try {
			// Each comma part is trimmed and parsed, so "255, 0, 0, 128" gives half-transparent
			// red. Fewer than four parts leave the rest at 0, so "255,0,0" gets alpha 0. A fifth
			// part overruns the array and, like a non-number, ends as an IllegalArgumentException.
			for(int i = 0; i < srgba.length; i++){
				irgba[i] = Integer.valueOf(srgba[i].trim());
			}
			color = new Color(irgba[0], irgba[1], irgba[2], irgba[3]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public String[] getTags() {
		return null;
	}

	@Override
	public Component getCustomEditor() {
		// The dialog is static, so all ColorEditors share one, and each call rebinds it to the
		// editor asking.
		if(colorDialog==null){
			colorDialog = new ColorEditorDialog();
		}
		colorDialog.setEditor(this);
		return colorDialog;
	}

	@Override
	public boolean supportsCustomEditor() {
		return true;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if(pcs==null){
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if(pcs==null){
			return;
		}
		pcs.removePropertyChangeListener(listener);
		if(!pcs.hasListeners(null)){
			pcs = null;
		}
	}

	/**
	 * Color exchanged with Chooser
	 * @param e
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		Color oldColor = color;
		Color newColor = ((ColorSelectionModel)e.getSource()).getSelectedColor();
		// Compared by reference; firePropertyChange itself drops the event when both colors are
		// non-null and equal.
		if(oldColor==newColor){
			return;
		}
		color = newColor;
		if(pcs==null){
			return;
		}
		pcs.firePropertyChange(null, oldColor, newColor);
	}
}
