/*
 * Tests the zju.view building blocks: Views.attach picking a view for each data kind and
 * remembering it, GridData's caption row and text round trip, NaviView following tree edits,
 * MiniCore moving a scroll pane, the printing log view and the accept and cancel rules of the
 * dialog bases. Swing work goes through edt so the event thread does it, and empty edt calls let
 * queued layout events run before checks. Each test disposes the windows it opened.
 */
package zju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static zju.Swing.button;
import static zju.Swing.edt;
import static zju.Swing.showing;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

import zju.dat.GridData;
import zju.dat.ListData;
import zju.dat.TextData;
import zju.stream.ViewablePrintStream;
import zju.tree.Trees;

public class ViewsTest {
    /**
     * Public fields that ListView shows as columns, name first.
     */
    public static class Row {
        public String name;
        public Integer age;
    }

    @Test
    public void attachMakesTheViewOfEachKindOfData() {
        // Tab-separated text whose first line becomes the captions, leaving two data rows.
        GridData grid = new GridData("a\tb\n1\t2\n3\t4");
        GridView gv = (GridView) Views.attach(grid);
        assertEquals(2, gv.getRowCount());
        assertEquals("b", gv.getColumnName(1));
        assertSame(grid, gv.getData());
        // attach records the view, so viewOf finds it again for the same data.
        assertSame(gv, Views.viewOf(grid));

        ListData<Row> list = new ListData<>();
        Row r = new Row();
        r.name = "ann";
        list.getList().add(r);
        ListView lv = (ListView) Views.attach(list);
        assertEquals("ann", lv.getValueAt(0, 0));

        TextData text = new TextData("hello");
        TextView tv = (TextView) Views.attach(text);
        assertEquals("hello", tv.getText());
        // Editing the view writes the text back into its data.
        tv.setText("changed");
        assertEquals("changed", tv.getData().getText());

        Object any = 42;
        // Data of no known kind is shown as a label with its string form.
        assertEquals("42", ((JLabel) Views.attach(any)).getText());
        Views.detach(any);
        assertEquals(null, Views.viewOf(any));

        JScrollPane pane = Views.scroll(gv);
        // A second scroll call on the same view returns the pane made the first time.
        assertSame(pane, Views.scroll(gv));

        // a view of a class that was never registered is attached, its missing setter logged
        JButton unknown = new JButton();
        assertSame(unknown, Views.attach("text", unknown));
    }

    @Test
    public void gridDataTakesTheFirstRowAsCaptions() {
        // Cells may be separated by runs of spaces; the trailing newline adds no row.
        GridData spaced = new GridData("x  y\n5  6\n");
        assertEquals("x", spaced.getColumnName(0));
        assertEquals("6", spaced.getValueAt(0, 1));
        assertEquals(1, spaced.getRowCount());
        // Text is rebuilt with tabs and the system line separator, not the spaces it was read
        // with.
        assertEquals("x\ty" + System.lineSeparator() + "5\t6", spaced.text());
        spaced.setValueAt("7", 0, 1);
        assertEquals("x\ty" + System.lineSeparator() + "5\t7", spaced.text());
    }

    @Test
    public void naviViewLabelsTheTreeAndFollowsItsChanges() throws Exception {
        TextData root = new TextData(), a = new TextData(), b = new TextData();
        a.set("navigation_text", "Alpha");
        root.add(a);
        // Trees.view opens a frame whose first component is the NaviView for root; root itself is
        // not a row, so only a shows.
        JFrame frame = Trees.view(root);
        NaviView view = (NaviView) frame.getContentPane().getComponent(0);
        assertEquals(1, view.getRowCount());
        // The navigation_text property set on a becomes its label.
        assertEquals("Alpha", view.convertValueToText(view.getPathForRow(0).getLastPathComponent(), false, false, true, 0, false));
        // Adding on the event thread lets the view hear the change there and grow to two rows.
        edt(() -> root.add(b));
        assertEquals(2, view.getRowCount());
        // without a text of its own, the node shows its class's bean name and description
        Object node = view.getPathForRow(1).getLastPathComponent();
        assertEquals("TextData", view.convertValueToText(node, false, false, true, 1, false));
        assertEquals("TextData", ((JComponent) view.getCellRenderer().getTreeCellRendererComponent(view, node, false, false, true, 1, false)).getToolTipText());
        // Removing a takes its row away again.
        edt(() -> root.rmv(a));
        assertEquals(1, view.getRowCount());
        frame.dispose();
    }

    @Test
    public void miniCoreShowsTheVisibleAreaAndAClickMovesIt() throws Exception {
        JPanel big = new JPanel();
        big.setPreferredSize(new Dimension(1000, 1000));
        JScrollPane scroll = new JScrollPane(big);
        MiniCore mini = new MiniCore(big);
        JFrame frame = new JFrame();
        edt(() -> {
            // A null layout places the scroll pane and overview at fixed bounds: a 200 by 200
            // window onto a 1000 by 1000 panel.
            frame.setLayout(null);
            frame.add(scroll);
            frame.add(mini);
            scroll.setBounds(0, 0, 200, 200);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        // the core is sized while the overview still has no size
        edt(() -> { });
        // The overview is 100 by 100, so each of its pixels stands for 10 of the panel's.
        edt(() -> mini.setBounds(200, 0, 100, 100));
        edt(() -> {
            // Press and release at (50, 50), the middle of the overview.
            mini.dispatchEvent(new MouseEvent(mini, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
            mini.dispatchEvent(new MouseEvent(mini, MouseEvent.MOUSE_RELEASED, 0, 0, 50, 50, 1, false, MouseEvent.BUTTON1));
        });
        Point p = scroll.getViewport().getViewPosition();
        assertNotEquals(new Point(0, 0), p);
        // the view's centre goes where the overview was clicked: the middle of the 1000 pixels
        assertEquals(500, p.x + scroll.getViewport().getWidth() / 2, 15);
        frame.dispose();
    }

    @Test
    public void logViewShowsWhatIsPrinted() {
        // Whatever is printed is also kept as the view's text, lists in their toString form.
        ViewablePrintStream stream = new ViewablePrintStream(new ByteArrayOutputStream());
        stream.print(1);
        stream.println("a");
        stream.print(List.of(1, 2));
        stream.println(List.of(3));
        // println ends a line with "\n" here whatever the platform.
        assertEquals("1a\n[1, 2][3]\n", stream.view().getText());
    }

    /**
     * Shows the dialog non-modal so the call returns, then fires accept: a false accept must leave
     * it visible and not yet cancelled, and only hiding it must call cancel.
     */
    static void denyThenClose(JDialog dlg, Action accept, boolean[] cancelled) {
        edt(() -> {
            dlg.setModal(false);
            dlg.setVisible(true);
            accept.actionPerformed(null);
            assertTrue(dlg.isVisible());
            assertFalse(cancelled[0]);
            dlg.setVisible(false);
            assertTrue(cancelled[0]);
            dlg.dispose();
        });
    }

    @Test
    public void aDeniedAcceptKeepsTheDialogOpenAndALaterCloseCancels() {
        boolean[] plainCancelled = new boolean[1], storedCancelled = new boolean[1];
        // accept always refuses, and cancel records that it ran.
        AbstractDialog plain = new AbstractDialog() {
            protected boolean accept() { return false; }
            protected boolean cancel() { return plainCancelled[0] = true; }
        };
        denyThenClose(plain, plain.acceptAction, plainCancelled);
        // Same check for BaseDialog, whose property hooks do nothing here.
        BaseDialog stored = new BaseDialog() {
            protected void useProperties(Properties properties) { }
            protected void genProperties(Properties properties) { }
            protected boolean accept() { return false; }
            protected boolean cancel() { return storedCancelled[0] = true; }
        };
        denyThenClose(stored, stored.acceptAction, storedCancelled);
    }

    @Test
    public void dialogDemosPopTheirDialogFromAFrameButton() throws Exception {
        // Each demo main opens a frame whose button pops a dialog; both are disposed before the
        // next demo.
        for (Runnable main : new Runnable[]{() -> BaseDialog.main(null), () -> AbstractDialog.main(null)}) {
            edt(main);
            Frame frame = showing(JFrame.class);
            // doClick(0) clicks without holding the button pressed.
            edt(() -> button(((JFrame) frame).getContentPane(), "pop dlg").doClick(0));
            javax.swing.JDialog dlg = showing(javax.swing.JDialog.class);
            // the button pops the demo's dialog, owned by its frame
            assertSame(frame, dlg.getOwner());
            edt(() -> {
                dlg.dispose();
                frame.dispose();
            });
        }
    }
}
