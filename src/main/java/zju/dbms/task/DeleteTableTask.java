/*
 * Drops one table with DROP TABLE, using the name from AbstractTableTask.
 */
package zju.dbms.task;

import java.sql.SQLException;
import java.sql.Statement;

import zju.dbms.DatabaseContext;
import zju.dbms.Jvdb;

/**
 * <p>Drops a table..</p>
 * <p>TASK CONFIGURATION FACILITIES</rb></br>
 * <dl>
 * 		<dt>{@linkplain #setTable(String)}</dt><dd>Sets the table name..</dd>
 * </dl>
 */
public class DeleteTableTask extends AbstractTableTask
{
	private static final long serialVersionUID = -8998012570869906352L;

	public DeleteTableTask(String tbName)
	{	super(tbName);
	}

	public DeleteTableTask()
	{
	}

	@Override
	public void execute(DatabaseContext dc) throws SQLException
	{

		// With the no-argument constructor the table name is "", because AbstractTableTask turns
		// null into an empty string.
		String table = getTable();
		if(table == null)
			throw new NullPointerException("Target table unspecified.");
		Statement st = dc.getCN().createStatement();
		String script = String.format("DROP TABLE %s", table);
		System.out.println(script);
		// The statement is closed in finally, whether or not the drop succeeds.
		try
		{
			st.execute(script);
		}
		finally
		{
			st.close();
		}
	}

	@Override
	public boolean handleSQLException(SQLException e)
	{
		// Only this state is printed and treated as handled; any other state returns false and
		// goes to the caller.
		if(e.getSQLState().equals("42Y55"))
		{
			System.err.format("%s\n", e.getMessage());
			return true;
		}
		return false;
	}

	/**
	 * Demo entry: with database test_db and schema zju as defaults, it drops table TABLEA.
	 */
	public static void main(String[] args)
	{
		DeleteTableTask task = new DeleteTableTask();

		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");

		task.setTable("tableA");
		Jvdb.run(task);
	}
}
