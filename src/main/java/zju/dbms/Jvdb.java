package zju.dbms;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zju.dbms.task.AbstractQuery;
import zju.dbms.task.Query;
import zju.dbms.task.Task;
import zju.utl.PropUtil;

/**
 * Runs tasks against embedded Derby databases, a folder each under the working directory.
 */
public class Jvdb
{
	/** a property named in SQL, e.g. ${table} */
	private static final Pattern PROPERTY = Pattern.compile("\\$\\{(\\w+)\\}");
	private static final Map<String, DatabaseContext> contexts = new HashMap<>();
	private static String db = null, sc = null;

	/** the current default database */
	public static void setDB(String dbName)
	{	db = dbName;
	}

	/** the current default schema; null for the database's default */
	public static void setSC(String schema)
	{	sc = schema;
	}

	public static String getSC()
	{	return sc;
	}

	/**
	 * Runs the task in its database and schema, or the current ones where it has none. An
	 * SQLException the task does not handle is reported.
	 */
	public static void run(Task task)
	{
		String dbName = task.getDB() != null ? task.getDB() : db;
		String schema = task.getSC() != null ? task.getSC() : sc;
		try
		{
			DatabaseContext dc = contexts.get(dbName);
			if(dc == null)
			{	dc = new DatabaseContext(dbName);
				contexts.put(dbName, dc);
			}
			dc.setSC(schema);
			task.execute(dc);
		}
		catch(SQLException e)
		{	if(!task.handleSQLException(e))
				reportSQLExp(e);
		}
	}

	/**
	 * Runs the SQL as a query in the current database and schema.
	 */
	public static Query query(String sql)
	{	Query query = new AbstractQuery(sql);
		run(query);
		return query;
	}

	/**
	 * Puts the values of the source's properties into the SQL where it names them as ${name}.
	 */
	public static String resolveProperties(String sql, Object source)
	{
		Matcher m = PROPERTY.matcher(sql);
		StringBuffer resolved = new StringBuffer();
		while(m.find())
		{	Object value = PropUtil.get(source, m.group(1));
			m.appendReplacement(resolved, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
		}
		m.appendTail(resolved);
		return resolved.toString();
	}

	/**
	 * Prints the SQL state and message of each exception in the chain to stderr.
	 */
	public static void reportSQLExp(SQLException e)
	{	for(SQLException x = e; x != null; x = x.getNextException())
			System.err.format("SQL state %s: %s\n", x.getSQLState(), x.getMessage());
	}
}
