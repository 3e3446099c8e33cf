/*
 * Colours a text component by whether its text names an existing file: light green if it does,
 * white if blank, light red otherwise. It only warns, because lock returns false and focus is
 * never pulled back.
 */
package zju.dlg;

import java.awt.Color;
import java.awt.Component;

import zju.file.FileUtil;

public class JPathComponentVerify extends JTextComponentVerify{
	private Color error;
	private Color empty;
	private Color valid;
	public JPathComponentVerify() {
		error = new Color(0xFF, 0xC0, 0xC0);
		empty = Color.white;
		valid = new Color(0xC0, 0xFF, 0xC0);
	}
	@Override
	protected boolean pass(String text) {
		return FileUtil.exists(text) && FileUtil.isFile(text);
	}
	@Override
	protected void update() {
		if(isPass()) {
			getTarget().setBackground(valid);
		}else {
			if(getTarget().getText().trim().isEmpty()) {
				getTarget().setBackground(empty);
			}else {
				getTarget().setBackground(error);
			}
		}
	}
	@Override
	protected boolean lock(Component grabber) {
		//不强制锁定，只以颜色警示
		return false;
	}
}
