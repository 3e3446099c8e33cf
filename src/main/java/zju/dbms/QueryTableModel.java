package zju.dbms;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import zju.utl.Debug;

/**
 * Class model encapsulate a ResultSet with an editable TableModel
 */

public class QueryTableModel implements TableModel {
    
	/**
	 * Column information
	 */
	private Column cols[] = new Column[0];
	
	/**
	 * number of rows
	 */
	private int nrow = 0;
	
	/**
	 * Input ResultSet
	 */
	private transient ResultSet rs = null;
    
    /**
     * Get ResultSet
     */
    public ResultSet getRS() { return rs; }
    
    /**
     * Set ResultSet
     */
    public void setRS(ResultSet rs) {
    	// The ResultSet is stored at the end even if reading the metadata throws; cols and nrow
    	// are then emptied, so the model shows no columns rather than an incomplete result.
    	if (rs != null) try {
    		ResultSetMetaData meta = rs.getMetaData();
    		cols = new Column[meta.getColumnCount()];
    		// i indexes the 0-based cols array and j is the 1-based JDBC column index, so metadata
    		// column 1 fills cols[0].
    		for (int i=0,j=1; i<cols.length; i++,j++) {
    			cols[i] = new Column();
    			cols[i].cls = Class.forName(meta.getColumnClassName(j));
    			cols[i].cap = meta.getColumnLabel(j);
    			if (meta.isNullable(j) == ResultSetMetaData.columnNoNulls) 
    				cols[i].nul = false;
    			else
    				cols[i].nul = true;
    			// inc is 1 for auto-increment columns, the declared precision for String columns,
    			// and 0 otherwise. isCellEditable makes auto-increment columns read-only.
    			if (meta.isAutoIncrement(j))
    				cols[i].inc = 1;
    			else if (cols[i].cls == String.class)
    				cols[i].inc = meta.getPrecision(j);
    			else
    				cols[i].inc = 0;
    		}
    		// last() needs a scrollable ResultSet. The row number of the last row is the row
    		// count, and an empty result gives 0. The cursor is left on the last row.
    		if (rs.last())
    			nrow = rs.getRow();
    		else
    			nrow = 0;
    	}
    	catch (SQLException | ClassNotFoundException e) {
    		Debug.logExp(e); 
    		cols = new Column[0];
    		nrow = 0;
    	}
    	else {
    		cols = new Column[0];
    		nrow = 0;
    	}
    	this.rs = rs;
    } 
    
    /**
     * Encapsulate a ResultSet in QueryTableModel, ResultSet can be null
     * @param rs
     */
    public QueryTableModel(ResultSet rs) { setRS(rs); }
    
    /**
     * Create an empty QueryTableModel object
     */
    public QueryTableModel() { this(null); }
	
	@Override
	/**
	 * Get row count
	 */
	public int getRowCount() { return nrow; }

	@Override
	/**
	 * Get column count
	 */
	public int getColumnCount() { return cols.length; }

	@Override
	/**
	 * Get column caption from metadata
	 */
	public String getColumnName(int columnIndex) {
		return cols[columnIndex].cap;
	}

	@Override
	/**
	 * Get column java class
	 */
	public Class<?> getColumnClass(int columnIndex) {
		return cols[columnIndex].cls;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (cols[columnIndex].inc > 0 && cols[columnIndex].cls != String.class)
			return false;
		else 
			return true;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rs == null)
			return null;
		try {
			// Table rows are 0-based and JDBC rows are 1-based, so row 0 is absolute(1). The
			// cursor is moved again on every call.
			rs.absolute(rowIndex+1);
			return rs.getObject(columnIndex+1); 
		}
		catch (SQLException ex) {
			System.err.format("%s\nCannot fetch value from row %d col %d\n", ex.getMessage(), rowIndex+1, columnIndex+1);
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rs == null)
			return;
		try {
			rs.absolute(rowIndex+1);
			// updateRow writes the change to the database at once and needs an updatable
			// ResultSet. A failure is only printed, and the cell keeps its old value.
			rs.updateObject(columnIndex+1, aValue); 
			rs.updateRow();
		}
		catch (SQLException ex) {
			System.err.format("%s\nCannot update value for row %d col %d\n", ex.getMessage(), rowIndex+1, columnIndex+1);
		}
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}
	@Override
	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}
	
	/**
	 * List of listeners
	 */
	protected EventListenerList listenerList = new EventListenerList();
}
