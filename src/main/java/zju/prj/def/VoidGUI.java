/*
 * Builds a project window with a toolbar on top and a horizontal split below: the prop tab view
 * sits on the left, and the right side is a vertical split holding edit above info. Every deploy
 * overload funnels into the map-based one. That method reads text, site, icon, description and
 * scroll flag, and fills in a default for missing text and site. It then picks a tab view and
 * appends the component as its last tab. remove clears the three tab views, while the menu bar and
 * toolbar stay and are handed out by menu and tool.
 */
package zju.prj.def;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import zju.prj.Project;
import zju.prj.inf.GUI;
import zju.view.TabView;
import zju.view.Viewable;
import zju.view.Views;

public class VoidGUI<P extends Project> extends GUI<P> {
	private static final long serialVersionUID = -5912701156637723515L;
	/**
	 * Installed as the window's menu bar in the constructor and returned by menu(), so callers add
	 * their menus to this same instance.
	 */
	private final JMenuBar menu = new JMenuBar();
	private final JPanel base; 
	private final JToolBar tool;
	private final JSplitPane work;
	private final TabView prop;
	private final JSplitPane rest;
	private final TabView edit;
	private final TabView info;

	public VoidGUI(P prj) {
		super(prj);

		menu.setFont(menu.getFont().deriveFont(24.0f));
		setJMenuBar(menu);

		base = new JPanel();
		base.setPreferredSize(new Dimension(1100, 900));
		base.setLayout(new BorderLayout());
		setContentPane(base);

		{
			tool = new JToolBar();
			base.add(tool, BorderLayout.PAGE_START);

			work = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
			work.setBorder(null);
			base.add(work, BorderLayout.CENTER);

			prop = new TabView();
			prop.setPreferredSize(new Dimension(300, 900));
			work.add(prop, JSplitPane.LEFT);

			rest = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false);
			rest.setBorder(null);
			rest.setPreferredSize(new Dimension(600, 900));
			work.add(rest, JSplitPane.RIGHT);

			edit = new TabView();
			edit.setPreferredSize(new Dimension(400, 600));
			rest.add(edit, JSplitPane.TOP);

			info = new TabView();
			rest.add(info, JSplitPane.BOTTOM);
		}

		setTitle(prj.getName());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.pack();
	}

	public void deploy(Component view, Integer site, String text, Icon icon,
			String desc) {
		// The map only carries the arguments into the general deploy, which reads every value
		// before returning, so clearing it afterwards loses nothing.
		Map<Object, Object> p = new HashMap<Object, Object>();
		p.put(Viewable.TEXT, text);
		p.put(Viewable.SITE, site);
		p.put(Viewable.ICON, icon);
		p.put(Viewable.DESC, desc);

		deploy(view, p);

		p.clear();
	}

	@Override
	public void deploy(Component view, Map<?, ?> parameters) {
		String text = null, desc = null;
		Integer site = null;
		Icon icon = null;
		Boolean scrl = null;
		if (parameters != null) {
			text = (String) parameters.get(Viewable.TEXT);
			site = (Integer) parameters.get(Viewable.SITE);
			desc = (String) parameters.get(Viewable.DESC);
			icon = (Icon) parameters.get(Viewable.ICON);
			scrl = (Boolean) parameters.get(Viewable.SCRL);
		}

		// Worked case: deploy(view) where view.getName() returns null gets the class simple name
		// as tab text, site -1 and so the edit view, and a scroll wrapper because SCRL is absent.
		if (text == null)
			text = view.getName();
		if (text == null)
			text = view.getClass().getSimpleName();
		if (site == null)
			site = -1;

		// Site INFO selects info and PROP selects prop. Any other value, including the default -1,
		// goes to edit.
		TabView container = null;
		if (site == Viewable.Site.INFO)
			container = info;
		else if (site == Viewable.Site.PROP)
			container = prop;
		else
			container = edit;

		// Views are wrapped in a scroll pane unless Viewable.SCRL is explicitly false. A missing value
		// means scroll.
		if (scrl != null && !scrl.booleanValue())
			container.insertTab(text, icon, view, desc,
					container.getTabCount());
		else
			container.insertTab(text, icon, Views.scroll(view), desc,
					container.getTabCount());
	}

	public void deploy(Component view) {
		deploy(view, null);
	}

	@Override
	public void remove() {
		// Only tab contents go; the split panes, menu bar and toolbar stay in place.
		edit.removeAll();
		info.removeAll();
		prop.removeAll();
	}

	@Override
	public JMenuBar menu() {
		return menu;
	}

	@Override
	public JToolBar tool() {
		return tool;
	}

}
