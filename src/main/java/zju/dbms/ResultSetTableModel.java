package zju.dbms;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import zju.utl.Debug;

/**
 * ResultSetTableModel is a wrapper to the ResultSet
 */

public class ResultSetTableModel implements TableModel {
	
	/**
	 * Column information
	 */
	private transient Column cols[] = new Column[0];
	
	/**
	 * number of rows
	 */
	private transient int nrow = 0;
	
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
    	// rs is assigned even after a caught metadata error, so getRS can return a set whose
    	// columns were not all read; the model then shows no columns.
    	if (rs != null) try {
    		ResultSetMetaData meta = rs.getMetaData();
    		cols = new Column[meta.getColumnCount()];
    		// cols[i] describes JDBC column j = i + 1. For example, the third label comes from
    		// getColumnLabel(3).
    		for (int i=0,j=1; i<cols.length; i++,j++) {
    			cols[i] = new Column();
    			cols[i].cls = Class.forName(meta.getColumnClassName(j));
    			cols[i].cap = meta.getColumnLabel(j);
    			if (meta.isNullable(j) == ResultSetMetaData.columnNoNulls) 
    				cols[i].nul = false;
    			else
    				cols[i].nul = true;
    			// Auto-increment columns get inc 1 and String columns get their precision.
    			// isCellEditable treats auto-increment columns as not editable.
    			if (meta.isAutoIncrement(j))
    				cols[i].inc = 1;
    			else if (cols[i].cls == String.class)
    				cols[i].inc = meta.getPrecision(j);
    			else
    				cols[i].inc = 0;
    		}
    		// This throws for a forward-only ResultSet. Otherwise nrow becomes the last row's
    		// number, which is 0 when there are no rows.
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
    	// The whole table changed, its columns included.
    	TableModelEvent event = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
    	for (TableModelListener l : listenerList.getListeners(TableModelListener.class))
    		l.tableChanged(event);
    } 
    
    /**
     * Encapsulate a ResultSet in ResultSetTableModel
     * @param rs the input ResultSet. May be null.
     */
    public ResultSetTableModel(ResultSet rs) { setRS(rs); }
    
    /**
     * Create an empty ResultSetTableModel object
     */
    public ResultSetTableModel() { this(null); }
	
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
			// Converts the 0-based table row to the 1-based JDBC row, so row 4 of the table is
			// absolute(5).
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
			rs.updateObject(columnIndex+1, aValue); 
			// The update reaches the database right away: under auto-commit, Derby commits a
			// cursor's update only when the cursor closes, so it is committed here. A read-only
			// ResultSet makes this throw, and the error is printed and dropped.
			rs.updateRow();
			Connection cn = rs.getStatement().getConnection();
			if (cn.getAutoCommit())
				cn.commit();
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
