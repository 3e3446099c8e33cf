/*
 * Drops a schema together with its tables. It reads the table names with a query loaded from
 * ListTable.sql. Before each DROP TABLE it closes the queries that the context reports for that
 * schema and table. It then drops the schema with RESTRICT and clears the default schema if that
 * schema was the one dropped.
 */
package zju.dbms.task;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

import zju.dbms.DatabaseContext;
import zju.dbms.Jvdb;
import zju.utl.TextUtil;

public class DeleteSchemaTask extends AbstractTask
{
	private static final long serialVersionUID = 3106444416458452252L;

	public static void main(String[] args)
	{
		DeleteSchemaTask task = new DeleteSchemaTask();
		Jvdb.setDB("test_db");
		Jvdb.setSC("zju");
		task.setTarget("zju");
		Jvdb.run(task);
	}

	private String target = null;

	public String getTarget()
	{	return target;
	}

	public void setTarget(String target)
	{	this.target = target == null ? null : target.toUpperCase();
	}

	public DeleteSchemaTask(String target)
	{	setTarget(target);
	}

	public DeleteSchemaTask()
	{	this(null);
	}

	/**
	 * Loaded once when the class is initialized; its single parameter is the schema name.
	 */
	private static String lsTbSql = TextUtil.load(DeleteSchemaTask.class, "ListTable.sql");

	@Override
	public void execute(DatabaseContext dc) throws SQLException
	{
		String target = getTarget();
		if(target == null)
			throw new RuntimeException("Target schema unspecified, forgot to call 'setTarget(...)'?");
		Connection cn = dc.getCN();

		// 执行表清单查询.
		PreparedStatement lsTBSt = cn.prepareStatement(lsTbSql);
		lsTBSt.setString(1, target);
		HashSet<String> tables = new HashSet<>();
		// Tables are collected into a set before any is dropped, so the listing statement is
		// closed before the drops begin.
		if(lsTBSt.execute())
		{
			ResultSet lsTBRs = lsTBSt.getResultSet();
			while(lsTBRs.next())
				tables.add(lsTBRs.getString("TABLENAME"));
			lsTBRs.close();
		}
		lsTBSt.close();
		for(String table : tables)
		{
			// Open result sets on a table are closed before it is dropped.
			for(Query qy : dc.getQryRef(target, table))
				qy.close();
			String rmTBSql = String.format("DROP TABLE %s.%s", target, table);
			System.out.println(rmTBSql);
			Statement rmTBSt = cn.createStatement();
			rmTBSt.execute(rmTBSql);
			rmTBSt.close();
		}
		// RESTRICT makes the drop fail if anything is still left in the schema, so the tables must
		// be dropped first.
		String rmSCSql = String.format("DROP SCHEMA %s RESTRICT", target);
		System.out.println(rmSCSql);
		Statement rmSCSt = cn.createStatement();
		rmSCSt.execute(rmSCSql);
		rmSCSt.close();
		// Clears the current schema when it is the one just dropped, since that can no longer
		// serve as the default.
		if(target.equalsIgnoreCase(Jvdb.getSC()))
			Jvdb.setSC(null);
	}

	@Override
	public boolean handleSQLException(SQLException sqlException)
	{
		// Only this state is printed and treated as handled. The equals call is made on the
		// constant, so a null state returns false.
		if("42Y07".equals(sqlException.getSQLState()))
		{
			System.err.println(sqlException.getMessage());
			return true;
		}
		return false;
	}
}
