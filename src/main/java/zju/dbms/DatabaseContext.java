package zju.dbms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zju.dbms.task.Query;

/**
 * Long-lived context of one embedded Derby database, made and cached by {@link Jvdb}. It keeps a
 * connection per schema, whose user is that schema, so the schema is current even before it
 * exists, and it keeps the queries run in the database.
 */
public class DatabaseContext
{
	/** the tables a query reads: the lists after FROM and JOIN */
	private static final Pattern FROM = Pattern.compile(
			"(?i)\\b(?:FROM|JOIN)\\s+([\\w.\"]+(?:\\s+(?:AS\\s+)?\\w+)?(?:\\s*,\\s*[\\w.\"]+(?:\\s+(?:AS\\s+)?\\w+)?)*)");

	private final String url;
	private final Map<String, Connection> cns = new HashMap<>();
	private Connection cn = null;
	private final Set<Query> queries = new LinkedHashSet<>();

	DatabaseContext(String dbName)
	{	url = String.format("jdbc:derby:%s;create=true", dbName);
	}

	/**
	 * Makes the schema current; null stands for the default schema APP.
	 */
	void setSC(String schema) throws SQLException
	{
		String key = schema == null ? "" : schema.toUpperCase();
		cn = cns.get(key);
		if(cn == null || cn.isClosed())
		{
			cn = schema == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, schema, "");
			cn.setAutoCommit(true);
			cns.put(key, cn);
		}
	}

	/**
	 * The open connection, its current schema the task's.
	 */
	public Connection getCN()
	{	return cn;
	}

	public void regQry(Query query)
	{	queries.add(query);
	}

	/**
	 * The open queries that read the table, named upper-cased and without schema.
	 */
	public Set<Query> getQryRef(String table)
	{
		Set<Query> found = new LinkedHashSet<>();
		for(Query query : queries)
		{
			if(query.isClosed() || query.getSQL() == null)
				continue;
			Matcher m = FROM.matcher(query.getSQL());
			while(m.find())
				for(String item : m.group(1).split(","))
				{
					String name = item.trim().split("\\s+")[0].replace("\"", "");
					if(name.substring(name.lastIndexOf('.') + 1).equalsIgnoreCase(table))
						found.add(query);
				}
		}
		return found;
	}
}
