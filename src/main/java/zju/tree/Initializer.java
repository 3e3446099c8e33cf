package zju.tree;

/**
 * Initial values passed to a node result node initiation.
 */

public interface Initializer {
	
	/**
	 * The interface leaves the meaning of number to each implementer.
	 */
	public void initialize(int number);
	
}
