/*
 * Edits a Font property for a property sheet, in the same pattern as the color editor. It paints
 * the font's name in that font, centred in the clip area, and gives text only one way: getAsText
 * returns the font's toString and setAsText always rejects. getCustomEditor binds one shared
 * FontEditorDialog to this editor, and its FontChooser reports changes through propertyChange.
 * Only "font" events are taken; they update the stored font and are passed on to this editor's own
 * listeners. Those listeners sit in a PropertyChangeSupport that exists only while at least one is
 * registered.
 */
package zju.view.editor;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Editor for {@link Font}
 */
public class FontEditor implements PropertyEditor, PropertyChangeListener {

	private static FontEditorDialog fontDialog;
	private Font font;
	private PropertyChangeSupport pcs;

	@Override
	public void setValue(Object value) {
		this.font = (Font) value;
	}

	@Override
	public Object getValue() {
		return font;
	}

	@Override
	public boolean isPaintable() {
		return true;
	}

	@Override
	public void paintValue(Graphics g, Rectangle box) {
		if (font == null) {
			return;
		}
		Font oldFont = g.getFont();
		String s = font.getFontName();
		// Bounds are measured with the property's font, not the current one, so the centring fits
		// the text as drawn.
		Rectangle2D r = g.getFontMetrics(font).getStringBounds(s, g);
		
		g.setFont(font);
		box = g.getClipBounds();
		// The string's centre is moved onto the clip centre. For a 100x20 clip at the origin and
		// bounds centred at (30,-5), the text is drawn at x=50-30=20 and baseline y=10+5=15. The y
		// centre is negative because the bounds are measured from the baseline upward.
		g.drawString(s, box.x + box.width/2 - (int) r.getCenterX(), 
				box.y + box.height/2 - (int) r.getCenterY());
		
		g.setFont(oldFont);
	}

	@Override
	public String getJavaInitializationString() {
		return null;
	}

	@Override
	public String getAsText() {
		if (font == null) {
			return "NULL";
		} 
		else {
			return font.toString();
		}
	}

	/**
	 * Not supported; always throws.
	 */
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		throw new IllegalArgumentException();
	}

	@Override
	public String[] getTags() {
		return null;
	}

	@Override
	public Component getCustomEditor() {
		// The dialog is static, so every FontEditor shares one, and each call rebinds it to the
		// editor asking.
		if (fontDialog == null) {
			fontDialog = new FontEditorDialog();
		}
		fontDialog.setEditor(this);
		return fontDialog;
	}

	@Override
	public boolean supportsCustomEditor() {
		return true;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
			pcs = new PropertyChangeSupport(this);
		}
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
			return;
		}
		pcs.removePropertyChangeListener(listener);
		if (!pcs.hasListeners(null)) {
			pcs = null;
		}
	}

	/**
	 * Font exchanged with Chooser
	 * 
	 * @param evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the chooser's font changes are taken; its other properties are not the font.
		if (!"font".equals(evt.getPropertyName())) {
			return;
		}
		Font oldFont = font;
		Font newFont = (Font) evt.getNewValue();
		// Compared by reference; firePropertyChange also skips the event when both fonts are
		// non-null and equal.
		if (oldFont == newFont) {
			return;
		}
		font = newFont;
		if (pcs == null) {
			return;
		}
		pcs.firePropertyChange(null, oldFont, newFont);
	}
}
