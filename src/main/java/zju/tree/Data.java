package zju.tree;

/**
 * Data class is meant to retrieve data.
 */

public class Data {

	/**
	 * Field describes one outlying content by its data type, tree type, data
	 * name and property name.
	 * 
	 * @see Data
	 */

	public static class Field {

		/**
		 * Constructor for field.
		 * 
		 * @param dataType
		 *            is data type of the field.
		 * @param treeType
		 *            is tree type of the field.
		 * @param dataName
		 *            is data name of the field.
		 * @param propName
		 *            is property name of the field.
		 */

		public Field(Class<?> dataType, Class<? extends Tree> treeType, String dataName, String propName) {
			this.dataType = dataType;
			this.treeType = treeType;
			this.dataName = dataName;
			this.propName = propName;
		}

		final Class<?> dataType;
		final Class<? extends Tree> treeType;
		final String dataName;
		final String propName;
		/**
		 * seq and col are not set by the constructor and start at 0.
		 */
		int seq;
		int col;

	}

	/**
	 * Set data grid.
	 * <p>
	 * Each sub array represents a row.
	 * </p>
	 * @param grid is the grid to be set.
	 */
	
	public void fromGrid(Object[][] grid) {
		// Same as setGrid. The array is stored as given, not copied.
		this.grid = grid;
	}
	
	/**
	 * Get fields.
	 * @return the data fields.
	 */

	public Field[] getFields() {
		return fields;
	}

	/**
	 * Set fields.
	 * @param fields is data fields to set.
	 */
	
	public void setFields(Field[] fields) {
		this.fields = fields;
	}

	/**
	 * Get root.
	 * @return tree root of the data.
	 */
	
	public Tree getRoot() {
		return root;
	}

	/**
	 * Set root.
	 * @param root is Tree root to set.
	 */
	
	public void setRoot(Tree root) {
		this.root = root;
	}

	public Object[][] getGrid() {
		return grid;
	}

	public void setGrid(Object[][] grid) {
		this.grid = grid;
	}

	/**
	 * All three fields are null until set.
	 */
	private Field[] fields;
	private Tree root;
	private Object[][] grid;
}
