/*
 * Extends the browse action so that after the base action runs, an approved choice writes getPath
 * into the owning text component. getOwner narrows the owner to JTextComponent, so an owner of any
 * other type fails with a ClassCastException.
 */
package zju.dlg;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import zju.file.FileUtil;

public class JTextComponentBrowse extends FileUtil.BrowseAction {

	public JTextComponentBrowse() {
		super();
	}
	public JTextComponentBrowse(JTextComponent owner, String path, String exts, String title, int mode) {
		super(owner, path, exts, title, mode);
	}
	public JTextComponentBrowse(JTextComponent owner, String path, String exts, String title) {
		super(owner, path, exts, title);
	}
	public JTextComponentBrowse(JTextComponent owner, String path, String exts) {
		super(owner, path, exts);
	}

	@Override
	public JTextComponent getOwner() {
		return (JTextComponent)super.getOwner();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		if(super.getOption() == JFileChooser.APPROVE_OPTION) {
			getOwner().setText(getPath());
		}
	}
}
