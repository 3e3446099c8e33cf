/*
 * Task holding an SQL text and its result set, row and update counts, and close state. It exposes
 * a Swing table model of the results.
 */
package zju.dbms.task;

import java.sql.ResultSet;

import javax.swing.table.TableModel;

import zju.tree.Naviable;
import zju.view.Viewable;

public interface Query extends Task, Viewable, Naviable
{
	public String getSQL();

	public void setSQL(String sql);

	public ResultSet getRS();

	public long getUC();

	public int getRC();

	public boolean isClosed();

	public void close();

	public TableModel getTableModel();

}
