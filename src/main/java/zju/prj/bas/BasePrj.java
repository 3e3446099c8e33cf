/*
 * Default project: a tree node that holds its GUI, ACT, home path, name and open flag, and hands
 * display and signify requests up to the root project. The constructor fills the node's TOOL value
 * from the class's ClassTip and its ICON with a 24-pixel icon. initialize(0) appends the act's
 * actions to the gui, so both must be set first. The GUI and EXP references are transient and come
 * back null after deserialization, while the ACT is kept.
 */
package zju.prj.bas;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import zju.ano.ClassTip;
import zju.prj.Project;
import zju.prj.inf.ACT;
import zju.prj.inf.EXP;
import zju.prj.inf.GUI;
import zju.tree.BaseTree;
import zju.tree.Naviable;
import zju.tree.Tree;
import zju.tree.Trees;
import zju.utl.Icons;
import zju.utl.PropUtil;
import zju.view.Views;

/**
 * A default implementation of the project interface
 */
public abstract class BasePrj extends BaseTree implements Project {

	private static final long serialVersionUID = -3582201151953642588L;


	protected transient GUI<?> gui;
	protected ACT<?> act;
	protected transient EXP<?> exp;
	
	protected String home = null;
	protected String name = null;
	protected boolean open = false;
	
	public BasePrj() {
		super();
		
		ClassTip c = getClass().isAnnotationPresent(ClassTip.class) ?
				getClass().getAnnotation(ClassTip.class) :
				null;
		set(Naviable.TOOL, c!=null ? c.tool():null);
		set(Naviable.ICON, Icons.load(getClass(), 24));
	}
	
	@Override
	public GUI<? extends Project> getGui() { return gui; }
	
	@Override
	public ACT<? extends Project> getAct() { return act; }

	@Override
	public void setGui(GUI<? extends Project> gui) { this.gui = gui; }

	@Override
	public void setAct(ACT<? extends Project> act) { this.act = act; }

	@Override
	public Project root(){ 
		return Trees.rootOf(this, Project.class);
	}
	
	@Override
	public void initialize(int p){
		switch(p) {
		// Phase 0 throws NullPointerException if act or gui is unset; other phases do nothing
		// here.
		case 0: getAct().appendGui(getGui());break;
		default:break;
		}
	}
	
	@Override
	public String getHome() { return this.home; }

	@Override
	public String getName() { return this.name; }

	@Override
	public void setHome(String home) { this.home = home; }

	/**
	 * The name is also stored on the node under Naviable.TEXT.
	 */
	@Override
	public void setName(String name) { set(Naviable.TEXT, name);this.name = name; }

	@Override
	public boolean isOpen() { return open; }

	@Override
	public void setOpen(boolean open) { this.open = open; }
	
	@Override
	public Project getMom() {
		// Throws ClassCastException if the mom is a non-project tree; null passes through.
		return Project.class.cast(super.getMom()); 
	}
	
	@Override
	public void setMom(Project mom) { super.setMom(mom); }

	@Deprecated
	@Override
	public void setMom(Tree mom) {
		// Null is accepted and clears the mom.
		if(mom!=null&&(!(mom instanceof Project)))
			throw new IllegalArgumentException("Project only accept another project as its mom.");
		setMom((Project)mom);
	}
	
	@Override
	public void display(Object data) {
		// Only the root project shows data; any other project forwards it, so the GUI that matters
		// is the root's.
		Project near = Trees.rootOf(this, Project.class);
		if(near!=this) near.display(data);
		else if(getGui()!=null){
			Component view = Views.attach(data);
			// When Views.attach has no view for the data, a label with its toString text is
			// deployed instead.
			if(view==null)view = new JLabel(data.toString());
			getGui().deploy(view, PropUtil.get(data));
		}else JOptionPane.showMessageDialog(getGui(), data, "A dummy displayer", JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public void signify(Object data) {
		Project near = Trees.rootOf(this, Project.class);
		// At the root, signify always uses a message dialog with the gui as parent.
		if(near!=this) near.signify(data);
		else JOptionPane.showMessageDialog(getGui(), data, "A dummy signifier", JOptionPane.INFORMATION_MESSAGE);
	}
}
