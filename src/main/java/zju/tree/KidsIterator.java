package zju.tree;

import java.util.ListIterator;

/**
 * A iterator for the direct kids of a tree and keeps those of a specified
 * type, the specified type must be a subinterface of the Tree interface.
 * <p>
 * It is a convenient way to iterate over direct kids a tree but only maintains
 * those of a given type.
 * </p>
 *
 */

public class KidsIterator<T> implements TreeIterator<T>, ListIterator<T> {

	/**
	 * {@linkplain Tree} is where iteration happen. {@linkplain Class} is
	 * the "type filter".
	 * 
	 * @param tree is the tree whose kids are iterated.
	 * @param type is the type of kids to keep.
	 * @param index is the start index in the kid list.
	 */

	public KidsIterator(Tree tree, Class<T> type, int index) {
		// index counts all kids, not only those of the type. listIterator throws for an index
		// outside 0..size.
		if (tree == null)
			throw new NullPointerException("Must supply a non-null target tree.");
		this.tree = tree;
		stype = type;
		iterator = tree.getKid().listIterator(index);
	}

	public KidsIterator(Tree tree, Class<T> type) {
		this(tree, type, 0);
	}

	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public Class<T> getType() {
		return stype;
	}

	@Override
	public boolean hasNext() {
		// A matching kid found ahead is cached in last, so repeated calls do not advance.
		if (last != null)
			return true;
		while (iterator.hasNext()) {
			last = iterator.next();
			if (stype.isAssignableFrom(last.getClass()))
				break;
			last = null;
		}
		return last != null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// Relies on a preceding hasNext. Without one, last is null and null is returned.
		T toReturn = stype.cast(last);
		last = null;
		return toReturn;
	}

	@Override
	public boolean hasPrevious() {
		// last is shared with hasNext, so a kid cached going forward is also reported going
		// backward.
		if (last != null)
			return true;
		while (iterator.hasPrevious()) {
			last = iterator.previous();
			if (stype.isAssignableFrom(last.getClass()))
				break;
			last = null;
		}
		return last != null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T previous() {
		T toReturn = stype.cast(last);
		last = null;
		return toReturn;
	}

	@Override
	public void remove() {
		// Acts on the live kid list directly, so there is no mom update and no TreeAlterEvent.
		iterator.remove();
		last = null;
	}

	@Override
	public int nextIndex() {
		return iterator.nextIndex();
	}

	@Override
	public int previousIndex() {
		return iterator.previousIndex();
	}

	@Override
	public void set(T e) {
		iterator.set((Tree) e);
	}

	@Override
	public void add(T e) {
		iterator.add((Tree) e);
	}

	private Tree last = null;
	private Class<T> stype = null;
	private Tree tree = null;
	private ListIterator<Tree> iterator;
}
