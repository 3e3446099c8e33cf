/*
 * Unit of database work: database and schema names, an execute step on a context, and an
 * SQL-exception handler.
 */
package zju.dbms.task;

import java.sql.SQLException;

import zju.dbms.DatabaseContext;
import zju.tree.Tree;

public interface Task extends Tree
{
	public String getDB();

	public void setDB(String dbName);

	public String getSC();

	public void setSC(String schema);

	public void execute(DatabaseContext dc) throws SQLException;

	public boolean handleSQLException(SQLException sqlException);
}
