/*
 * Tests that a PropertySheet bound to a four-property bean edits that bean through its Swing
 * editors, and that a colour dialog can be cancelled. The helper editor finds the component that
 * edits a named property in the sheet. Button editors are clicked through invokeLater so the click
 * runs on the event thread without the test thread waiting for it. The test then fetches the
 * dialog with showing and accepts or cancels it by calling its actions directly.
 */
package zju.view.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import zju.view.FontChooser;

public class PropertySheetTest {
    /**
     * Each property has a different type, so each is shown in a different kind of editor: a text
     * field, a combo box, or a button that opens a dialog. The starting values differ from the
     * ones the tests set.
     */
    public static class Bean {
        private String text = "a";
        private boolean flag = true;
        private Color colour = Color.red;
        private Font font = new Font(Font.DIALOG, Font.PLAIN, 12);
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public boolean isFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }
        public Color getColour() { return colour; }
        public void setColour(Color colour) { this.colour = colour; }
        public Font getFont() { return font; }
        public void setFont(Font font) { this.font = font; }
    }

    /**
     * Takes the parent of the first label and reads its children as label and editor pairs,
     * stepping by two. If no label matches, an AssertionError carrying the property name is
     * thrown.
     */
    static Component editor(PropertySheet sheet, String name) {
        Component[] cells = parts(sheet, JLabel.class).get(0).getParent().getComponents();
        for (int i = 0; i < cells.length; i += 2)
            if (((JLabel) cells[i]).getText().equals(name)) return cells[i + 1];
        throw new AssertionError(name);
    }

    @Test
    public void editingEachKindOfValueSetsItOnTheBean() throws Exception {
        Bean bean = new Bean();
        PropertySheet sheet = new PropertySheet();
        sheet.setBean(bean);
        edt(() -> {
            ((JTextField) editor(sheet, "text")).setText("typed");
            ((JComboBox<?>) editor(sheet, "flag")).setSelectedItem("False");
        });
        assertEquals("typed", bean.getText());
        assertEquals(false, bean.isFlag());

        SwingUtilities.invokeLater(((JButton) editor(sheet, "colour"))::doClick);
        ColorEditorDialog colours = showing(ColorEditorDialog.class);
        edt(() -> {
            parts(colours.getContentPane(), JColorChooser.class).get(0).setColor(Color.green);
            // A null event is enough here, because the action is called directly instead of
            // through a button.
            colours.acceptAction.actionPerformed(null);
        });
        assertEquals(Color.green, bean.getColour());

        SwingUtilities.invokeLater(((JButton) editor(sheet, "font"))::doClick);
        FontEditorDialog fonts = showing(FontEditorDialog.class);
        edt(() -> {
            FontChooser chooser = parts(fonts.getContentPane(), FontChooser.class).get(0);
            // The assertion below checks the font size, so the first spinner in the chooser is
            // taken to be the size spinner.
            parts(chooser, JSpinner.class).get(0).setValue(20);
            fonts.acceptAction.actionPerformed(null);
        });
        assertEquals(20, bean.getFont().getSize());
    }

    @Test
    public void aNewBeanIsLaidOutWhileTheSheetIsShown() throws Exception {
        PropertySheet sheet = new PropertySheet();
        sheet.setBean(new Bean());
        JFrame frame = new JFrame();
        edt(() -> {
            frame.add(sheet);
            frame.pack();
            frame.setVisible(true);
        });
        edt(() -> sheet.setBean(new Bean()));
        // The empty task runs after any events queued by the setBean call above, so their layout
        // has happened before the width is read.
        edt(() -> { });
        assertTrue(editor(sheet, "text").getWidth() > 0);
        edt(frame::dispose);
    }

    @Test
    public void cancellingTheColourDialogRestoresTheOldColour() throws Exception {
        ColorEditor editor = new ColorEditor();
        editor.setValue(Color.blue);
        ColorEditorDialog dialog = (ColorEditorDialog) editor.getCustomEditor();
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        showing(ColorEditorDialog.class);
        edt(() -> {
            parts(dialog.getContentPane(), JColorChooser.class).get(0).setColor(Color.yellow);
            // The editor's value follows the chooser straight away, before any accept. Cancelling
            // must therefore put back blue, which the last assertion checks.
            assertEquals(Color.yellow, editor.getValue());
            dialog.cancelAction.actionPerformed(null);
        });
        assertEquals(Color.blue, editor.getValue());
    }
}
