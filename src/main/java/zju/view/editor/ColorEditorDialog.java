/*
 * Shows a JColorChooser with accept and cancel buttons for whichever ColorEditor was last passed
 * to setEditor. setEditor moves the chooser's change listener to that editor, remembers the
 * editor's current color and loads it into the chooser. Chooser changes then reach the editor at
 * once through its stateChanged. Cancel puts the remembered color back into the chooser, and that
 * reaches the editor the same way.
 */
package zju.view.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

import zju.view.AbstractDialog;

public class ColorEditorDialog extends AbstractDialog{
	private static final long serialVersionUID = -7861548058213892127L;
	
	private JColorChooser chooser = new JColorChooser();
	private Color oldColor;
	
	private ColorEditor editor;
	
	public void setEditor(ColorEditor newEditor){
		if(editor!=null){
			// Detaching the previous editor keeps a shared dialog from writing picks into an
			// editor it no longer serves.
			chooser.getSelectionModel().removeChangeListener(editor);
		}
		chooser.getSelectionModel().addChangeListener(newEditor);
		oldColor = (Color) newEditor.getValue();
		// The listener is already attached, but the editor holds this same Color object, so its
		// stateChanged returns without firing.
		chooser.getSelectionModel().setSelectedColor(oldColor);
		editor = newEditor;
	}
	
	public ColorEditor getEditor(){
		return editor;
	}
	
	public ColorEditorDialog(){
		//1. button panel
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.SOUTH);
		JButton btAcc = new JButton(getAcceptAction());
		panel.add(btAcc);
		JButton btCcl = new JButton(getCancelAction());
		panel.add(btCcl);
		//2. color chooser
		getContentPane().add(chooser, BorderLayout.CENTER);
		//. attribute
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		pack();
	}

	public static void main(String[] args) {
		ColorEditorDialog dialog = new ColorEditorDialog();
		dialog.pack();
		dialog.setVisible(true);
	}

	@Override
	protected boolean accept() {
		return true;
	}

	@Override
	protected boolean cancel() {
		// Setting the chooser fires its selection model, so the bound editor also reverts and
		// tells its listeners.
		chooser.setColor(oldColor);
		return true;
	}
	
	
}
