/*
 * Shows a Tree as a Swing JTree by wrapping it in a NaviTree model, and draws each node with a
 * label, icon and tooltip taken from the node's own Naviable entries, then from its JavaBeans
 * descriptor, then from bundled defaults. DefaultTreeCellRenderer gets its text from the tree's
 * convertValueToText, so the renderer and the label override work together, and both cast every
 * tree value to NaviTree.
 */
package zju.view;

import java.awt.Component;
import java.awt.Font;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

import zju.tree.NaviTree;
import zju.tree.Naviable;
import zju.tree.Tree;
import zju.utl.Icons;

/**
 * Navigator View of a Navigatee.
 */
public class NaviView extends JTree
//  --------------------------------------
{
  static {
    // This writes to the shared UIManager defaults when the class loads, so it also changes the
    // child indent of other JTrees whose UI is installed afterwards, not only navigator trees.
    UIManager.getDefaults().put("Tree.leftChildIndent", 12);
  }
  private static final long    serialVersionUID = -1897208447504916999L;


  //
  // ========== Data and Getters ==========
  //

  public Tree                  getTree()             { return ((NaviTree) getModel()).tree; }
  /**
   * Each call builds a fresh NaviTree model, so listeners and expansion state bound to the
   * previous model are dropped with it.
   */
  public final void            setTree(final Tree t) { setModel(new NaviTree(t)); }


  //
  // ========== Data Management ==========
  //

  /** Constructor */
  public NaviView(final Tree tree)
  //  ------------------------------
  {
    // The cast picks the TreeModel constructor among JTree's overloads; passing a null model keeps
    // JTree from installing its default sample tree before setTree runs.
    super((TreeModel) null);
    setTree(tree);
    setCellRenderer(new NevigateeRenderer());
    // JTree shows no renderer tooltips unless registered with the ToolTipManager, so without this
    // the TOOL texts set by the renderer never appear.
    ToolTipManager.sharedInstance().registerComponent(this);
    // With ICON_SIZE of 24 the font is 22 points and each row is 26 pixels high, leaving a
    // two-pixel margin around the icons.
    super.setFont(new Font("Monospaced", Font.BOLD, ICON_SIZE - 2));
    setRowHeight(ICON_SIZE + 2);
    setRootVisible(false);
    setName("Navigator");
  }

  /** Constructor */
  public NaviView() { this((Tree) null); }

  @Override
  public String    convertValueToText(final Object value, final boolean selected, final boolean expanded,
                                      final boolean leaf, final int row, final boolean hasFocus)
  //  -------------------------------------------------------------------------------
  {
    // Label order: the node's Naviable.TEXT entry, then the bean display name of the node
    // class, then JTree's default text, then the class name.
    Tree tree = ((NaviTree) value).tree;
    String text = (String) tree.get(Naviable.TEXT);
    if (text == null) {
      // An introspection failure is swallowed and the label falls through to the next source.
      try {
        BeanInfo info = Introspector.getBeanInfo(tree.getClass());
        text = info.getBeanDescriptor().getDisplayName();
      } catch (IntrospectionException e) {}
    }
    if (text == null) {
      text = super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
    if (text == null) text = value.getClass().getName();
    return text;
  }



  //
  // ========== View and View-Data Control ==========
  //


  /** Nevigation Tree Node Renderer */
  public static class NevigateeRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component  getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded,
                                                   final boolean leaf, final int row, final boolean hasFocus)
//  ------------------------------------------------------------------------------------------------------------------------------------
    {
      // The superclass call sets the text, selection colours and a default icon; the icon is then
      // replaced below.
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      Tree node = ((NaviTree) value).tree;
      Icon iconLeaf = null, iconOpen = null, iconShut = null;

      // Each state tries its own key first, then the shared Naviable.ICON, then the class's
      // Icons.BEAN_ICON resource, then the class default.
      if (iconLeaf == null)
        iconLeaf = (Icon) node.get(Naviable.LEAF_ICON);
      if (iconLeaf == null)
        iconLeaf = (Icon) node.get(Naviable.ICON);
        // These checks are not nested under the previous if; each runs every time but acts only
        // while the icon is still null.
        if (iconLeaf == null)
          iconLeaf = Icons.load(node.getClass(), Icons.BEAN_ICON, ICON_SIZE);
        if (iconLeaf == null)
          iconLeaf = ICON_LEAF;

      if (iconOpen == null)
        iconOpen = (Icon) node.get(Naviable.OPEN_ICON);
      if (iconOpen == null)
        iconOpen = (Icon) node.get(Naviable.ICON);
        if (iconOpen == null)
          iconOpen = Icons.load(node.getClass(), Icons.BEAN_ICON, ICON_SIZE);
        if (iconOpen == null)
          iconOpen = ICON_OPEN;

      if (iconShut == null)
        iconShut = (Icon) node.get(Naviable.SHUT_ICON);
      if (iconShut == null)
        iconShut = (Icon) node.get(Naviable.ICON);
        if (iconShut == null)
          iconShut = Icons.load(node.getClass(), Icons.BEAN_ICON, ICON_SIZE);
        if (iconShut == null)
          iconShut = ICON_SHUT;

      // A leaf gets the leaf icon even when expanded; for non-leaves the expanded flag picks open
      // or shut.
      if      (leaf)        this.setIcon(iconLeaf);
      else if (expanded)    this.setIcon(iconOpen);
      else                  this.setIcon(iconShut);

      // The tooltip falls back to the bean's short description; if introspection fails it stays
      // null, which clears any tooltip left from the previously rendered node.
      String toolTip = (String) node.get(Naviable.TOOL);
      if (toolTip == null) {
        try {
          BeanInfo info = Introspector.getBeanInfo(node.getClass());
          toolTip = info.getBeanDescriptor().getShortDescription();
        } catch (IntrospectionException e) {
        }
      }
      this.setToolTipText(toolTip);

      return this;
    }

  }


  //
  // ========== Icons ==========
  //

  /** Icon size in navigation tree. */
  private static final int         ICON_SIZE = 24;

  /** Tree Navigation Open   Icon */
  private static final ImageIcon   ICON_OPEN = Icons.load("NaviViewOpen.ico", ICON_SIZE);

  /** Tree Navigation Shut   Icon */
  private static final ImageIcon   ICON_SHUT = Icons.load("NaviViewShut.ico", ICON_SIZE);

  /** Tree Navigation Leaf   Icon */
  private static final ImageIcon   ICON_LEAF = Icons.load("NaviViewLeaf.ico", ICON_SIZE);

}
