package zju.utl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zju.Swing.edt;
import static zju.Swing.parts;
import static zju.Swing.showing;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zju.dat.TextData;
import zju.prj.def.VoidPrj;
import zju.prj.dlg.PrjNewDlg;
import zju.tree.BaseTree;
import zju.tree.Tree;
import zju.tree.Trees;

public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String printed(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().replace(System.lineSeparator(), "\n");
    }

    public static class Bean {
        private int size;
        public int getSize() { return size; }
        public void setSize(int size) { this.size = size; }
    }

    @Test
    public void propertiesGoToBeanSettersDynamicSettersOrTheTable() {
        assertEquals("something = SOME_THING\nthatthing = THAT_THING\n", printed(() -> PropUtil.main(null)));
        Bean bean = new Bean();
        PropUtil.set(bean, Map.of("size", "7", "extra", "x"));
        assertEquals(7, bean.getSize());
        assertEquals("x", PropUtil.get(bean, "extra"));
        assertEquals(Map.of("size", 7, "extra", "x"), PropUtil.get(bean));
        BaseTree tree = new BaseTree();
        PropUtil.set(tree, "colour", "red");
        assertEquals("red", tree.get("colour"));
    }

    @Test
    public void settingsFileIsCopiedFromTheBundleAndSaved() {
        Object owner = new Object();
        PropUtil.setBase(owner, tmp.getRoot().getPath());
        String path = PropUtil.path(VoidPrj.class, owner);
        assertEquals(new File(tmp.getRoot(), "zju/prj/def/VoidPrj.prop").getPath(), path);
        assertTrue(new File(path).isFile());
        Properties p = new Properties();
        p.setProperty("k", "v");
        PropUtil.save(path, p);
        assertEquals("v", PropUtil.load(path).getProperty("k"));
        // without a bundled copy there is no file, and saving writes none
        String none = new File(tmp.getRoot(), "none.prop").getPath();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            PropUtil.save(none, p);
        } finally {
            System.setErr(err);
        }
        assertFalse(new File(none).exists());
    }

    @Test
    public void textIsLoadedFromResourcesFilesAndUrlsUpToALimit() throws Exception {
        assertTrue(TextUtil.load(PrjNewDlg.class, "PrjNewDlg.help").startsWith("Create a new project"));
        File f = tmp.newFile("t.txt");
        Files.write(f.toPath(), "abcdef".getBytes());
        assertEquals("abcdef", TextUtil.load(f.getPath()));
        assertEquals("abc", TextUtil.load(f.getPath(), 3));
        assertEquals("abc", TextUtil.load(f.toURI().toURL(), 3));
    }

    @Test
    public void treesWalkUpAndDown() {
        TextData root = new TextData(), leaf = new TextData();
        BaseTree mid = new BaseTree(), other = new BaseTree();
        root.add(mid);
        root.add(other);
        mid.add(leaf);
        assertEquals(3, Trees.depth(leaf));
        assertArrayEquals(new Tree[]{root, mid, leaf}, Trees.path(leaf));
        assertEquals(root, Trees.rootOf(leaf, TextData.class));
        assertEquals(leaf, Trees.ancestor(leaf, TextData.class));
        assertEquals(root, Trees.ancestor(mid, TextData.class));
        assertEquals(root, Trees.ancestor(root, TextData.class));
        List<Tree> leaves = new ArrayList<>();
        Trees.leaves(root).forEach(leaves::add);
        assertEquals(Arrays.asList(leaf, other), leaves);
        List<TextData> kids = new ArrayList<>();
        Trees.kids(mid, TextData.class).forEach(kids::add);
        assertEquals(Arrays.asList(leaf), kids);
    }

    @Test
    public void runnerHandsOnEachLineAndTheExitState() throws Exception {
        List<Object> seen = new ArrayList<>();
        Runner runner = new Runner(new String[]{"sh", "-c", "echo one; echo two >&2; exit 3"}, Runner.FLAG_TOBLK);
        runner.setStdO(new PrintStream(new ByteArrayOutputStream()));
        runner.setStdE(new PrintStream(new ByteArrayOutputStream()));
        runner.addPropertyChangeListener(e -> seen.add(e.getPropertyName() + "=" + e.getNewValue()));
        printed(runner::execute);
        runner.join(5000);
        assertEquals(Arrays.asList("runner_state=1", "runner_stdo=one", "runner_stde=two", "runner_state=2"), seen);
        assertEquals(3, runner.getValue());
    }

    /** The program of the next test: runs its arguments through a Runner and ends when its input closes. */
    public static void main(String[] args) throws Exception {
        new Runner(args).execute();
        System.in.read();
    }

    @Test
    public void runnerStopsItsProcessWhenTheProgramEnds() throws Exception {
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                UtilTest.class.getName(), "sleep", "40").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        ProcessHandle child = null;
        for (int i = 0; i < 100 && child == null; i++, Thread.sleep(100))
            child = jvm.descendants().findFirst().orElse(null);
        jvm.getOutputStream().close();
        assertTrue(jvm.waitFor(20, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && child.isAlive(); i++) Thread.sleep(100);
        boolean alive = child.isAlive();
        child.destroy();
        assertFalse(alive);
    }

    @Test
    public void zipUtilReadsJarEntries() throws Exception {
        File jar = tmp.newFile("a.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("x/y.txt"));
            out.write("hello".getBytes());
        }
        assertEquals("hello", new String(JZipUtil.getEntry(jar.getPath(), "x/y.txt")));
        assertEquals("x/y.txt", JZipUtil.getEntries(jar.getPath())[0].getName());
    }

    @Test
    public void demoMainsPrintOrShowWhatTheySetUp() throws Exception {
        String arrays = printed(() -> Debug.main(null));
        assertTrue(arrays.startsWith("[0] LEN = 7\n\t[0] LEN = 5\n\t\t[0] CLS = java.lang.Integer, VAL = 1\n"));
        assertTrue(arrays.contains("\t[5] NUL\n"));
        Color[] colours = JClrUtil.generate(7, Color.black, Color.blue, Color.red, Color.white);
        assertEquals(7, colours.length);
        // hue 0 lies on the excluded red and is skipped
        assertEquals(Color.getHSBColor(0.125f, 1f, 1f), colours[0]);
        edt(() -> Icons.main(null));
        JFrame frame = showing(JFrame.class);
        assertEquals(1, parts(frame.getContentPane(), JButton.class).size());
        edt(frame::dispose);
    }
}
