/*
 * Checks the font editor's custom dialog end to end: a choice made in its FontChooser lists and
 * size spinner must show up at once as the editor's value, and cancelling must restore the font
 * set before. Everything touching the dialog runs in one invokeAndWait block on the event thread,
 * with the dialog made non-modal so setVisible does not block there. Every property change the
 * editor fires must carry a Font.
 */
package zju.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static zju.Swing.parts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zju.view.editor.FontEditor;
import zju.view.editor.FontEditorDialog;

public class FontChooserTest {
    @Test
    public void pickingAFontReachesTheEditorAndCancelRestoresIt() throws Exception {
        FontEditor editor = new FontEditor();
        Font old = new Font(Font.SERIF, Font.PLAIN, 12);
        editor.setValue(old);
        // The custom editor is the dialog itself, and the chooser is found inside its content
        // pane.
        FontEditorDialog dialog = (FontEditorDialog) editor.getCustomEditor();
        List<Object> seen = new ArrayList<>();
        editor.addPropertyChangeListener(e -> seen.add(e.getNewValue()));
        FontChooser chooser = parts(dialog.getContentPane(), FontChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            dialog.setModal(false);
            dialog.setVisible(true);
            JList<?> families = parts(chooser, JList.class).get(0);
            JList<?> styles = parts(chooser, JList.class).get(1);
            // The test expects the family list in the same order as the graphics environment's
            // names.
            String family = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[0];
            families.setSelectedIndex(0);
            // The style list is expected in the order of the Font constants, so index Font.BOLD
            // selects bold.
            styles.setSelectedIndex(Font.BOLD);
            parts(chooser, JSpinner.class).get(0).setValue(30);
            // The editor's value already reflects the choice before any accept.
            Font picked = (Font) editor.getValue();
            assertEquals(family, picked.getFamily());
            assertEquals(Font.BOLD, picked.getStyle());
            assertEquals(30, picked.getSize());
            dialog.getCancelAction().actionPerformed(null);
            dialog.dispose();
        });
        assertEquals(old, editor.getValue());
        assertNotEquals(0, seen.size());
        for (Object v : seen) assertEquals(Font.class, v.getClass());
    }
}
