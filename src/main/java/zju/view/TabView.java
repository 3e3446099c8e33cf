package zju.view;

import javax.swing.JTabbedPane;

/**
 * Tabbed docking site of the main window: VoidGUI inserts each deployed view as a tab.
 */
public class TabView extends JTabbedPane {
	private static final long serialVersionUID = -2339409283651176409L;
}
