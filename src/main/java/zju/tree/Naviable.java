package zju.tree;

/**
 * Can be navigated. Implementers should not violate the data type of each
 * attribute.
 * 
 */

public interface Naviable extends Tree {

	/**
	 * Key object of icon corresponding to open state displayed in the
	 * navigation pane.
	 */

	String OPEN_ICON = "navigation_open_icon";

	/**
	 * Key object of icon corresponding to shut state displayed in the
	 * navigation pane.
	 */

	String SHUT_ICON = "navigation_shut_icon";

	/**
	 * Key object of icon corresponding to leaf state displayed in the
	 * navigation pane.
	 */

	String LEAF_ICON = "navigation_leaf_icon";

	/**
	 * Like the icon keys, these name dynamic properties used with set and get. Their value types
	 * are not checked here.
	 */
	String TOOL = "navigation_tool";

	String TEXT = "navigation_text";

	String DESC = "navigation_desc";

	String OPEN_FONT = "navigation_open_font";

	String SHUT_FONT = "navigation_shut_font";

	String LEAF_FONT = "navigation_leaf_font";

	String ICON = "navigation_icon";

	String FONT = "navigation_font";

}
