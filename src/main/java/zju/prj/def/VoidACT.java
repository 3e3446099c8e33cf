/*
 * Adds nothing to BasACT; it only binds an action to its project.
 */
package zju.prj.def;

import zju.prj.Project;
import zju.prj.bas.BasACT;

public class VoidACT<P extends Project> extends BasACT<P> {

	public VoidACT(P obj) {
		super(obj);
	}
	
}
