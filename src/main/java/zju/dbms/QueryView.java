package zju.dbms;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import zju.dbms.task.Query;

/**
 * Class QueryView shows the table model of a query in a table
 */

public class QueryView extends JTable {

	private static final long serialVersionUID = -697703248453038309L;
	protected Query query;
    
    /**
     * setQuery runs first so that the table never has a null model.
     */
    public QueryView(Query query) {
		setQuery(query);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true); 
        // With auto-resize off, columns keep their own widths, and a wide result scrolls instead
        // of squeezing.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
    
    public QueryView() { this(null); }

	/**
	 * Get SQL query object
	 */
	public Query getQuery() { return query; }
	
	/**
	 * set SQL query object
	 */
	public void setQuery(Query query) {
		// A null query still gets an empty model, so the table shows no rows instead of failing.
		if (query != null)
			setModel(query.getTableModel());
		else
			setModel(new ResultSetTableModel(null));
		this.query = query;
	}
	
	/**
	 * Set the table model directly; use setQuery instead
	 */
	@Deprecated
	@Override 
	public void setModel(TableModel model) { super.setModel(model); }	
}
