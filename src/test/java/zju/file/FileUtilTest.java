/*
 * Tests the file-browsing helpers. Each blocking call runs on its own thread, and the test thread
 * drives the Swing file chooser that the call opens. The chooser helper waits for a showing dialog
 * and takes the first file chooser inside it. Each test then approves or cancels on the event
 * thread and joins the worker for up to 5 seconds. The browse tests show that an approved file is
 * remembered, so a second browse with the same extension argument opens in that file's folder.
 */
package zju.file;

import static org.junit.Assert.assertEquals;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Blocks until some JDialog is showing and returns the first JFileChooser in its content pane,
     * so a browse must already have been started on another thread.
     */
    static JFileChooser chooser() throws InterruptedException {
        JDialog dlg = showing(JDialog.class);
        return parts(dlg.getContentPane(), JFileChooser.class).get(0);
    }

    @Test
    public void mainShowsTheOpenDialogWithItsTwoFilters() throws Exception {
        // The dialog that main opens blocks its caller until it closes, so main runs on its own
        // thread while this thread inspects the chooser.
        Thread main = new Thread(() -> FileUtil.main(null));
        main.start();
        JFileChooser chooser = chooser();
        List<String> filters = new ArrayList<>();
        for (FileFilter f : chooser.getChoosableFileFilters()) filters.add(f.getDescription());
        assertEquals("AAAA (*.ax, *.aa, *.AA)", chooser.getFileFilter().getDescription());
        assertEquals(true, filters.contains("BBBB (*.bx, *.bb, *.BB)"));
        // Cancelling on the event thread closes the dialog so that main can return; the join then
        // waits at most 5 seconds.
        edt(chooser::cancelSelection);
        main.join(5000);
    }

    @Test
    public void browseStartsWhereTheLastChoiceOfItsGroupWas() throws Exception {
        File chosen = tmp.newFile("run.qq");
        // A one-element array lets the worker lambda hand its result back to this thread.
        String[] path = new String[1];
        Thread first = new Thread(() -> path[0] = FileUtil.browse(null, null, "Q#qq"));
        first.start();
        JFileChooser chooser = chooser();
        edt(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        first.join(5000);
        assertEquals(chosen.getPath(), path[0]);
        // The same "Q#qq" argument as the first browse: it must start in the folder of the file
        // approved there, the temporary root.
        Thread again = new Thread(() -> FileUtil.browse(null, null, "Q#qq"));
        again.start();
        JFileChooser next = chooser();
        assertEquals(tmp.getRoot(), next.getCurrentDirectory());
        edt(next::cancelSelection);
        again.join(5000);
    }

    @Test
    public void browseWithoutExtensionsUsesTheDefaultRecord() throws Exception {
        File chosen = tmp.newFile("plain");
        String[] path = new String[1];
        // Approving without choosing anything returns the starting path that was passed in.
        Thread first = new Thread(() -> path[0] = FileUtil.browse(null, chosen.getPath(), ""));
        first.start();
        JFileChooser chooser = chooser();
        edt(chooser::approveSelection);
        first.join(5000);
        assertEquals(chosen.getPath(), path[0]);
        // An empty path and empty extensions must still open in the folder of the previous
        // extensionless choice.
        Thread again = new Thread(() -> FileUtil.browse(null, "", ""));
        again.start();
        JFileChooser next = chooser();
        assertEquals(tmp.getRoot(), next.getCurrentDirectory());
        edt(next::cancelSelection);
        again.join(5000);
        assertEquals("b.txt", FileUtil.nonHome("b.txt"));
        assertEquals("/a b/c", FileUtil.getURI("/a b/c").getPath());
    }
}
