package zju.tree;

import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.List;

import zju.utl.DynamicProperties;

/**
 * Tree.
 *
 */

public interface Tree extends Serializable, DynamicProperties {

	/**
	 * @return number of direct kids of this tree regardless of the actual type
	 *         of every direct kid.
	 */

	int getNumKid();

	/**
	 * @return kid list.
	 */

	List<Tree> getKid();

	/**
	 * Set the kid list of this Tree. The original kid list is cleared.
	 * 
	 * @param kid
	 *            is the kid list to set.
	 */

	void setKid(List<Tree> kid);

	/**
	 * Check if the specified Tree is among the direct kids of this tree.
	 * 
	 * @return {@code true} if and only if the specified object is a Tree and is
	 *         a direct kid of this tree.
	 */

	boolean has(Object object);

	/**
	 * Convert this object to the specified subinterface.
	 * 
	 * @param type
	 *            is the target interface to convert to.
	 * @return this object as the specified subinterface. It is guaranteed that
	 *         this method will not return {@code null} if no exception is
	 *         thrown. This method must be guaranteed to throw
	 *         {@linkplain NullPointerException} if the {@code type} argument is
	 *         {@code null}.
	 */

	<T> T as(Class<T> type);

	/**
	 * Set this Tree to be under another Tree as a kid.
	 * <p>
	 * This method only needs to do something necessary. It normally doesn't
	 * deal with the list object containing all direct kid trees of the
	 * specified parent tree.
	 * </p>
	 */

	void setMom(Tree mom);

	/**
	 * @return parent tree of this tree. Returns {@code null} if this tree has
	 *         no parent tree.
	 */

	Tree getMom();

	/**
	 * NaviTree relies on TreeAlterEvent reaching listeners added here. BaseTree also delivers
	 * dynamic property changes through it.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
