package zju.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.TreeModelEvent;

/**
 * This is not a public class.
 *
 */

class NaviTreeListener implements PropertyChangeListener {

	public NaviTreeListener(NaviTree tree) {
		src = tree;
	}


	/**
	 * When the navigated tree alters, this method removes the navigation nodes
	 * of the removed kids, generates new navigation nodes for the added kids,
	 * and sends the changes to the model to get them shown.
	 * 
	 * @param evt
	 *            is the "property changed event".
	 */

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// In BaseTree, dynamic property changes arrive on this same listener. A change of a
		// navigation property is sent to the model as a change of this node; others are ignored.
		if (!(evt instanceof TreeAlterEvent)) {
			if (evt.getPropertyName().startsWith("navigation_")) {
				NaviTree mom = (NaviTree) src.getMom();
				TreeModelEvent jEvent = mom == null ? new TreeModelEvent(src, Trees.path(src))
						: new TreeModelEvent(mom, Trees.path(mom), new int[] { mom.getIndexOfChild(mom, src) },
								new Object[] { src });
				src.fireModelEvent(jEvent, NaviTree.MODEL_CHG);
			}
			return;
		}
		TreeAlterEvent event = (TreeAlterEvent) evt;
		switch (evt.getPropertyName()) {
		case TreeAlterEvent.NAME:
			/// remove some kids
			Tree[] path = Trees.path(src);
			if (event.getOldValue().length > 0) {
				// A TreeMap keeps the indices ascending, as TreeModelEvent expects. They are
				// positions before any removal.
				TreeMap<Integer, NaviTree> idx2kid = new TreeMap<>();
				for (Tree tree : event.getOldValue())
					if (tree instanceof Naviable) {
						int index = 0;
						for (NaviTree node : Trees.kids(src, NaviTree.class)) {
							if (node.tree == tree) {
								idx2kid.put(index, node);
								break;
							}
							++index;
						}
					} // if
				int[] indices = new int[idx2kid.size()];
				NaviTree[] removed = new NaviTree[idx2kid.size()];
				int count = 0;
				for (Map.Entry<Integer, NaviTree> entry : idx2kid.entrySet()) {
					indices[count] = entry.getKey();
					// Removed straight from the list, bypassing rmv, so no TreeAlterEvent fires on
					// the mirror.
					src.getKid().remove(entry.getValue());
					// detached, so later changes of the removed tree do not reach the live root
					entry.getValue().setMom(null);
					removed[count] = entry.getValue();
					++count;
				}
				TreeModelEvent jEvent = new TreeModelEvent(src, path, indices, removed);
				src.fireModelEvent(jEvent, NaviTree.MODEL_RMV);
			}
			/// add some new kids
			if (event.getNewValue().length > 0) {
				int indices[] = new int[event.getNewValue().length];
				NaviTree[] nodes = new NaviTree[event.getNewValue().length];
				int count = 0;
				for (Tree tree : event.getNewValue())
					if (tree instanceof Naviable) {
						// New nodes are appended at the end whatever their position in the
						// navigated tree.
						indices[count] = src.getNumKid();
						/// generate new tree node
						NaviTree node = new NaviTree(tree);
						src.add(node);
						nodes[count] = node;
						++count;
					}
				// Trimmed to the Naviable kids. If none were Naviable, an event with empty arrays
				// is still fired.
				indices = Arrays.copyOf(indices, count);
				nodes = Arrays.copyOf(nodes, count);
				TreeModelEvent jEvent = new TreeModelEvent(src, path, indices, nodes);
				src.fireModelEvent(jEvent, NaviTree.MODEL_ADD);
			}
			break;
		} /// switch
	} // propertyChange()

	private final NaviTree src;

} // class
