package zju.dbms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
	/** a table's alias, which is no keyword that may follow the table */
	private static final String ALIAS = "(?:\\s+(?:AS\\s+)?(?!(?:JOIN|INNER|LEFT|RIGHT|FULL|CROSS|NATURAL|ON|USING|WHERE"
			+ "|GROUP|HAVING|ORDER|UNION|EXCEPT|INTERSECT|FETCH|OFFSET|FOR|WITH)\\b)\\w+)?";

	/** the tables a query reads: the lists after FROM and JOIN */
	private static final Pattern FROM = Pattern.compile(
			"(?i)\\b(?:FROM|JOIN)\\s+([\\w.\"]+" + ALIAS + "(?:\\s*,\\s*[\\w.\"]+" + ALIAS + ")*)");

	private final String url;
	private final Map<String, Connection> cns = new HashMap<>();
	private Connection cn = null;
	/** each query with the schema it ran in */
	private final Map<Query, String> queries = new LinkedHashMap<>();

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

	public void regQry(Query query) throws SQLException
	{	queries.put(query, cn.getSchema());
	}

	/**
	 * The open queries that read the table of the schema, both named without quotes. A table
	 * named without its schema is in the schema the query ran in.
	 */
	public Set<Query> getQryRef(String schema, String table)
	{
		Set<Query> found = new LinkedHashSet<>();
		for(Map.Entry<Query, String> entry : queries.entrySet())
		{
			Query query = entry.getKey();
			if(query.isClosed() || query.getSQL() == null)
				continue;
			// the SQL as the query ran it, its properties resolved
			Matcher m = FROM.matcher(Jvdb.resolveProperties(query.getSQL(), query));
			while(m.find())
				for(String item : m.group(1).split(","))
				{
					String name = item.trim().split("\\s+")[0].replace("\"", "");
					int dot = name.lastIndexOf('.');
					String sc = dot < 0 ? entry.getValue() : name.substring(0, dot);
					if(sc.equalsIgnoreCase(schema) && name.substring(dot + 1).equalsIgnoreCase(table))
						found.add(query);
				}
		}
		return found;
	}
}
