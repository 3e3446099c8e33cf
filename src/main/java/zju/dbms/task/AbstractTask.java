/*
 * Base for tasks: holds the database and schema names exactly as given. It also supplies a default
 * SQL-exception handler that claims no exception.
 */
package zju.dbms.task;

import java.sql.SQLException;

import zju.tree.BaseTree;

public abstract class AbstractTask extends BaseTree implements Task
{
	private static final long serialVersionUID = -3166631217185721173L;

	public AbstractTask(String dbName, String schema)
	{	setDB(dbName);
		setSC(schema);
	}

	public AbstractTask(String dbName)
	{	this(dbName, null);
	}

	public AbstractTask()
	{	this(null, null);
	}

	private String db, sc;

	@Override
	public String getDB()
	{	return db;
	}

	@Override
	public void setDB(String dbName)
	{	db = dbName;
	}

	@Override
	public String getSC()
	{	return sc;
	}

	@Override
	public void setSC(String schema)
	{	sc = schema;
	}

	/**
	 * Returns false; the subclasses shown override this and return true, after printing the
	 * message, for one SQL state each.
	 */
	@Override
	public boolean handleSQLException(SQLException sqlException)
	{	return false;
	}
}
