/*
 * Tests the lookup popups of this package on real Swing components: BaseLookup filtering a pool by
 * the typed prefix and filling its field from keys and clicks, its behaviour with an empty pool
 * and a changed target, PathLookup listing a folder's entries, and the demo in
 * JTextComponentVerify.main. Work on components runs on the event thread through Swing.edt, waits
 * cover the lookup's delay, and each test disposes its frames.
 */
package zju.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zju.Swing.button;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LookupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the popup's items straight from the model of its list, which this package can reach.
     */
    static <T> List<T> shown(BaseLookup<T> lookup) {
        ListModel<T> model = lookup.jlist.getModel();
        List<T> items = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) items.add(model.getElementAt(i));
        return items;
    }

    /** Types the text and waits for the lookup's delay to pass. */
    static void type(JTextField field, String text) throws InterruptedException {
        edt(() -> field.setText(text));
        // The sleep lets the lookup's delay pass; the empty edt call then returns only after the
        // event thread has run the events queued before it, so the list is filled when read.
        Thread.sleep(400);
        edt(() -> { });
    }

    static void key(JTextField field, int code) {
        edt(() -> {
            // Both press and release are sent, as a real key stroke gives.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /** Shows the field in a frame with the lookup's popup, as focus from another field does. */
    static JFrame show(JTextField field, BaseLookup<?> lookup) {
        JFrame frame = new JFrame();
        // The target is set before the field is shown, and showLookup opens the popup directly, in
        // place of a focus gain.
        lookup.setTarget(field);
        edt(() -> {
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            lookup.showLookup();
        });
        return frame;
    }

    @Test
    public void typingFiltersThePoolByPrefixAndKeysAndClicksFillTheField() throws Exception {
        JTextField field = new JTextField(20);
        BaseLookup<String> lookup = new BaseLookup<String>() {
            @Override
            protected String decode(String text) {
                return text;
            }
        };
        lookup.setDelay(100);
        // Of aaa, bb, aab and abc, only aaa and aab start with aa, and they stay in pool order.
        lookup.setPool(new String[]{"aaa", "bb", "aab", "abc"});
        JFrame frame = show(field, lookup);
        type(field, "aa");
        assertEquals(Arrays.asList("aaa", "aab"), shown(lookup));
        // DOWN moves to the next match and writes it into the field; UP goes back to aaa.
        key(field, KeyEvent.VK_DOWN);
        assertEquals("aab", field.getText());
        key(field, KeyEvent.VK_UP);
        assertEquals("aaa", field.getText());
        // nothing matches: the whole pool is offered
        type(field, "z");
        assertEquals(4, shown(lookup).size());
        // With the whole pool shown, index 1 is bb, and one click writes it into the field.
        edt(() -> {
            lookup.jlist.setSelectedIndex(1);
            lookup.jlist.dispatchEvent(new MouseEvent(lookup.jlist, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
        assertEquals("bb", field.getText());
        edt(frame::dispose);
    }

    @Test
    public void keysWithoutASelectionClicksAndAnotherTargetLeaveTheLookupWorking() throws Exception {
        JTextField field = new JTextField("x", 20), other = new JTextField(20);
        BaseLookup<String> lookup = new BaseLookup<String>() {
            @Override
            protected String decode(String text) {
                return text;
            }
        };
        // An empty pool leaves nothing to select, so UP keeps the field at x.
        lookup.setPool(new String[0]);
        JFrame frame = show(field, lookup);
        key(field, KeyEvent.VK_UP);
        assertEquals("x", field.getText());
        // A click on the field with an empty list must not throw.
        edt(() -> field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        edt(() -> {
            frame.add(other, java.awt.BorderLayout.SOUTH);
            frame.pack();
            lookup.setTarget(other);
        });
        // Moving the target takes the lookup's key listener off the old field and puts one on the
        // new.
        assertEquals(0, field.getKeyListeners().length);
        assertEquals(1, other.getKeyListeners().length);
        edt(frame::dispose);
        // a failed text keeps the focus unless it goes to no component of this application
        JTextComponentVerify verify = new JTextComponentVerify() {
            @Override
            protected boolean pass(String text) {
                return false;
            }
        };
        verify.setTarget(field);
        edt(() -> {
            // The focus event has no opposite component, and the listeners are called directly;
            // the test only needs them not to throw.
            for (java.awt.event.FocusListener l : field.getFocusListeners())
                l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST, false, null));
        });
    }

    @Test
    public void pathLookupListsTheEntriesOfATypedFolder() throws Exception {
        tmp.newFile("one.txt");
        tmp.newFolder("two");
        JTextField field = new JTextField(20);
        PathLookup lookup = new PathLookup();
        JFrame frame = show(field, lookup);
        // The trailing separator lists the whole folder: the file one.txt and the folder two.
        type(field, tmp.getRoot().getPath() + File.separator);
        List<File> shown = shown(lookup);
        assertEquals(2, shown.size());
        assertTrue(shown.contains(new File(tmp.getRoot(), "two")));
        // Adding o narrows to entries starting with o, which leaves only one.txt.
        type(field, tmp.getRoot().getPath() + File.separator + "o");
        assertEquals(Arrays.asList(new File(tmp.getRoot(), "one.txt")), shown(lookup));
        edt(frame::dispose);
    }

    @Test
    public void verifyDemoShowsTwoFieldsAndAButtonThatPrints() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true));
            // main runs on the event thread, while showing polls from the test thread for the
            // frame it opens.
            edt(() -> JTextComponentVerify.main(null));
            JFrame frame = showing(JFrame.class);
            assertEquals(2, parts(frame.getContentPane(), JTextField.class).size());
            // doClick(0) presses with no pause, and the text with its spaces must equal the
            // button's exactly.
            edt(() -> button(frame.getContentPane(), " BB ").doClick(0));
            edt(frame::dispose);
        } finally {
            System.setOut(out);
        }
        // Exactly one printed line means the click ran the action once.
        assertEquals("I'm pressed!" + System.lineSeparator(), printed.toString());
    }
}
