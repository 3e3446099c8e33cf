package zju.tree;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

import zju.view.NaviView;

/**
 * A collection of utilities for retrieving quantified and qualified information
 * from a tree-based data structure.
 */
public class Trees
{

	public static <T extends Tree> T generate(Class<T> treeClass, int degree, double branchLen,
			double leafSize)
	{
		return null;
	}

	public static JFrame view(Tree tree)
	{
		JFrame frame = new JFrame();
		// The frame is packed to the preferred size of this view.
		NaviView naviView = new NaviView(tree);
		frame.add(naviView);
		frame.pack();
		frame.setVisible(true);
		return frame;
	}

	/**
	 * The depth in the tree, which equals to the number of Nodes from the
	 * root to known tree.
	 * @param tree
	 * @param sense
	 * @return the depth in the tree counted in the specified sense
	 */
	public static int depth(Tree tree, Class<?> sense)
	{
		// Every overload that walks upward needs a starting node, so null is rejected before the
		// loop.
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		// A null sense counts every node, so depth(b) is 3 for a chain root, a, b.
		if (sense == null)
			sense = Object.class;
		int depth = 0;
		Tree t = tree;
		// Counting stops at the first node not of the sense, so it returns 0 when the tree itself
		// is not of that type.
		while ((sense.isAssignableFrom(t.getClass())))
		{
			depth++;
			if (t.getMom() == null)
				break;
			else
				t = t.getMom();
		}
		return depth;
	}

	/**
	 * The default sense of depth simply counts the number of tree nodes
	 * on the path from the specified tree to the root of the tree.
	 * @param tree
	 * @return
	 */
	public static int depth(Tree tree)
	{
		return depth(tree, null);
	}

	/**
	 * Collects the nodes of the given sense from the tree upwards, ordered from
	 * the top-most one down to the tree itself. A negative
	 * <code>pathLenAsDepth</code> puts no limit on the number of nodes.
	 */
	public static <T> T[] path(Tree tree, Class<T> sense, int pathLenAsDepth)
	{
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		if (sense == null)
			throw new NullPointerException("Must supply a non-null type.");
		LinkedList<T> ll = new LinkedList<>();
		int depth = pathLenAsDepth;
		Tree t = tree;
		// A negative limit moves away from 0 and never stops the loop; a limit of 0 yields an
		// empty array.
		while (depth != 0 && sense.isAssignableFrom(t.getClass()))
		{
			// Inserting at the front leaves the top-most node at index 0 and the tree itself last.
			ll.addFirst(sense.cast(t));
			depth--;
			if (t.getMom() == null)
				break;
			else
				t = t.getMom();
		}
		// The array is created with sense as its runtime component type, so the cast to T[] holds
		// for the caller.
		T[] ts = (T[]) Array.newInstance(sense, ll.size());
		int i = 0;
		for (T n : ll)
			Array.set(ts, i++, n);
		return ts;
	}

	public static <T> T[] path(Tree tree, Class<T> sense)
	{
		return path(tree, sense, -1);
	}

	public static Tree[] path(Tree tree)
	{
		return path(tree, Tree.class, -1);
	}

	public static <T> T rootOf(Tree tree, Class<T> type)
	{
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		if (type == null)
			throw new NullPointerException("Must supply a non-null type.");
		T root = null;
		Tree t = tree;
		while (true)
		{
			// No break on a match: a higher match overwrites a lower one, so the top-most node of
			// the type wins, or null if none matches.
			if (type.isAssignableFrom(t.getClass()))
				root = type.cast(t);
			if (t.getMom() == null)
				break;
			else
				t = t.getMom();
		}
		return root;
	}

	public static Tree rootOf(Tree tree)
	{
		return rootOf(tree, Tree.class);
	}

	/**
	 * if or if not the supplied node should be treated as a leaf
	 * @param tree
	 * @return 
	 */
	public static boolean isLeaf(Object tree)
	{
		if (tree instanceof Tree)
		{
			// Objects that are not a Tree are never leaves.
			return ((Tree) tree).getNumKid() == 0;
		}
		else
			return false;
	}
	
	/**
	 * Whether the supplied object is a Tree with no ancestor of the given
	 * sublevel type. Such a node counts as a root even if its getMom()
	 * does not return null.
	 * @param tree
	 * @return 
	 */
	public static boolean isRoot(Object tree, Class<?> sublevel)
	{
		if (!(tree instanceof Tree))
			return false;
		if (sublevel == null)
			sublevel = Object.class;
		Tree mom = ((Tree) tree).getMom();
		// A null sublevel lets any ancestor disqualify, so this is the same as getMom() returning
		// null.
		while (mom != null)
		{
			if (sublevel.isAssignableFrom(mom.getClass()))
				return false;
			else
				mom = mom.getMom();
		}
		return true;
	}

	public static boolean isRoot(Object tree)
	{
		return isRoot(tree, null);
	}

	public static <T> T ancestor(Tree tree, Class<T> ancestor)
	{
		if (tree == null)
			throw new NullPointerException("Must supply a non-null tree.");
		if (ancestor == null)
			throw new NullPointerException("Must supply a non-null type.");
		Tree ans = tree;
		while (ans != null)
		{
			// The tree itself is tested before its ancestors, so a matching tree is returned as it
			// is.
			if (ancestor.isAssignableFrom(ans.getClass()))
				return ancestor.cast(ans);
			else
				ans = ans.getMom();
		}
		return null;
	}

	/**
	 * Treat all the Tree leaves as basic node. return an iterator
	 * of these basic nodes
	 * @param tree
	 * @return
	 */
	public static <T> Iterable<T> leaves(final Tree tree, final Class<T> base)
	{
		return new Iterable<T>()
		{
			@Override
			public Iterator<T> iterator()
			{
				// Each call builds a fresh iterator, so the returned Iterable can be traversed
				// more than once.
				return new LeafIterator<>(tree, base);
			}
		};
	}

	public static Iterable<Tree> leaves(Tree tree)
	{
		return leaves(tree, Tree.class);
	}

	public static <T> Iterable<T> kids(final Tree tree, final Class<T> sense)
	{
		return new Iterable<T>()
		{
			@Override
			public Iterator<T> iterator()
			{
				return new KidsIterator<>(tree, sense);
			}
		};
	}

	/**
	 * Sort children of <code>this tree</code> by traversing all children.
	 * The new sequence of children is specified by {@link Comparator Comparator}
	 * <code>comparator</code>.
	 *
	 * @param tree
	 * @param comparator
	 * @return the input argument itself
	 */
	public static <T extends Tree> T sort(T tree, Comparator<Object> comparator)
	{
		// Sorts the list returned by getKid() in place; the same tree is returned for chaining.
		Collections.sort(tree.getKid(), comparator);
		return tree;
	}

	public static <T extends Tree> Tree reverse(T tree)
	{
		Collections.reverse(tree.getKid());
		return tree;
	}

}
