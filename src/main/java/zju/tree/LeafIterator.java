package zju.tree;

import java.util.Stack;

/**
 * Iterator for leaf nodes of a specified type. It is designed such that a
 * newly added node can be immediately "seen" by this iterator.
 *
 */

public class LeafIterator<T> implements TreeIterator<T> {

	public LeafIterator(Tree tree, Class<T> type) {
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		this.tree = tree;
		trace.push(tree);
		this.type = type;
	}

	@Override
	public boolean hasNext() {
		// Kids are expanded only when reached, so kids added to a node not yet visited are still
		// seen.
		while (!trace.isEmpty()) {
			if (!trace.peek().getKid().isEmpty()) {
				Tree top = trace.pop();
				// Starting at size and walking back pushes the kids in reverse, which leaves the
				// first kid on top.
				KidsIterator<Tree> iterator = new KidsIterator<Tree>(top, Tree.class, top.getKid().size());
				while (iterator.hasPrevious())
					trace.add(iterator.previous());
				continue;
			} else if (type.isAssignableFrom(trace.peek().getClass()))
				break;
			else
				trace.pop();
		}
		return !trace.isEmpty();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// Returns null when exhausted instead of throwing.
		return hasNext() ? type.cast(trace.pop()) : null;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Tree getTree() {
		return tree;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	final Stack<Tree> trace = new Stack<Tree>();

	private Class<T> type = null;
	private Tree tree = null;
}
