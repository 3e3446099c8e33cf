/*
 * Starts each project dialog through its main on the event queue, waits for it with showing, and
 * drives it inside edt. It then reads back what PropUtil stored for that dialog's class. The
 * checks cover accept being enabled only for names that are free on disk, the help text, the four
 * design types, what is remembered for the chosen type, and the load dialog taking the project
 * name from its path.
 */
package zju.prj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.io.File;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.prj.dlg.MovPrjDlg;
import zju.prj.dlg.PrjLodDlg;
import zju.prj.dlg.PrjNewDlg;
import zju.prj.dlg.RutIniDlg;
import zju.utl.PropUtil;
import zju.view.TypeList;

/** The project dialogs run on their own, without a project, as their mains start them (a test class in
 * zju.prj.dlg would hide the help texts that the dialogs load beside their classes). */
public class ProjectDialogsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newDialogListsDesignTypesChecksNamesOnDiskAndRemembers() throws Exception {
        // Deleting the stored properties first keeps values from an earlier run out of the dialog.
        new File(PropUtil.path(PrjNewDlg.class)).delete();
        java.awt.EventQueue.invokeLater(() -> PrjNewDlg.main(null));
        PrjNewDlg dlg = showing(PrjNewDlg.class);
        String taken = tmp.getRoot().getPath();
        edt(() -> {
            assertEquals(4, parts(dlg.getContentPane(), TypeList.class).get(0).getModel().getSize());
            assertTrue(parts(dlg.getContentPane(), JTextArea.class).get(0).getText().contains("Project Name"));
            // The temporary root already exists on disk, so accept is disabled; a child that does
            // not exist yet enables it.
            dlg.setProjectName(taken);
            assertFalse(dlg.acceptAction.isEnabled());
            dlg.setProjectName(taken + "/new");
            assertTrue(dlg.acceptAction.isEnabled());
            // Calling the action directly closes the dialog and stores its values for PrjNewDlg.
            dlg.acceptAction.actionPerformed(null);
        });
        assertEquals(taken + "/new", PropUtil.load(PrjNewDlg.class).getProperty("name"));
        // With the list left as it opened, the remembered type is stored by its class name,
        // java.lang.Integer.
        assertEquals("java.lang.Integer", PropUtil.load(PrjNewDlg.class).getProperty("type"));
        // with no type chosen none is remembered
        java.awt.EventQueue.invokeLater(() -> PrjNewDlg.main(null));
        PrjNewDlg again = showing(PrjNewDlg.class);
        edt(() -> {
            parts(again.getContentPane(), TypeList.class).get(0).clearSelection();
            again.acceptAction.actionPerformed(null);
        });
        // With the selection cleared, the type is stored as an empty string, not left at the
        // earlier value.
        assertEquals("", PropUtil.load(PrjNewDlg.class).getProperty("type"));
    }

    @Test
    public void rootMoveAndLoadDialogsRememberTheirValues() throws Exception {
        java.awt.EventQueue.invokeLater(() -> RutIniDlg.main(null));
        RutIniDlg ini = showing(RutIniDlg.class);
        edt(() -> {
            ini.setRootHome(tmp.getRoot().getPath());
            // Accepting stores the root folder under "home".
            ini.acceptAction.actionPerformed(null);
        });
        assertEquals(tmp.getRoot().getPath(), PropUtil.load(RutIniDlg.class).getProperty("home"));

        java.awt.EventQueue.invokeLater(() -> MovPrjDlg.main(null));
        MovPrjDlg mov = showing(MovPrjDlg.class);
        edt(() -> {
            // An existing folder disables accept here too; a plain new name is stored under
            // "name".
            mov.setProjectName(tmp.getRoot().getPath());
            assertFalse(mov.acceptAction.isEnabled());
            mov.setProjectName("moved");
            mov.acceptAction.actionPerformed(null);
        });
        assertEquals("moved", PropUtil.load(MovPrjDlg.class).getProperty("name"));

        java.awt.EventQueue.invokeLater(() -> PrjLodDlg.main(null));
        PrjLodDlg<?> lod = showing(PrjLodDlg.class);
        edt(() -> {
            String help = parts(lod.getContentPane(), JTextArea.class).get(0).getText();
            assertTrue(help.startsWith("Load a project"));
            // the path field comes third, after home and name, which are taken from it; it is
            // chosen with "...", not typed
            JTextField path = parts(lod.getContentPane(), JTextField.class).get(2);
            // The path field is not editable, and the help must not tell the user to type the
            // path.
            assertFalse(path.isEditable() || help.contains("type it"));
            path.setText("/a/b/proj");
            // The name follows from the last element of the path: "/a/b/proj" gives "proj".
            assertEquals("proj", lod.name());
            lod.acceptAction.actionPerformed(null);
        });
        assertEquals("/a/b/proj", PropUtil.load(PrjLodDlg.class).getProperty("path"));
    }
}
