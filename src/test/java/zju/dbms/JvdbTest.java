/*
 * Integration tests of Jvdb and its tasks on a fresh embedded Derby database in a temporary folder
 * per test, with schema zju current by default. Each test captures stdout and stderr, because
 * tasks echo their SQL to stdout and errors are printed to stderr, and the assertions read those
 * captures. The helper count runs a one-value query through Jvdb.query and closes it, and tableAB
 * creates a two-column table in the current schema. The tests cover creating and deleting schemas
 * and tables, batched insertion, table models over failing metadata, error reports and the query
 * views.
 */
package zju.dbms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.dbms.task.AbstractQuery;
import zju.dbms.task.CreateSchemaTask;
import zju.dbms.task.CreateTableTask;
import zju.dbms.task.DeleteSchemaTask;
import zju.dbms.task.DeleteTableTask;
import zju.dbms.task.InsertionTask;
import zju.dbms.task.Query;
import zju.view.Views;

public class JvdbTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
    private PrintStream oldOut, oldErr;

    @Before
    public void capture() {
        oldOut = System.out;
        oldErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        // Each test gets its own database folder, so the static map of contexts in Jvdb makes a
        // new DatabaseContext rather than reusing connections from an earlier test.
        Jvdb.setDB(tmp.getRoot().getPath() + "/test_db");
        // Set again before every test because a test may switch the static schema, for example to
        // app, which would otherwise carry into the next one.
        Jvdb.setSC("zju");
    }

    @After
    public void restore() {
        System.setOut(oldOut);
        System.setErr(oldErr);
    }

    /**
     * rs.first() only works on a scrollable result set; closing the query afterwards also makes
     * getQryRef skip it.
     */
    static long count(String sql) throws SQLException {
        Query q = Jvdb.query(sql);
        ResultSet rs = q.getRS();
        rs.first();
        long n = rs.getLong(1);
        q.close();
        return n;
    }

    static void tableAB() {
        CreateTableTask task = new CreateTableTask("tableAB");
        // Arguments follow Column: name, Java type, nullable, default, and inc, which is 0 as
        // neither column is an identity or of variable length.
        task.addColumn("fd_b", double.class, true, 0.0, 0);
        task.addColumn("fd_d", boolean.class, true, true, 0);
        Jvdb.run(task);
    }

    @Test
    public void createSchemaWorksOnAFreshDatabaseAndReportsAnExistingOne() throws SQLException {
        CreateSchemaTask task = new CreateSchemaTask("abc");
        Jvdb.run(task);
        assertEquals(1, count("SELECT COUNT(*) FROM SYS.SYSSCHEMAS WHERE SCHEMANAME = 'ABC'"));
        assertEquals("", err.toString());
        Jvdb.run(task);
        // The second run finds the schema already there; the expected text lacks the SQL state
        // prefix that reportSQLExp prints.
        assertEquals("Schema 'ABC' already exists.\n", err.toString());
    }

    @Test
    public void createTableThenForcedRunEmptiesItRestartsTheIdentityAndRerunsItsQueries() throws SQLException {
        Jvdb.setSC("app");
        CreateTableTask task = new CreateTableTask("tableAD");
        // fd_a is an int identity with start 1 and increment 1, and fd_c text of length 32 with
        // the given default.
        task.addColumn("fd_a", int.class, true, 1, 1);
        task.addColumn("fd_b", double.class, true, 0.0, 0);
        task.addColumn("fd_c", String.class, true, "baba! aa", 32);
        task.addColumn("fd_d", boolean.class, true, true, 0);
        task.setKey("fd_a");
        Jvdb.run(task);
        assertTrue(out.toString().contains("CREATE TABLE TABLEAD"));
        // Only fd_b is given, so fd_a comes from the identity and fd_c and fd_d from their
        // defaults.
        Jvdb.query("INSERT INTO tableAD (fd_b) VALUES (1.5), (2.5)");
        // Kept open and named with its schema, so the forced run has to find it through getQryRef
        // as reading APP.TABLEAD.
        Query open = Jvdb.query("SELECT fd_a, fd_c FROM app.tableAD");
        assertEquals(2, open.getRC());
        // the identity is read-only, the text column is not
        assertFalse(open.getTableModel().isCellEditable(0, 0));
        assertTrue(open.getTableModel().isCellEditable(0, 1));
        // Run again without force on the existing table, the task reports it and the two rows
        // stay.
        Jvdb.run(task);
        assertTrue(err.toString().contains("TABLEAD' alreay exists"));
        assertEquals(2, count("SELECT COUNT(*) FROM tableAD"));
        task.setForced(true);
        // Forced, the run empties the table and restarts the identity: the open query stays open
        // but now has 0 rows, and the next insert gets fd_a 1 again.
        Jvdb.run(task);
        assertFalse(open.isClosed());
        assertEquals(0, open.getRC());
        Jvdb.query("INSERT INTO tableAD (fd_b) VALUES (3.5)");
        assertEquals(1, count("SELECT MAX(fd_a) FROM tableAD"));
        assertEquals("baba! aa", Jvdb.query("SELECT fd_c FROM tableAD").getTableModel().getValueAt(0, 0));
        assertFalse(err.toString().contains("SQL state"));
    }

    @Test
    public void insertionRunsEveryRowThroughOnePreparedStatement() throws SQLException {
        tableAB();
        InsertionTask task = new InsertionTask();
        task.setTable("tableAB");
        task.setFields("fd_b", "fd_d");
        // Each pass adds one row and runs the task again; 1000 rows in the end means rows already
        // inserted are not inserted again, which would give 500500.
        for (int i = 0; i < 1000; i++) {
            task.addValues(i + 1, i % 2);
            Jvdb.run(task);
        }
        assertEquals(1000, count("SELECT COUNT(*) FROM zju.tableAB"));
        // i % 2 is 1 for every odd i, so half of the 1000 rows, 500, have fd_d true.
        assertEquals(500, count("SELECT COUNT(*) FROM tableAB WHERE fd_d"));
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of INSERT INTO texts: exactly one statement was printed for all runs.
        assertEquals(1, out.toString().split("INSERT INTO", -1).length - 1);
        assertEquals("", err.toString());
    }

    @Test
    public void deleteTableDropsItAndReportsAMissingOne() throws SQLException {
        tableAB();
        Jvdb.run(new DeleteTableTask("tableAB"));
        assertEquals(0, count("SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLENAME = 'TABLEAB'"));
        Jvdb.run(new DeleteTableTask("tableAB"));
        // The drop of a missing table is printed as the bare message, not with the SQL state
        // prefix.
        assertTrue(err.toString().startsWith("'DROP TABLE' cannot be performed on 'TABLEAB' because it does not exist."));
    }

    @Test
    public void deleteSchemaDropsItsTablesAndClosesOnlyTheirQueries() throws SQLException {
        // T1 exists in both schemas, so only the schema decides which queries read a dropped
        // table.
        for (String table : new String[]{"zju.t1", "zju.t2", "app.t1", "app.a1"})
            Jvdb.query("CREATE TABLE " + table + " (c INT)");
        // ${table} resolves to T1 without a schema, so it counts as a table of ZJU, the schema the
        // query ran in.
        AbstractQuery named = new AbstractQuery("SELECT * FROM ${table}");
        named.set("table", "T1");
        Jvdb.run(named);
        // APP.A1 is qualified and survives, but the bare T2 is in ZJU, so this join must be closed
        // with the schema.
        Query join = Jvdb.query("SELECT * FROM APP.A1 JOIN T2 ON APP.A1.C = T2.C");
        // Same table name as the dropped ZJU.T1 but another schema, so this query must stay open.
        Query other = Jvdb.query("SELECT * FROM APP.T1");
        Jvdb.run(new DeleteSchemaTask("zju"));
        assertTrue(named.isClosed());
        assertTrue(join.isClosed());
        assertFalse(other.isClosed());
        assertEquals(0, count("SELECT COUNT(*) FROM SYS.SYSSCHEMAS WHERE SCHEMANAME = 'ZJU'"));
        Jvdb.run(new DeleteSchemaTask("zju"));
        assertEquals("Schema 'ZJU' does not exist\n", err.toString());
    }

    @Test
    public void tableModelsShowNoColumnsWhenTheMetadataFails() {
        // Metadata whose second column names a class that cannot be loaded while the first is
        // valid; both models must then show no columns instead of failing.
        ResultSetMetaData meta = (ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResultSetMetaData.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getColumnCount": return 2;
                        case "getColumnClassName": return (int) a[0] == 1 ? "java.lang.String" : "no.such.Type";
                        case "isAutoIncrement": return false;
                        case "getColumnLabel": return "c";
                        default: return 0;
                    }
                });
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResultSet.class}, (p, m, a) -> meta);
        for (TableModel model : new TableModel[]{new ResultSetTableModel(rs), new QueryTableModel(rs)})
            assertEquals(0, model.getColumnCount());
    }

    @Test
    public void unhandledStatesAreReported() {
        // The misspelled keyword is a syntax error the query does not handle, so it is printed
        // with the SQL state prefix.
        Jvdb.query("SELEKT 1");
        assertTrue(err.toString().startsWith("SQL state 42X01: "));
    }

    @Test
    public void queryViewShowsTheRowsWritesEditsAndEmptiesOnClose() throws SQLException {
        tableAB();
        Jvdb.query("INSERT INTO tableAB VALUES (1.0, true), (2.0, false)");
        AbstractQuery query = new AbstractQuery("SELECT * FROM ${table}");
        query.set("table", "tableAB");
        // the view is shown before the query runs
        QueryView view = (QueryView) Views.attach(query);
        Jvdb.run(query);
        assertEquals(2, query.getRC());
        // -1 for this SELECT, against 2 for the UPDATE at the end, one per changed row.
        assertEquals(-1, query.getUC());
        assertEquals(2, view.getRowCount());
        assertEquals(2, view.getColumnCount());
        assertEquals("FD_D", view.getColumnName(1));
        assertEquals(2.0, view.getValueAt(1, 0));
        // The edit goes through the view; switching to schema app makes count run on another
        // connection, which sees 7.0 only if the edit was committed.
        view.setValueAt(7.0, 0, 0);
        // committed: another connection reads it while the view is open
        Jvdb.setSC("app");
        assertEquals(1, count("SELECT COUNT(*) FROM zju.tableAB WHERE fd_b = 7.0"));
        query.close();
        // Closing the query leaves the view's model with no rows, while the table still holds both
        // for the UPDATE below.
        assertEquals(0, view.getModel().getRowCount());
        assertEquals(2, Jvdb.query("UPDATE zju.tableAB SET fd_d = true").getUC());
    }

    @Test
    public void resultSetTableViewShowsAScrollableResultSet() throws SQLException {
        tableAB();
        Jvdb.query("INSERT INTO tableAB VALUES (1.0, true), (2.0, false), (3.0, true)");
        // ORDER BY fixes the row order, so row 2 holds 3.0.
        ResultSetTableView view = new ResultSetTableView(Jvdb.query("SELECT fd_b FROM tableAB ORDER BY fd_b").getRS());
        assertEquals(3, view.getRowCount());
        assertEquals(3.0, view.getValueAt(2, 0));
    }
}
