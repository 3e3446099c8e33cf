package zju.tree;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import zju.view.NaviView;
import zju.view.Views;

/**
 * Navigation tree class. A navigation tree is a view for the specified tree to
 * navigate, this view reflects any changes when the tree changed. It is
 * effective to implement navigation feature for any complex tree structure.
 * 
 * <p>
 * A navigation tree is a node where the tree navigated should support Naviable
 * interface.
 * </p>
 *
 */

public class NaviTree extends BaseTree implements TreeModel {

	private static final long serialVersionUID = 6841171132578223308L;

	static {
		// Runs once, when the class is initialised.
		Views.register(NaviTree.class, NaviView.class, "Tree");
	}

	/**
	 * Get navigation path.
	 * <p>
	 * The path starts from this navigation node, and each element is the
	 * navigation node of the corresponding tree on the path to the target.
	 * </p>
	 * 
	 * @param target
	 *            is the tree for which the navigation path is required.
	 * @return navigation path of this navigation object which is the list of
	 *         navigation tree.
	 */

	public NaviTree[] getNaviPath(Naviable target) {
		if (target == null)
			throw new NullPointerException("Must specify a non-null target tree to get navigation path for.");
		// Each step searches only the kids of the node matched before, by identity of the
		// navigated tree, so the first path element must be this.tree.
		Naviable[] trees = Trees.path(target, Naviable.class);
		NaviTree[] nodes = new NaviTree[trees.length];
		int i = 0;
		NaviTree[] tryList = new NaviTree[] { this };
		for (Tree t : trees) {
			NaviTree node = null;
			for (NaviTree n : tryList)
				if (n.tree == t) {
					node = n;
					break;
				}
			if (node == null) {
				// i is the zero-based position on the path.
				String msg = String.format("The %dth tree %s on the path to %s is out of navigation.", i, t, target);
				throw new RuntimeException(msg);
			}
			nodes[i++] = node;
			tryList = node.getKid().toArray(new NaviTree[0]);
		} // for
		return nodes;
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		if (listeners == null)
			listeners = new LinkedList<>();
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		// The list is dropped back to null once empty.
		if (listeners == null)
			return;
		listeners.remove(l);
		if (listeners.isEmpty())
			listeners = null;
	}

	@Override
	public Object getChild(Object parent, int index) {
		Tree mom = (Tree) parent;
		// An index out of range gives null rather than an exception.
		return (index < 0 || index >= mom.getKid().size()) ? null : mom.getKid().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((NaviTree) parent).getNumKid();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Counts only NaviTree kids, in the order Trees.kids gives them.
		if (((NaviTree) child).getMom() != parent)
			return -1;
		int index = 0;
		for (NaviTree sub : Trees.kids((NaviTree) parent, NaviTree.class)) {
			if (sub == child)
				break;
			index++;
		}
		return index;
	}

	@Override
	public Object getRoot() {
		return Trees.rootOf(this);
	}

	@Override
	public boolean isLeaf(Object node) {
		return Trees.isLeaf(node);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// empty implementation
	}

	/**
	 * The navigation tree is initially set to the specified tree.
	 * 
	 * @param tree
	 *            is the tree to navigate, which must be a Naviable.
	 * @throws UnsupportedOperationException
	 *             if {@code tree} is not a Naviable.
	 * @see Naviable
	 */

	public NaviTree(Tree tree) {
		// Listens to the navigated tree so later changes are mirrored, and builds mirror nodes
		// recursively for Naviable kids only.
		if (!(tree instanceof Naviable))
			throw new UnsupportedOperationException("Attemp to navigate non-Naviable tree.");
		this.tree = tree;
		this.tree.addPropertyChangeListener(new NaviTreeListener(this));
		for (Tree sub : tree.getKid())
			if (sub instanceof Naviable)
				add(new NaviTree(sub));
	}

	public final Tree tree;
	public static final int MODEL_ADD = 0;
	public static final int MODEL_RMV = 1;
	public static final int MODEL_CHG = 2;

	public void fireModelEvent(TreeModelEvent event, int flag) {
		// Events always go to the listeners of the topmost NaviTree. Listeners registered on a
		// non-root node are never notified.
		NaviTree root = Trees.rootOf(this, NaviTree.class);
		if (root.listeners == null)
			return;
		switch (flag) {
		// Additions are reported as structure changes. An unknown flag fires nothing.
		case MODEL_ADD:
			for (TreeModelListener listener : root.listeners)
				listener.treeStructureChanged(event);
			break;
		case MODEL_RMV:
			for (TreeModelListener listener : root.listeners)
				listener.treeNodesRemoved(event);
			break;
		case MODEL_CHG:
			for (TreeModelListener listener : root.listeners)
				listener.treeNodesChanged(event);
			break;
		}
	}

	private Collection<TreeModelListener> listeners = null;
}
