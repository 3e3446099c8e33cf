package zju.prj.def;

import zju.prj.Project;
import zju.prj.inf.EXP;
import zju.tree.Tree;
import zju.view.Viewable;

public class VoidEXP<P extends Project> extends EXP<P> {

	private static final long serialVersionUID = 4764820452255281908L;
	public VoidEXP(P prj) {
		super(prj);
	}
	
	/**
	 * Looking at a node has no effect in this expander.
	 */
	@Override
	public void onLook(Tree tree) {
		/* Do nothing */
	}

	/* 
	 * Keep the expander clear and simple. Only deploy Viewable to GUI.
	 */
	@Override
	public void onOpen(Tree tree) {
		// Only Viewable nodes reach the master's display; any other node is ignored on open.
		if(tree instanceof Viewable)
			getMaster().display(tree);
	}
}
