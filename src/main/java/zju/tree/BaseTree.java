package zju.tree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zju.support.DynamicPropertiesSupport;

/**
 * Basic tree class. BaseTree implements all basic operations following
 * {@link Tree} interface, and thus provides a preliminary support for
 * "inheritance" of other classes and direct use of tree data structure.
 * <p>
 * One may inherit {@code BaseTree} instead of implementing {@code Tree}
 * interface to make a new tree class, in which "mom" always represents "parent"
 * and "kid" always represents "child". This naming convention makes it more
 * intuitive.
 * </p>
 * 
 * @see Tree
 */

public class BaseTree implements Tree {

	@Override
	public List<Tree> getKid() {
		// This is the live list. Changes made through it skip setMom and fire no TreeAlterEvent.
		return kid;
	}

	@Override
	public void setKid(List<Tree> kid) {
		// Copies the given entries. Neither mom links nor events are updated.
		this.kid.clear();
		this.kid.addAll(kid);
	}

	@Override
	public void setMom(Tree mom) {
		this.mom = mom;
	}

	@Override
	public Tree getMom() {
		return mom;
	}

	/**
	 * @return first kid or {@code null} if no kid exists.
	 */

	public Tree getHead() {
		return kid.isEmpty() ? null : kid.get(0);
	}

	/**
	 * @return last kid or {@code null} if no one exists.
	 */

	public Tree getTail() {
		return kid.isEmpty() ? null : kid.get(kid.size() - 1);
	}

	@Override
	public int getNumKid() {
		return kid.size();
	}

	@Override
	public boolean has(Object object) {
		if (object instanceof Tree)
			return kid.contains((Tree) object);
		else
			return false;
	}

	@Override
	public <T> T as(Class<T> type) {
		return type.cast(this);
	}

	/**
	 * Rejects non-trees and trees already present by equals. The kid is not taken from a previous
	 * mom, and its mom is set before it joins the list.
	 */
	public boolean add(Object obj) {
		if (!(obj instanceof Tree) || kid.contains((Tree) obj))
			return false;
		Tree tree = (Tree) obj;
		tree.setMom(this);
		kid.add(tree);
		/// prepare and fire tree changed event
		Tree[] toRmv = new Tree[0];
		Tree[] toAdd = new Tree[1];
		toAdd[0] = tree;
		TreeAlterEvent evt = new TreeAlterEvent(this, toRmv, toAdd);
		pcs.firePropertyChange(evt);
		return true;
	}

	/**
	 * Three cases: a null old appends obj, a null obj removes old, and otherwise obj replaces old
	 * at the same index. Returns old, which is null when old was null or removal found nothing.
	 */
	@SuppressWarnings("unchecked")
	public <T> T put(Object obj, T old) {
		if (old == null)
			add(obj);
		else if (obj == null)
			old = rmv(old);
		else {
			// Both checks run before the list changes, so a rejected call leaves the tree
			// untouched.
			int index = kid.indexOf(old);
			if (index < 0)
				throw new IllegalArgumentException(String.format("%s is not one of the parent Tree's kids.", old));
			if (obj instanceof Tree && kid.contains((Tree) obj))
				throw new IllegalArgumentException(
						String.format("The kid %s to be added already belongs to the parent Tree.", obj));
			if (Tree.class.isAssignableFrom(obj.getClass())) {
				Tree tree = (Tree) obj;
				kid.remove(index);
				kid.add(index, tree);
				((Tree) old).setMom(null);
				tree.setMom(this);
				/// prepare and fire tree changed event
				TreeAlterEvent evt = new TreeAlterEvent(this, new Tree[] { (Tree) old }, new Tree[] { tree });
				pcs.firePropertyChange(evt);
			} else
				throw new IllegalArgumentException(
						String.format("The kid %s to be added is not of type %s", obj, Tree.class.getName()));
		}
		return old;
	}

	@SuppressWarnings("unchecked")
	public <T> T rmv(T object) {
		int index = kid.indexOf(object);
		if (index < 0)
			return null;
		else {
			Tree target = (Tree) object;
			target.setMom(null);
		}
		kid.remove(index);
		//// prepare and fire tree altered event
		Tree[] toRmv = new Tree[1];
		toRmv[0] = (Tree) object;
		Tree[] toAdd = new Tree[0];
		TreeAlterEvent evt = new TreeAlterEvent(this, toRmv, toAdd);
		pcs.firePropertyChange(evt);
		return object;
	}

	public void clear() {
		if (kid.isEmpty())
			return;
		// The snapshot is taken before clearing so the event can list every removed kid.
		Tree[] removed = kid.toArray(new Tree[0]);
		kid.clear();
		// as rmv does, the removed kids have no mom any more
		for (Tree tree : removed)
			tree.setMom(null);
		/// prepare and fire tree changed event
		if (removed.length > 0) {
			Tree[] toAdd = new Tree[0];
			TreeAlterEvent evt = new TreeAlterEvent(this, removed, toAdd);
			pcs.firePropertyChange(evt);
		}
	}

	/**
	 * True when object is this tree or one of its ancestors.
	 */
	public boolean succeed(Object object) {
		if (!(object instanceof Tree))
			return false;
		Tree test = (Tree) object;
		Tree tree = this;
		while (tree != test && tree != null)
			tree = tree.getMom();
		return tree == test;
	}

	/**
	 * True only when this tree is a strict ancestor of object.
	 */
	public boolean precede(Object object) {
		if (!(object instanceof Tree))
			return false;
		if (object == this)
			return false;
		Tree test = this;
		Tree tree = (Tree) object;
		while (test != tree && tree != null)
			tree = tree.getMom();
		return tree == test;
	}

	/**
	 * Shared with dps, so listeners receive both structure and dynamic property events.
	 */
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	private final DynamicPropertiesSupport dps = new DynamicPropertiesSupport(this);

	@Override
	public Object get(String key) {
		return dps.get(key);
	}

	@Override
	public Map<String, Object> get() {
		return dps.get();
	}

	@Override
	public void set(String key, Object value) {
		dps.set(key, value);
	}

	protected Tree mom = null;

	protected List<Tree> kid;

	public BaseTree() {
		dps.attach(pcs);
		kid = new ArrayList<Tree>();
	}
}
