/*
 * Creates a schema named by an upper-cased target using CREATE SCHEMA. It absorbs one specific SQL
 * state by printing its message.
 */
package zju.dbms.task;

import java.sql.SQLException;
import java.sql.Statement;

import zju.dbms.DatabaseContext;
import zju.dbms.Jvdb;

/**
 * <p>Creates a schema.</p>
 */
public class CreateSchemaTask extends AbstractTask
{
	private static final long serialVersionUID = -5969485993570535495L;
	
	/**
	 * Demo entry: sets the default database and schema, then runs the task for target "abc".
	 */
	public static void main(String[] args)
	{
		CreateSchemaTask task = new CreateSchemaTask();
		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");
		task.setTarget("abc");
		Jvdb.run(task);
	}

	private String target = null;
	public String getTarget()
	{	return target;
	}

	/**
	 * Upper-casing means "abc" yields schema ABC.
	 */
	public void setTarget(String schemaName)
	{	target = schemaName == null ? null : schemaName.toUpperCase();
	}

	public CreateSchemaTask(String target)
	{	setTarget(target);
	}

	public CreateSchemaTask()
	{	this(null);
	}
	@Override
	public void execute(DatabaseContext dc) throws SQLException
	{
		if(getTarget() == null)
			throw new NullPointerException("Cannot generate SQL with null target schema name.");
		// The target is inserted directly into the statement text, not bound as a parameter.
		String sql = String.format("CREATE SCHEMA %s", getTarget());
		Statement st = dc.getCN().createStatement();
		st.execute(sql);
		st.close();
	}
	@Override
	public boolean handleSQLException(SQLException e)
	{
		// Only this state is reported and treated as handled; every other state returns false.
		if(e.getSQLState().equals("X0Y68"))
		{
			System.err.format("%s\n", e.getMessage());
			return true;
		}
		
		return false;
	}
}
