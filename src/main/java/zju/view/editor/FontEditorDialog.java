/*
 * Wraps a FontChooser with accept and cancel buttons for the FontEditor last passed to setEditor.
 * setEditor moves the chooser's property listener to that editor and remembers the editor's font.
 * If that font is not null, it also loads it into the chooser. The editor then follows the
 * chooser's "font" changes live. Cancel sets the remembered font back on the chooser, which
 * reaches the editor the same way.
 */
package zju.view.editor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

import zju.view.AbstractDialog;
import zju.view.FontChooser;

/**
 * Dialog for editing font using {@link FontChooser}
 */
public class FontEditorDialog extends AbstractDialog {
	private static final long serialVersionUID = -7861548058213892127L;

	private Font defaultFont;
	private FontEditor editor;
	private FontChooser chooser = new FontChooser();

	public void setEditor(FontEditor newEditor) {
		if (editor != null) {
			// Detaching the previous editor stops the shared dialog from feeding an editor it no
			// longer serves.
			chooser.removePropertyChangeListener(editor);
		}
		chooser.addPropertyChangeListener(newEditor);
		defaultFont = (Font) newEditor.getValue();
		// With a null font the chooser keeps whatever it showed before.
		if (defaultFont != null) {
			chooser.setSelectedFont(defaultFont);
		}
		editor = newEditor;
	}

	public FontEditor getEditor() {
		return editor;
	}

	public FontEditorDialog() {
		// 1. button panel
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.SOUTH);
		JButton btAcc = new JButton(getAcceptAction());
		panel.add(btAcc);
		JButton btCcl = new JButton(getCancelAction());
		panel.add(btCcl);
		// 2. font chooser
		getContentPane().add(chooser, BorderLayout.CENTER);
		// . attribute
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		pack();
	}

	public static void main(String[] args) {
		FontEditorDialog dialog = new FontEditorDialog();
		dialog.pack();
		dialog.setVisible(true);
	}

	@Override
	protected boolean accept() {
		return true;
	}

	@Override
	protected boolean cancel() {
		// Component.setFont reports a "font" property change, which the attached FontEditor takes
		// as its value again.
		chooser.setFont(defaultFont);
		return true;
	}

}
