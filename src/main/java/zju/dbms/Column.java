package zju.dbms;

import java.io.Serializable;

/**
 * Description of a table column, as tasks declare it and as table models read it from metadata.
 */
public class Column implements Serializable
{
	private static final long serialVersionUID = 2412958130379215642L;
	/** column name */
	public String cap;
	/** Java type */
	public Class<?> cls;
	/** nullable */
	public boolean nul;
	/** default value; for an identity column its start value */
	public Object def;
	/** identity increment for integer types, length for variable-length types */
	public int inc;
}
