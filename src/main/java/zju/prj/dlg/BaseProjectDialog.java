/*
 * Base for dialogs tied to a project: it stores the project, derives the property path from the
 * concrete class and project, and by default takes as owner the nearest visible window up the
 * project's getMom chain.
 */
package zju.prj.dlg;

import java.awt.Window;

import zju.prj.Project;
import zju.utl.PropUtil;
import zju.view.BaseDialog;

public abstract class BaseProjectDialog<P extends Project> extends BaseDialog {
	
	private static Window getProjectWindow(Project prj) {
		Window win = null;
		// If no window in the chain is visible, the GUI of the topmost project is returned as is.
		for(; prj != null && (win == null || !win.isVisible()); prj = prj.getMom())
			win = prj.getGui();
		
		return win;
	}

	protected P project = null;
	public P project() { return project; }

	public BaseProjectDialog(P prj, Window win) {
		super(win);
		
		setPath(PropUtil.path(getClass(), prj));
		this.project = prj;
	}
	
	public BaseProjectDialog(P prj) {
		this(prj, null != prj ? getProjectWindow(prj) : null);
	}
}
