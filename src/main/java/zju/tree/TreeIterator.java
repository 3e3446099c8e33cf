package zju.tree;

import java.util.Iterator;

/**
 * TreeIterator interface is basically a specification and extension of basic
 * Iterator to adapt to tree structure.
 * <p>
 * This interface does not specify that every implementation must be a
 * "weak-consistent" iterator. However, such implementation is far more
 * convenient to adopt to current tree structure. "weak-consistent" iterator
 * means iterators will reflect the actual trees, if changed.
 * </p>
 * 
 * @see Iterator
 * @see java.util.ListIterator
 *
 */

public interface TreeIterator<T> extends Iterator<T> {

	/**
	 * Get the tree where the iteration happen.
	 * 
	 * @return the root {@link Tree} of this iteration.
	 */

	public Tree getTree();

	/**
	 * Get the type of target trees this iterator maintains.
	 * 
	 * @return the target type.
	 */

	public Class<T> getType();
}
