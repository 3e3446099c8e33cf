package zju.dbms.task;

import com.google.common.base.Preconditions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.derby.catalog.TypeDescriptor;

import zju.dbms.Column;
import zju.dbms.DatabaseContext;
import zju.dbms.Jvdb;
import zju.dbms.Types;
import zju.utl.TextUtil;

/**
 * <p>Creates a table</p>
 * <p>TASK CONFIGURATION FACILITIES</rb></br>
 * <dl>
 * 		<dt>{@linkplain #setTable(String)}</dt><dd>Sets the table name.</dd>
 * 		<dt>{@linkplain #setKey(String...)}</dt><dd>Sets key fields.</dd>
 * 		<dt>{@linkplain #addColumn(String, Class, boolean, Object, int)}</dt><dd>Adds a field with specified configuration.</dd>
 * 		<dt>{@linkplain #addColumn(String, Class, boolean, Object)}</dt><dd>Adds a field bearing default increment.</dd>
 * 		<dt>{@linkplain #addColumn(String, Class, boolean)}</dt><dd>Adds a field with no specified default.</dd>
 * 		<dt>{@linkplain #addCol(String, Class)}</dt><dd>Adds a field allowing null values and no default.</dd>
 * 		<dt>{@linkplain #addCol(String)}</dt><dd>Adds a field of String type.</dd>
 * 		<dt>{@linkplain #rmvCol(String)}</dt><dd>Removes a field.</dd>
 * 		<dt>{@linkplain #setForced(boolean)}</dt><dd>Sets a flag to indicate whether 
 * 		    to erase the existing table if one with the same identifier exists in 
 * 		    the search space.</dd>
 * </dl>
 */
public class CreateTableTask extends AbstractTableTask
{
	private static final long serialVersionUID = -505226278290429951L;

	/**
	 * @param tbName name of target table to be created.
	 */
	public CreateTableTask(String tbName)
	{	super(tbName);
	}

	public CreateTableTask()
	{	this(null);
	}

	public static void main(String[] args)
	{
		CreateTableTask task = new CreateTableTask();
		task.setForced(false);

		Jvdb.setDB("temp_db");
		Jvdb.setSC("app");

		task.setTable("tableAD");
		task.addColumn("fd_a", int.class, true, 1, 1);
		task.addColumn("fd_b", double.class, true, 0.0, 0);
		task.addColumn("fd_c", String.class, true, "baba! aa", 32);
		task.addColumn("fd_d", boolean.class, true, true, 0);
		task.setKey("fd_a");
		Jvdb.run(task);
	}

	/**
	 * Keyed by lower-cased caption. Insertion order fixes the column order in CREATE TABLE, and
	 * re-adding a name in any case replaces the column but keeps its first position.
	 */
	protected LinkedHashMap<String, Column> colMap = new LinkedHashMap<>();

	/**
	 * inc is the identity increment for auto-increment types and the length for variable-length
	 * types. For an identity column def is the start value.
	 */
	public void addColumn(String cap, Class<?> cls, boolean nul, Object def, int inc)
	{
		if(cap == null || cap.trim().isEmpty())
			throw new NullPointerException("Must specify a valid field name.");
		Column col = new Column();
		col.cap = cap;
		col.cls = cls;
		col.nul = nul;
		col.def = def;
		col.inc = inc;
		colMap.put(cap.toLowerCase(), col);
	}

	public void addColumn(String cap, Class<?> cls, boolean nul, Object def)
	{	addColumn(cap, cls, nul, def, 0);
	}

	public void addColumn(String cap, Class<?> cls, boolean nul)
	{	addColumn(cap, cls, nul, null, 0);
	}

	/**
	 * Adds a field with no specified default value.</br>
	 * Such field is null-nullable. 
	 * @param cap caption of the added field.
	 * @param cls data type of the added field.
	 */
	public void addCol(String cap, Class<?> cls)
	{	addColumn(cap, cls, true, null, 0);
	}

	/**
	 * Adds a field of String type.
	 * @param cap caption of the added field.
	 */
	public void addCol(String cap)
	{	addColumn(cap, String.class, true, null, 0);
	}

	/**
	 * Keys are lower-cased, so the name must be given in lower case to match.
	 */
	public void rmvCol(String name)
	{	colMap.remove(name);
	}

	private LinkedHashSet<String> keySet = new LinkedHashSet<>();

	/**
	 * Returns an array of String indicative to all primary fields for a table being created.
	 * @return an array of String indicative to all primary fields for a table being created, 
	 * never <code>null</code>
	 */
	public String[] getKey()
	{	return keySet.toArray(new String[0]);
	}

	/**
	 * <p>Declares {@link String the primary ke}<code></code> for the table being created.</p>
	 * <p><b>CAUTION</b>: Key fields must have been added to targe table via {@linkplain #addCol(String, Class)}.</br>
	 * Invocation of this method with key fields specified before such addition would have <b>NO EFFECT</b></p>
	 * @param cols optional primary key fields, <code>null</code> value acceptable.
	 */
	public void setKey(String... cols)
	{
		// Earlier keys are discarded first. Names are looked up in the lower-cased column keys, so
		// keys must be added after their columns and named in lower case, and unknown names are
		// only printed and skipped.
		keySet.clear();
		if(cols == null)
			return;
		for(String col : cols )
			if(!colMap.containsKey(col))
				System.err.format("'%s' is not a field of table '%s'.", col, getTable());
			else
				keySet.add(col);
	}

	private boolean forced = false;

	public boolean isForced()
	{	return forced;
	}

	public void setForced(boolean forced)
	{	this.forced = forced;
	}

	private static String colSql = TextUtil.load(CreateTableTask.class, "ListColumn.sql");

	@Override
	public void execute(DatabaseContext dc) throws SQLException
	{
		Preconditions.checkNotNull(dc, "Must specify a valid database context");
		Preconditions.checkState(!colMap.isEmpty(), "No column was added, table creation script will not be generated.");
		String tb = Preconditions.checkNotNull(getTable(), "Must specify a valid table name via setTable(...)");
		ResultSet rs = null;

		Connection cn = dc.getCN();
		LinkedList<Column> lsCol = new LinkedList<>();
		LinkedList<String> lsAlt = new LinkedList<>();

		/*************************************************
		 * 探测模式 "cn.getSchema()" 下是否已有名为 "tb" 的表存在.
		 *************************************************/
		{
			// Reads the existing columns of the table in the current schema. An empty result means
			// the table must be created.
			PreparedStatement check = cn.prepareStatement(colSql);
			check.setString(1, cn.getSchema());
			check.setString(2, tb);

			check.execute();
			rs = check.getResultSet();
			while(rs.next())
			{
				Column c = new Column();
				c.cap = rs.getString("CAP");
				TypeDescriptor desc = (TypeDescriptor) rs.getObject("CLS");
				c.nul = desc.isNullable();
				c.cls = Types.cast(desc.getJDBCTypeId());
				c.def = rs.getObject("DEF");
				// For strings inc holds the maximum width, mirroring how addColumn uses it.
				if(c.cls == String.class)
					c.inc = desc.getMaximumWidth();
				else
					c.inc = rs.getInt("INC");
				lsCol.add(c);
				// Identity columns get a restart statement using their default as start value. For
				// example, def 1 gives "RESTART WITH 1".
				if(c.inc > 0 && Types.isAutInc(c.cls))
					lsAlt.add(String.format("ALTER TABLE %s ALTER COLUMN %s RESTART WITH %d", getTable(), c.cap, c.def == null ? 0 : c.def));
			}
			rs.close();
			check.close();
		}
		if(lsCol.isEmpty())
		{
			StringBuilder script = new StringBuilder();
			script.append("CREATE TABLE " + tb + "\n");
			script.append("(");
			for(Column col : colMap.values())
			{
				script.append("\n\t" + col.cap);

				script.append(" " + Types.cast(col.cls));
				// For example, addColumn("fd_a", int.class, true, 1, 1) yields "GENERATED ALWAYS
				// AS IDENTITY (START WITH 1, INCREMENT BY 1)". Length and DEFAULT are then
				// omitted.
				if(Types.isAutInc(col.cls) && col.inc > 0)
				{	String format = " GENERATED ALWAYS AS IDENTITY (START WITH %s, INCREMENT BY %d)";
					script.append(String.format(format, col.def != null ? col.def : "0", col.inc));
				}
				else
				{
					// inc serves as the length here, so width 32 gives "(32)".
					if(Types.isVarLen(col.cls))
						script.append(String.format("(%d)", col.inc));
					if(col.def != null)
						if(col.cls == String.class)
							script.append(String.format(" DEFAULT '%s'", col.def));
						else
							script.append(String.format(" DEFAULT %s", col.def));
				}
				if(!col.nul)
					script.append(" NOT NULL");
				// Every column ends with a comma. It is removed below when there is no key.
				script.append(",");
			}
			if(getKey() != null && getKey().length > 0)
			{	script.append("\n\tPRIMARY KEY (");
				for(String key : getKey())
					script.append(key + ", ");
				// Drops the ", " after the last key.
				script.delete(script.length() - 2, script.length());
				script.append(")");
			}
			else
				script.deleteCharAt(script.length() - 1);
			script.append("\n)");
			System.out.println(script);
			Statement create = cn.createStatement();
			create.execute(script.toString());
			create.close();

		}
		else if(!isForced())
			System.err.format("Table '%s.%s' alreay exists.\n", cn.getSchema(), tb);
		else
		{

			// A forced run keeps the existing table and its columns, ignoring colMap. It only
			// deletes all rows and restarts identity columns. Queries on the table are closed
			// first and re-run afterwards.
			Set<Query> queries = dc.getQryRef(cn.getSchema(), tb);
			for(Query qy : queries)
				qy.close();
			String delSql = String.format("DELETE FROM %s", getTable());
			Statement del = cn.createStatement();
			System.out.format("%s (Forced  Cleanup)\n", delSql);
			del.execute(delSql);
			del.close();
			for(String altSql : lsAlt)
			{
				Statement alt = cn.createStatement();
				System.out.format("%s (Forced reset of auto increment field)\n", altSql);
				alt.execute(altSql);
				alt.close();
			}
			for(Query qy : queries)
				Jvdb.run(qy);
		}
	}

	@Override
	public boolean handleSQLException(SQLException e)
	{
		// Only SQLState X0Y32 counts as handled, with its message sent to stderr.
		if(e.getSQLState().equals("X0Y32"))
		{
			System.err.format("%s\n", e.getMessage());
			return true;
		}
		return false;
	}
}
