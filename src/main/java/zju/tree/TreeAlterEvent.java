package zju.tree;

import java.beans.PropertyChangeEvent;

/**
 * Tree altered event. This event is accessed as a "structure change" event. It
 * is a special Property Changed event which is shared by Tree implementers, no
 * matter what sub-class they are. They are all named as "TREE_ALTER" and work
 * from <i>old</i> to <i>new</i> state.
 * <p>
 * This special structure change event passes on a {@linkplain Tree} array of
 * tree nodes removed as its old value and another array of tree nodes added
 * as its new value.
 * </p>
 *
 */

public class TreeAlterEvent extends PropertyChangeEvent {

	/**
	 * NaviTreeListener switches on this name.
	 */
	public static final String NAME = "TREE_ALTER";

	private static final long serialVersionUID = 766262504312787990L;

	/**
	 * Constructor for structure altered event.
	 * 
	 * @param source
	 *            is the target Tree.
	 * @param toRmv
	 *            is the array of its direct kids to be removed, which should be
	 *            an empty array instead of {@code null}, if no direct kid is to
	 *            be removed. This array of trees are kids of the source, before
	 *            the altering.
	 * @param toAdd
	 *            is the array of its new kids to be added, which should be an
	 *            empty array instead of {@code null}, if no direct kid is to be
	 *            added.
	 */

	public TreeAlterEvent(Tree source, Tree[] toRmv, Tree[] toAdd) {
		// Two distinct arrays never compare equal, so PropertyChangeSupport fires this event even
		// when both are empty.
		super(source, NAME, toRmv, toAdd);
	}

	@Override
	public Tree getSource() {
		return (Tree) super.getSource();
	}

	/**
	 * @return the array of trees to be added.
	 */

	@Override
	public Tree[] getNewValue() {
		// The cast holds because the constructor only accepts Tree arrays.
		return (Tree[]) super.getNewValue();
	}

	/**
	 * @return the array of trees to be removed.
	 */

	@Override
	public Tree[] getOldValue() {
		return (Tree[]) super.getOldValue();
	}

}
