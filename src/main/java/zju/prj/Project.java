package zju.prj;

import zju.prj.inf.ACT;
import zju.prj.inf.GUI;
import zju.tree.Initializer;
import zju.tree.Naviable;
import zju.tree.Tree;

/**
 * This class defines a interface for basic functionalities such as basic tree support, basic gui, and 
 * basic actions.<br>
 * 
 * !. <b>Tree structure.</b> Projects can formed a tree and searched easily. A project has only
 *    one mom project, which has to be another project.<br>
 * !. <b>Project home</b>. Each project corresponds a project home path.<br>
 * !. <b>GUI</b>. Graphic user interface is a necessary part of user programs, so a GUI can be associated with
 *    the project.<br>
 * !. <b>ACT</b>. The Act or action part holds the actions of the project and puts them on the GUI.<br> 
 * !. <b>Dynamic GUI support</b>, the gui of a project can be changed dynamically. Only one GUI will be set in
 *    the project objects.<br>
 * !. <b>Dynamic ACT support</b>, the act of a project can be changed dynamically. Only one ACT will be set in
 *    the project objects.<br>
 */
public interface Project extends Tree, Naviable, Initializer {
	
	/**
	 * Get gui of this project.
	 * @return a GUI object associated with this project or <code>null</code> if no one.
	 */
	public GUI<? extends Project> getGui();
	
	/**
	 * Get act of this project.
	 * @return a ACT object associated with this project or <code>null</code> if no one.
	 */
	public ACT<? extends Project> getAct();
	
	/**
	 * Set gui of this project.
	 * @param gui the target GUI to associate
	 */
	public void setGui(GUI<? extends Project> gui);
	
	/**
	 * Set act of this project.
	 * @param act the target ACT to associate
	 */
	public void setAct(ACT<? extends Project> act);
	
	/**
	 * Get the root project of this project.
	 * @return the root project
	 */
	public Project root();
		
	/**
	 * Get the project home path.
	 */
	public String getHome();

	/**
	 * Set the project's home path.
	 * @param home the home path
	 */
	public void setHome(String home);
	
	/**
	 * Get the user defined name.
	 * @return the user defined name
	 */
	public String getName();

	/**
	 * Set the user defined name.
	 * @param name the user defined name
	 */
	public void setName(String name);
	
	/**
	 * Check if this project is open.
	 * @return <code>true</code> if open, or <code>false</code> otherwise.
	 */
	public boolean isOpen();

	/**
	 * Open or close this project.
	 * @param open open this project if <code>true</code>, or close otherwise
	 */
	public void setOpen(boolean open);
	
	/**
	 * Get the father project (override to make it work)
	 * 
	 * @return this project's mom
	 */
	public Project getMom();

	/**
	 * Set the father project (override to make it work)
	 * 
	 * @param mom this project's mom
	 */
	public void setMom(Project mom);
	
	/**
	 * Set the father project
	 * 
	 * @param mom this project's mom
	 */
	@Deprecated
	void setMom(Tree mom);
	
	/** An entry point for displaying a data object
	 * @param data the data object to display
	 */
	public void display(Object data);
	
	/** An entry point for signifying something to end user
	 * @param data the data object to signify
	 */
	public void signify(Object data);
}
