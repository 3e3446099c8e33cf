/*
 * A project that installs a VoidACT when constructed. At initialization step 0 it shows its
 * expander as the "Navigator" tab in the GUI's prop site, and it hands objects that precede
 * accepts to that expander.
 */
package zju.prj.def;

import java.util.HashMap;
import java.util.Map;

import zju.prj.bas.BasePrj;
import zju.prj.inf.EXP;
import zju.tree.Tree;
import zju.view.Viewable;

public class VoidPrj extends BasePrj {
	
	private static final long serialVersionUID = -8777420919791686852L;
	public VoidPrj() {
		this.setAct(new VoidACT<>(this));
	}

	@Override
	public void initialize(int step) {
		super.initialize(step);
		
		switch(step){
		case 0: /* deploy the navigator to the property site. */
			// Both the expander and the GUI must be set before step 0 runs, or the navigator is
			// not deployed.
			if(getExp() != null && getGui() != null){
				Map<Object, Object> p = new HashMap<Object, Object>();
				p.put(Viewable.TEXT, "Navigator");
				p.put(Viewable.SITE, Viewable.Site.PROP);
				getGui().deploy(getExp(), p);
			}
			break;
		}
	}
	
	@Override
	public void signify(Object obj) {
		/* If navigator launched, redirect project embedded objects 
		 * to navigator. 
		 * */
		if(getExp() != null && precede(obj))
			getExp().expand((Tree) obj);
		else
			super.signify(obj);
	}
	
	/**
	 * Transient, so a deserialized project has no expander and signify falls back to super until
	 * setExp is called again.
	 */
	private transient EXP<?> exp = null;
	public EXP<?> getExp() {
		return exp;
	}
	public void setExp(EXP<?> exp) {
		this.exp = exp;
	}
}
