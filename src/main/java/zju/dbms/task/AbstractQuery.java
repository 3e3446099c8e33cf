/*
 * Runs an SQL text as a task and holds its JDBC result set, its last row number and its update
 * count in transient fields. execute resolves the text with Jvdb.resolveProperties, runs it,
 * records the outcome and passes the query to the context's regQry. close releases the result set
 * and resets both counts. A lazily made table model is repointed at the current result set by
 * execute and close. Deserializing runs the query again because the transient state is not stored.
 */
package zju.dbms.task;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import zju.dbms.DatabaseContext;
import zju.dbms.Jvdb;
import zju.dbms.QueryView;
import zju.dbms.ResultSetTableModel;
import zju.view.Views;

/**
 * @actor zju.dbms.QueryView
 */
public class AbstractQuery extends AbstractTask implements Query
{
	private static final long serialVersionUID = -4211034985593785063L;
	private String sql = null;

	@Override
	public String getSQL()
	{
		return sql;
	}

	@Override
	public void setSQL(String sql)
	{
		this.sql = sql;
	}

	public AbstractQuery(String sql, String dbName, String schema)
	{
		super(dbName, schema);
		setSQL(sql);
	}

	public AbstractQuery(String sql, String dbName)
	{	this(sql, dbName, null);
	}

	public AbstractQuery(String sql)
	{	this(sql, null, null);
	}

	public AbstractQuery()
	{	this(null, null, null);
	}

	@Override
	public void execute(DatabaseContext dc) throws SQLException
	{	String sql = Jvdb.resolveProperties(getSQL(), this);
		System.out.println(sql);
		// A scroll-sensitive, updatable statement is needed so that rs.last() can jump to the
		// final row to count rows.
		PreparedStatement st = dc.getCN().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		st.execute();
		rs = st.getResultSet();
		// Update statements yield no result set.
		if(rs != null && rs.last())
			rc = rs.getRow();
		// Under JDBC this is -1 when the statement produced a result set rather than an update
		// count.
		uc = st.getUpdateCount();
		// A model already handed out by getTableModel is switched to the new result set; if none
		// exists yet, getTableModel builds one later.
		if(rsTableModel != null)
			rsTableModel.setRS(rs);
		dc.regQry(this);
	}


	protected transient ResultSet rs;

	@Override
	public ResultSet getRS()
	{	return rs;
	}

	protected transient int rc = 0;
	protected transient long uc;

	@Override
	public int getRC()
	{	return rc;
	}

	@Override
	public long getUC()
	{	return uc;
	}

	/**
	 * Closed means only that no result set is held; a failed or never-run query also reports
	 * closed.
	 */
	@Override
	public boolean isClosed()
	{	return rs == null;
	}

	@Override
	public void close()
	{
		if(rs != null)
		{
			try
			{	if(!rs.isClosed())
					rs.close();
			}
			catch(SQLException e)
			{	Jvdb.reportSQLExp(e);
			}
			finally
			{
				rs = null;
				uc = 0;
				rc = 0;
				System.out.format("Close query: DB = %s, SC = %s, SQ= %s\n", getDB(), getSC(), getSQL());
			}
		}
		// Runs even when rs was already null, pointing any existing model at the empty state.
		if(rsTableModel != null)
			rsTableModel.setRS(rs);
	}
	/**
	 * Registers QueryView as the view for Query once, when this class is loaded.
	 */
	static
	{	Views.register(Query.class, QueryView.class, "Query");
	}

	protected transient ResultSetTableModel rsTableModel = null;

	@Override
	public TableModel getTableModel()
	{	if(rsTableModel == null)
			rsTableModel = new ResultSetTableModel(rs);
		return rsTableModel;
	}

	@Override
	public String toString()
	{	String rsReport;
		if(isClosed())
			rsReport = "closed";
		else
			rsReport = "active";
		return String.format("SQL=\"%s\", Update Count=%d, Result set=%s", getSQL(), getUC(), rsReport);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// rs, rc, uc and the model are transient and come back empty, so the restored query is run
		// again.
		Jvdb.run(this);
	}

}
