/*
 * Stores a table name for table tasks, normalized to trimmed upper case, with null becoming an
 * empty string.
 */
package zju.dbms.task;

public abstract class AbstractTableTask extends AbstractTask
{
	private static final long serialVersionUID = -595438122126983902L;
	/**
	 * table name
	 */
	protected String tb = null;

	public String getTable()
	{	return tb;
	}

	/**
	 * For example, " tableA " becomes "TABLEA". Because of the null check, the stored name is
	 * never null after this call.
	 */
	public void setTable(String tbName)
	{	tb = (tbName == null ? "" : tbName.trim()).toUpperCase();
	}

	public AbstractTableTask(String tbName)
	{	setTable(tbName);
	}

	public AbstractTableTask()
	{	setTable(null);
	}

}
