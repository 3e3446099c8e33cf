/*
 * A JTable over a GridData model with auto-resize off, so columns keep their widths and the table
 * scrolls sideways.
 */
package zju.view;

import javax.swing.JTable;

import zju.dat.GridData;

/**
 * Two-dimensional grid
 */
public class GridView extends JTable
{
	private static final long serialVersionUID = -3974925041140741236L;

	public GridView(GridData data)
	{
		super(data);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	/**
	 * This keeps JTable's default model, so getData() throws ClassCastException until setData()
	 * installs a GridData.
	 */
	public GridView()
	{
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	public void setData(GridData data)
	{ super.setModel(data); }

	public GridData getData()
	{ return((GridData)super.getModel()); }
}
