/*
 * A JTable showing the table model supplied by a ListData, with row and column selection both
 * allowed and auto-resize off; null data installs an empty DefaultTableModel instead.
 */
package zju.view;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import zju.dat.ListData;

public class ListView extends JTable
{
	private static final long serialVersionUID = -7281781571162991608L;

	public ListView(ListData<?> data)
	{
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setData(data); 
	}
	
	public ListView()
	{ this(null); }

	public void setData(ListData<?> data)
	{
		if(data != null)
		{ super.setModel(data.getTableModel()); }
		else
		{ super.setModel(new DefaultTableModel()); }
	}
	
	/**
	 * This returns null whenever the installed model is not itself a ListData, for example the
	 * empty model that setData(null) installs.
	 */
	public ListData<?> getData()
	{
		if(this.getModel() instanceof ListData<?>)
		{ return((ListData<?>)this.getModel()); }
		else
		{ return(null); }
	}
}
