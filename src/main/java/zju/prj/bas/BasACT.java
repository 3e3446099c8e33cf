/*
 * Keeps a project's actions under dotted paths and installs or removes them on a GUI's menu bar
 * and toolbar. addAction builds each action by reflection with the project as constructor argument
 * and wraps it in an ActPath, and appendGui and dependGui walk the paths in insertion order. Each
 * ActPath remembers the menus and components it added, so removal undoes only its own insertion
 * and prunes menus it left empty.
 */
package zju.prj.bas;

import java.awt.Component;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import zju.acs.BaseAccessory;
import zju.prj.Project;
import zju.prj.inf.ACT;
import zju.prj.inf.GUI;
import zju.prj.inf.ProjectAction;

public abstract class BasACT<P extends Project> extends BaseAccessory<P> 
	implements ACT<P>, Serializable {
	private static final long serialVersionUID = 6399239120757913139L;
	/**
	 * Insertion order sets menu and toolbar order; adding the same path again replaces its entry
	 * but keeps its original position.
	 */
	private LinkedHashMap<String, ActPath<P>> map = new LinkedHashMap<String, ActPath<P>>();

	public BasACT(P project) {
		super(project);
	}
	
	@Override
	public void appendGui(GUI<?> gui) {
		// Each path is offered to both the menu bar and the toolbar; an ActPath that is already
		// attached ignores a second call.
		for(ActPath<P> ap : map.values()) ap.appendGui(gui.menu(), gui.tool());
	}
	
	@Override
	public void dependGui() {
		for(ActPath<P> ap : map.values()) ap.dependGui();
	}

	@Override
	public void addAction(String path, Class<? extends ProjectAction<P>> caction, boolean fast) {
		// A null action class still records the path, so its last node can mark a separator: a
		// leading '-' for menus, '|' for the toolbar.
		ProjectAction<P> action = null;
		if(caction!=null) {
			try {
				/* find the project type from the generic superclass for the action's constructor */
				Class<?> cls = getClass();
				Type type = null;Class<?> cxtCls = null;
				// Walks up to the first superclass declared with a type argument and takes that
				// argument as the project class; for class MyAct extends BasACT<MyPrj>, cxtCls is
				// MyPrj, and the action needs a public constructor taking exactly MyPrj.
				while(true) {
					if(cls==null||cls==Object.class)break;
					type = cls.getGenericSuperclass();
					if(type instanceof ParameterizedType) {
						cxtCls = (Class)((ParameterizedType)type).getActualTypeArguments()[0];
						break;
					}
					cls = cls.getSuperclass();
				}
				// On any reflection failure the stack trace is printed and the method returns
				// before the path is recorded.
				action = caction.getConstructor(cxtCls).newInstance(master);
			}catch(Exception ex) {ex.printStackTrace();return;}
		}
		ActPath<P> actPath = new ActPath<P>(action, path, fast);
		map.put(path, actPath);
	}
	
	@Override
	public Action getAction(String path) {
		// An unknown path throws NullPointerException here; a separator path returns null.
		return map.get(path).action;
	}

	/**
	 * One dotted path: every node but the last names a menu from the menu bar down, and the last
	 * stands for the item. The Swing references are transient, so a deserialized path starts
	 * detached.
	 */
	static class ActPath<Q extends Project> implements Serializable {
		private static final long serialVersionUID = -8454122778877391921L;
		private ProjectAction<Q> action;
		private boolean fast;
		private String[] nodes;
		
		private transient Component item = null;
		private transient Component tool = null;
		private transient JMenu[] menus = null;
		private transient JMenuBar menuBar = null;
		private transient JToolBar toolBar = null;
		
		public ActPath(ProjectAction<Q> action, String path, boolean fast) {
			super();
			this.action = action;
			// Example: "File.Export.PDF" gives top menu File, submenu Export, and an item built
			// from the action; the last node's text itself is not shown.
			this.nodes = path.split("\\.");
			this.fast = fast;
		}
		
		private JMenuItem findMenuItem(JMenu root, String name) {
			for(int i=0;i<root.getItemCount();i++) 
				// separators are no items
				if(root.getItem(i) != null && root.getItem(i).getText().equals(name))
					return root.getItem(i);
			return null;
		}
		
		public void appendMenu(JMenuBar menuBar) {
			// A single-node path has no menu to sit in; it can still go on the toolbar.
			if(nodes.length<2) return;
			/* avoid duplicated insertion */
			if(menus!=null) return;

			this.menuBar = menuBar;
			// menus[i] is the menu for nodes[i]; it is one shorter than nodes because the last
			// node is the item.
			menus = new JMenu[nodes.length-1];
			
			/* for the top menu */
			JMenu menu = null;
			// No break, so if several top menus share the name the last match is used.
			for(int i=0;i<menuBar.getMenuCount();i++)
				if(menuBar.getMenu(i).getText().equals(nodes[0]))
					menu = menuBar.getMenu(i);
			if(menu==null) {
				menu = menuBar.add(new JMenu(nodes[0]));
				menu.setFont(menu.getFont().deriveFont(16f));
			}
			menus[0] = menu;
			
			/* for intermediate menus */
			JMenu mi = null;
			for(int i=1;i<nodes.length-1;i++) {
				// The match is cast to JMenu, so a plain item with the same text as an
				// intermediate node throws ClassCastException.
				mi = (JMenu)findMenuItem(menu, nodes[i]);
				if(mi==null){
					mi = (JMenu)menu.add(new JMenu(nodes[i]));
					mi.setFont(mi.getFont().deriveFont(16f));
				}
				menu = mi;
				menus[i] = menu;
			}
			
			/* for the item */
			if(action!=null) {
				item = menu.add(action);
				item.setFont(menu.getFont().deriveFont(16f));
			}else if(nodes[nodes.length-1].startsWith("-")){
				item = menu.add(new JSeparator());
			}else item = null;
		}
		
		public void dependMenu() {
			if(menuBar==null)return;
			// The item always sits in the deepest menu, menus[length-1].
			if(item!=null)menus[menus.length-1].remove(item);
			
			/* remove empty intermediate menus from the deepest one up, stopping at the first non-empty one */
			for(int i=menus.length-1;i>0&&menus[i].getMenuComponentCount()<=0;i--)
				menus[i-1].remove(menus[i]);

			/* remove the top menu if it contains no elements */
			if(menus[0].getMenuComponentCount()==0) {
				menuBar.remove(menus[0]);
				menuBar.repaint();
			}
			
			// Clearing these lets a later appendMenu insert again, since it returns early while
			// menus is set.
			menuBar = null;item = null;
			menus = null;
		}
		
		public void appendTool(JToolBar toolBar) {
			// Only paths added with fast set go on the toolbar.
			if(!fast)return;
			/* avoid duplicated insertion */
			if(this.toolBar!=null)return;
			
			this.toolBar = toolBar;
			
			if(action!=null) {
				tool = toolBar.add(action);
			}else if(nodes[nodes.length-1].startsWith("|")){
				tool = toolBar.add(new JToolBar.Separator());
			}else tool = null;
		}
		
		public void dependTool() {
			if(!fast)return;
			if(toolBar==null)return;
			
			if(tool!=null)toolBar.remove(tool);
			toolBar.validate();
			toolBar.repaint();
			
			toolBar = null;
			tool = null;
		}
		
		public void appendGui(JMenuBar menuBar, JToolBar toolbar) {
			appendMenu(menuBar);
			appendTool(toolbar);
		}
		
		public void dependGui() {
			dependMenu();
			dependTool();
		}
		
	}
}
