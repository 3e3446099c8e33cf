package zju.dlg;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.text.JTextComponent;

import zju.utl.Icons;

/**
 * create a clear remove button for the specified component: JTextfield etc
 */
public class JTextComponentClear extends AbstractAction {
	protected JTextComponent target; //target for action
	public JTextComponentClear() {
		putValue(ACTION_COMMAND_KEY, "clr");
		Icon icon = Icons.load("Eraser.ico",24);//load icon
		// Without the icon, a text name is used so the action still shows something.
		if(icon == null) {
			putValue(NAME, "Cleanup");
		}else {
			//reach icon
			putValue(SMALL_ICON,icon);
		}
	}
	public JTextComponentClear(JTextComponent target) {
		this();
		setTarget(target);
	}
	public JTextComponent getTarget() {
		return target;
	}
	public void setTarget(JTextComponent target) {
		this.target = target;
	}
	@Override
	public void actionPerformed(ActionEvent evt) {
		if(target == null) return;
		// A null text empties the field.
		target.setText(null);
	}
}
