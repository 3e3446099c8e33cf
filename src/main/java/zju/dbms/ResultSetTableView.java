package zju.dbms;

import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * ResultSetTableView presents the ResultSet in a table
 */

public class ResultSetTableView extends JTable {

	private static final long serialVersionUID = -7627655370116494683L;

	/**
	 * Create a ResultSetTableView object
	 */
	public ResultSetTableView(ResultSet rs) { setRS(rs); }
    
    public ResultSetTableView() { this(null); }
    
	/**
	 * Ignore models that are not a ResultSetTableModel
	 */
	@Deprecated
	@Override 
	public void setModel(TableModel model) {
		// Other models are silently ignored. This includes the default model that JTable's
		// constructor installs, so getModel can stay null until setRS runs.
		if (model instanceof ResultSetTableModel)
			super.setModel(model);
	}
	
	@Override
	public ResultSetTableModel getModel() {
		// This cast cannot fail, because setModel only admits ResultSetTableModel; a null model
		// returns null.
		return (ResultSetTableModel) super.getModel();
	}
	
	/**
	 * Set the ResultSetTableModel of the table
	 */
	public void setModel(ResultSetTableModel model) { super.setModel(model); }

    /**
     * Get ResultSet
     */
    public ResultSet getRS() { return getModel() == null ? null : getModel().getRS(); }
    
    /**
     * Set ResultSet
     */
    public void setRS(ResultSet rs) { setModel(new ResultSetTableModel(rs)); }
}
