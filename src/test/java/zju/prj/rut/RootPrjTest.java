/*
 * Drives RootPrj end to end through its actions and dialogs: first start, the root folder, new,
 * move, drop, save and load of projects, navigator selection, the log tab, the shutdown hook and
 * closing. NoExit, installed for the whole class, turns System.exit into a SecurityException "exit
 * N", so program ends can be observed. Before each test, stdout and stderr are kept and stored
 * dialog values deleted. After each test, the root is closed, its window disposed and the streams
 * restored. start pre-saves the root folder so no dialog appears, run fires an action on the event
 * thread with a latch, and create answers the New dialog.
 */
package zju.prj.rut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static zju.Swing.button;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.def.VoidPrj;
import zju.prj.dlg.MovPrjDlg;
import zju.prj.dlg.PrjLodDlg;
import zju.prj.dlg.PrjNewDlg;
import zju.prj.dlg.RutIniDlg;
import zju.stream.ViewablePrintStream;
import zju.tree.Trees;
import zju.utl.PropUtil;
import zju.view.TypeList;

/** The application's jobs, driven through its actions and dialogs as a user would. */
public class RootPrjTest {
    /** Closing the root ends the program with System.exit; here it throws instead. */
    static class NoExit extends SecurityManager {
        /**
         * Allows every permission, so installing this manager changes nothing but exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The message carries the status, so an ended program shows as "exit 0".
            throw new SecurityException("exit " + status);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The streams at test start; starting the program replaces System.out with a
     * ViewablePrintStream, so they are put back in close.
     */
    private PrintStream out, err;
    private RootPrj root;

    @BeforeClass
    public static void noExit() {
        System.setSecurityManager(new NoExit());
    }

    @AfterClass
    public static void exit() {
        System.setSecurityManager(null);
    }

    @Before
    public void keepStreams() {
        out = System.out;
        err = System.err;
        // Removes remembered dialog values so each test's dialogs start with nothing stored.
        new File(PropUtil.path(RutIniDlg.class)).delete();
        new File(PropUtil.path(PrjNewDlg.class)).delete();
        new File(PropUtil.path(MovPrjDlg.class)).delete();
    }

    @After
    public void close() {
        if (root != null && root.isOpen()) {
            try {
                // Closing may call System.exit, which NoExit turns into a SecurityException that
                // is ignored here.
                root.setOpen(false);
            } catch (SecurityException e) {
            }
        }
        if (root != null) root.getGui().dispose();
        System.setOut(out);
        System.setErr(err);
    }

    /** Starts the program as RootPrj.main does, with the root folder remembered. */
    RootPrj start() throws Exception {
        // With "home" stored and "skip" true, the constructor does not ask for the root folder and
        // returns at once.
        Properties p = new Properties();
        p.setProperty("home", tmp.getRoot().getPath());
        p.setProperty("skip", "true");
        PropUtil.save(RutIniDlg.class, p);
        RootPrj r = new RootPrj();
        r.initialize(0);
        r.getGui().setVisible(true);
        // Waits up to 100 × 50 ms, about 5 seconds, for the root to report itself open.
        for (int i = 0; i < 100 && !r.isOpen(); i++) Thread.sleep(50);
        assertTrue(r.isOpen());
        return r;
    }

    /** Runs the action as a click does; await the latch for its end. */
    CountDownLatch run(String path) {
        // The action is found by its dotted menu path; the latch falls only after actionPerformed
        // returns, which for dialog actions is after the modal dialog closes.
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            root.getAct().getAction(path).actionPerformed(null);
            done.countDown();
        });
        return done;
    }

    Project create(String name) throws Exception {
        CountDownLatch done = run("Root.Project.New");
        PrjNewDlg dlg = showing(PrjNewDlg.class);
        edt(() -> {
            dlg.setProjectName(name);
            dlg.acceptAction.actionPerformed(null);
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A null name can't be found by name, so the project just made active is returned instead.
        return name == null ? root.getActiveProject() : root.find(name);
    }

    @Test
    public void firstStartAsksForTheRootFolderAndRemembersIt() throws Exception {
        RootPrj[] made = new RootPrj[1];
        // The constructor blocks while the root-folder dialog is open, so it runs on its own
        // thread.
        Thread main = new Thread(() -> made[0] = new RootPrj());
        main.start();
        RutIniDlg dlg = showing(RutIniDlg.class);
        edt(() -> {
            // Accept stays disabled until a root folder is given.
            assertFalse(dlg.acceptAction.isEnabled());
            dlg.setRootHome(tmp.getRoot().getPath());
            dlg.setSkip(true);
            dlg.acceptAction.actionPerformed(null);
        });
        main.join(5000);
        root = made[0];
        root.initialize(0);
        edt(() -> root.getGui().setVisible(true));
        JMenuBar menu = root.getGui().menu();
        assertEquals("Root", menu.getMenu(0).getText());
        assertEquals("Help", menu.getMenu(1).getText());
        // started again, it asks no more
        Thread again = new Thread(() -> new RootPrj().getGui().dispose());
        again.start();
        again.join(5000);
        assertFalse("asked again for the root folder", again.isAlive());
        assertEquals(tmp.getRoot().getPath(), PropUtil.load(RutIniDlg.class).getProperty("home"));
    }

    @Test
    public void cancellingTheRootFolderEndsTheProgram() throws Exception {
        Throwable[] ended = new Throwable[1];
        // Collects what the program prints to stderr as it ends, so it doesn't reach the test
        // output.
        PrintStream log = new PrintStream(new java.io.ByteArrayOutputStream());
        Thread main = new Thread(() -> {
            try {
                new RootPrj();
            } catch (SecurityException e) {
                ended[0] = e;
            }
        });
        main.start();
        RutIniDlg dlg = showing(RutIniDlg.class);
        System.setErr(log);
        edt(() -> dlg.cancelAction.actionPerformed(null));
        main.join(5000);
        assertEquals("exit 0", ended[0].getMessage());
    }

    @Test
    public void newProjectChecksTheNameAndBecomesActive() throws Exception {
        root = start();
        Project alpha = create("alpha");
        assertTrue(new File(tmp.getRoot(), "alpha").isDirectory());
        assertSame(alpha, root.getActiveProject());
        // The new project is also the one selected in the navigator.
        assertEquals(1, root.getExp().getSelectionCount());
        CountDownLatch done = run("Root.Project.New");
        PrjNewDlg dlg = showing(PrjNewDlg.class);
        edt(() -> {
            assertSame(VoidPrj.class, parts(dlg.getContentPane(), TypeList.class).get(0).getModel().getElementAt(0));
            assertTrue(parts(dlg.getContentPane(), JTextArea.class).get(0).getText().startsWith("Create a new project"));
            JTextField name = parts(dlg.getContentPane(), JTextField.class).get(0);
            // The dialog opens with the last name, "alpha", which now exists, so accept is
            // disabled and the field turns pink (0xffc0c0).
            assertEquals("alpha", name.getText());
            assertFalse(dlg.acceptAction.isEnabled());
            assertEquals(new Color(0xff, 0xc0, 0xc0), name.getBackground());
            // An empty name is accepted, and a name beginning with "VoidPrj@" is generated, with a
            // folder created for it.
            dlg.setProjectName("");
            assertTrue(dlg.acceptAction.isEnabled());
            dlg.acceptAction.actionPerformed(null);
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Project generated = root.getActiveProject();
        assertNotEquals(alpha, generated);
        assertTrue(generated.getName().startsWith("VoidPrj@"));
        assertTrue(new File(tmp.getRoot(), generated.getName()).isDirectory());
    }

    @Test
    public void moveRenamesTheActiveProjectAndItsFolder() throws Exception {
        root = start();
        Project alpha = create("alpha");
        // The navigator row's width before renaming, compared after the move.
        int width = root.getExp().getRowBounds(0).width;
        CountDownLatch done = run("Root.Project.Mov");
        MovPrjDlg dlg = showing(MovPrjDlg.class);
        edt(() -> {
            assertFalse(dlg.acceptAction.isEnabled());
            dlg.setProjectName("gammadelta");
            dlg.acceptAction.actionPerformed(null);
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("gammadelta", alpha.getName());
        assertFalse(new File(tmp.getRoot(), "alpha").exists());
        // the saved project holds its new name
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(tmp.getRoot(), "gammadelta/.project")))) {
            assertEquals("gammadelta", ((Project) in.readObject()).getName());
        }
        assertEquals("gammadelta", root.getExp().convertValueToText(root.getExp().getPathForRow(0).getLastPathComponent(), false, false, true, 0, false));
        // the Navigator row is measured again for the longer name
        assertTrue(root.getExp().getRowBounds(0).width > width);
    }

    @Test
    public void dropDeletesTheActiveProjectAndActivatesTheNext() throws Exception {
        root = start();
        Project alpha = create("alpha");
        Project beta = create("beta");
        edt(() -> root.setActiveProject(alpha));
        CountDownLatch done = run("Root.Project.Rmv");
        JDialog confirm = showing(JDialog.class);
        // The confirmation must name the project about to be dropped.
        assertTrue(parts(confirm.getContentPane(), JOptionPane.class).get(0).getMessage().toString().contains("alpha"));
        edt(() -> button(confirm.getContentPane(), "OK").doClick());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(root.find("alpha"));
        assertFalse(new File(tmp.getRoot(), "alpha").exists());
        assertSame(beta, root.getActiveProject());
        // dropping the last project leaves none active
        done = run("Root.Project.Rmv");
        JDialog last = showing(JDialog.class);
        edt(() -> button(last.getContentPane(), "OK").doClick());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(root.getActiveProject());
    }

    @Test
    public void actionsFindTheirSubmenuPastASeparator() throws Exception {
        root = start();
        edt(() -> {
            // "Root.-" adds a separator under Root; the following "Root.More.Save" must still
            // create the More submenu, expected as item 2.
            root.getAct().addAction("Root.-", null, false);
            root.getAct().addAction("Root.More.Save", SavAllAct.class, false);
            root.getAct().appendGui(root.getGui());
        });
        JMenu more = (JMenu) root.getGui().menu().getMenu(0).getItem(2);
        assertEquals("More", more.getText());
        assertSame(root.getAct().getAction("Root.More.Save"), more.getItem(0).getAction());
    }

    @Test
    public void saveWritesEachProjectAndLoadBringsOneBack() throws Exception {
        root = start();
        create("alpha");
        CountDownLatch done = run("Root.Project.Sav");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(root.isOpen());
        assertTrue(new File(tmp.getRoot(), "alpha/.project").isFile());
        // Saving writes ".project" and the project type's settings file under its package path
        // inside the project folder.
        assertTrue(new File(tmp.getRoot(), "alpha/zju/prj/def/VoidPrj.prop").isFile());
        // The project is removed and its settings file deleted, so the later load and save must
        // bring both back.
        edt(() -> root.rmv("alpha"));
        File settings = new File(tmp.getRoot(), "alpha/zju/prj/def/VoidPrj.prop");
        settings.delete();
        Properties p = new Properties();
        // The load dialog starts from the stored path, from which it takes the name "alpha".
        p.setProperty("path", new File(tmp.getRoot(), "alpha").getPath());
        PropUtil.save(PrjLodDlg.class, p);
        done = run("Root.Project.Lod");
        PrjLodDlg<?> dlg = showing(PrjLodDlg.class);
        edt(() -> {
            assertEquals("alpha", dlg.name());
            dlg.acceptAction.actionPerformed(null);
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Project loaded = root.find("alpha");
        assertEquals(1, root.getExp().getSelectionCount());
        // The selected navigator node must wrap the loaded project itself.
        assertSame(loaded, ((zju.tree.NaviTree) root.getExp().getSelectionPath().getLastPathComponent()).tree);
        // the loaded project's settings are saved into its own folder
        assertTrue(run("Root.Project.Sav").await(5, TimeUnit.SECONDS));
        assertTrue(settings.isFile());
    }

    @Test
    public void browseForAFolderEndsWhenAFolderIsApproved() throws Exception {
        File dir = tmp.newFolder("pick");
        String[] chosen = new String[1];
        // Passing "/" as the extensions makes the chooser pick folders; the approved folder's path
        // is returned.
        Thread t = new Thread(() -> chosen[0] = FileUtil.browse(null, tmp.getRoot().getPath(), "/"));
        t.start();
        JDialog dlg = showing(JDialog.class);
        edt(() -> {
            JFileChooser chooser = parts(dlg.getContentPane(), JFileChooser.class).get(0);
            chooser.setSelectedFile(dir);
            chooser.approveSelection();
        });
        t.join(5000);
        assertEquals(dir.getPath(), chosen[0]);
    }

    @Test
    public void aboutFileExistsWhereTheReadmeStartsTheProgram() {
        String about = PropUtil.load(RootPrj.class).getProperty("about_file");
        // the tests run two folders below the checkout, where the README's command starts it
        assertTrue(new File("../..", about).isFile());
    }

    @Test
    public void logTabShowsWhatIsPrintedOnce() throws Exception {
        root = start();
        System.out.printf("n=%d%n", 5);
        System.err.println("oops");
        String log = ((ViewablePrintStream) System.out).view().getText();
        // Splitting on "n=5" gives one more piece than there are matches, so exactly one match
        // means the text is not duplicated in the view.
        assertEquals(1, log.split("n=5", -1).length - 1);
        assertTrue(log.contains("oops\n"));
        // The third tabbed pane in the window must have "LOG" as its first tab.
        assertEquals("LOG", parts(root.getGui().getContentPane(), javax.swing.JTabbedPane.class).get(2).getTitleAt(0));
    }

    @Test
    public void selectingAProjectInTheNavigatorMakesItActive() throws Exception {
        root = start();
        Project alpha = create("alpha");
        Project beta = create("beta");
        create("gamma");
        edt(() -> root.getExp().setSelectionRow(0));
        assertSame(alpha, root.getActiveProject());
        // all rows selected, then one clicked: the clicked one, not one that was deselected
        edt(() -> {
            // All three rows are selected, then only row 1; the active project must follow the row
            // that stays selected.
            root.getExp().setSelectionInterval(0, 2);
            root.getExp().setSelectionRow(1);
        });
        assertSame(beta, root.getActiveProject());
    }

    @Test
    public void theShutdownHookSavesTheProjectsWithoutCallingExit() throws Exception {
        root = start();
        create("alpha");
        RootShutHook hook = new RootShutHook(root);
        Throwable[] thrown = new Throwable[1];
        // Anything the hook throws lands here; under NoExit, a call to exit would throw, so a null
        // result shows exit was not called.
        hook.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        hook.start();
        hook.join(5000);
        // exit inside a shutdown hook blocks forever; here NoExit makes it throw
        assertNull(thrown[0]);
        assertFalse(root.isOpen());
        assertTrue(new File(tmp.getRoot(), "alpha/.project").isFile());
    }

    @Test
    public void closingSavesTheProjectsAndTheNextStartListsThem() throws Exception {
        root = start();
        create("alpha");
        create("beta");
        // "plain" has no settings file and "bare" has only the VoidPrj settings file, so only
        // "bare" is listed among the projects.
        new File(tmp.getRoot(), "plain").mkdir();
        File bare = new File(tmp.getRoot(), "bare/zju/prj/def");
        bare.mkdirs();
        new File(bare, "VoidPrj.prop").createNewFile();
        // A window-closing event must save the projects and close the root, which is polled for up
        // to 5 seconds.
        edt(() -> root.getGui().dispatchEvent(new WindowEvent(root.getGui(), WindowEvent.WINDOW_CLOSING)));
        for (int i = 0; i < 100 && root.isOpen(); i++) Thread.sleep(50);
        assertFalse(root.isOpen());
        assertTrue(new File(tmp.getRoot(), "beta/.project").isFile());
        // The streams are put back before starting again, so the new start replaces the originals
        // and not the first run's.
        System.setOut(out);
        System.setErr(err);
        root = start();
        Set<String> names = new HashSet<>();
        for (Project p : Trees.kids(root, Project.class)) names.add(p.getName());
        // a folder is a project when it holds the project's settings file
        assertEquals(Set.of("alpha", "beta", "bare"), names);
        // After a restart, the first project among the root's kids is the active one.
        assertSame(root.getHead(), root.getActiveProject());
    }
}
