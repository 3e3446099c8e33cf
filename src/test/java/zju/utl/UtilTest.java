/*
 * Tests the zju.utl helpers by running them on small, known inputs: PropUtil property routing and
 * settings files, strided array views, column type guessing and parsing, text splitting, joining
 * and loading, tree walks, the Runner process wrapper, bean icons, jar entries and the demo mains.
 * The printed helper captures what a call writes to System.out, so demo output can be compared as
 * text. The static main is not a test but the child program that the process-lifetime test
 * launches in a second JVM. Files are made under the TemporaryFolder rule, so each test starts
 * with empty directories.
 */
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
    /**
     * JUnit creates this folder before each test and deletes it afterwards; PropUtil bases, the
     * text file and the jar all live in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Swaps System.out for an in-memory stream and restores the old stream in finally, so a
     * throwing main cannot leave output redirected; line separators become "\n" so expected
     * strings need not depend on the platform.
     */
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

    /**
     * A plain bean with one property, size, used to show which keys PropUtil sends to a setter.
     */
    public static class Bean {
        private int size;
        public int getSize() { return size; }
        public void setSize(int size) { this.size = size; }
    }

    @Test
    public void propertiesGoToBeanSettersDynamicSettersOrTheTable() {
        assertEquals("something = SOME_THING\nthatthing = THAT_THING\n", printed(() -> PropUtil.main(null)));
        Bean bean = new Bean();
        // size has a setter and is converted from "7" to an int; extra has none, yet the test
        // expects it back from PropUtil.get, so unknown keys are kept elsewhere for the bean.
        PropUtil.set(bean, Map.of("size", "7", "extra", "x"));
        assertEquals(7, bean.getSize());
        assertEquals("x", PropUtil.get(bean, "extra"));
        // The map mixes both kinds: size comes back as the Integer 7 from the getter, extra as the
        // string it was stored as.
        assertEquals(Map.of("size", 7, "extra", "x"), PropUtil.get(bean));
        BaseTree tree = new BaseTree();
        // BaseTree has no colour property, and the test expects the value to be readable through
        // the tree's own get.
        PropUtil.set(tree, "colour", "red");
        assertEquals("red", tree.get("colour"));
    }

    @Test
    public void settingsFileIsCopiedFromTheBundleAndSaved() throws Exception {
        Object owner = new Object();
        // The base directory is registered per owner object, and path below resolves against it.
        PropUtil.setBase(owner, tmp.getRoot().getPath());
        String path = PropUtil.path(VoidPrj.class, owner);
        // The path is the class's package turned into directories plus the simple name with a
        // .prop suffix, under the owner's base.
        assertEquals(new File(tmp.getRoot(), "zju/prj/def/VoidPrj.prop").getPath(), path);
        assertTrue(new File(path).isFile());
        Properties p = new Properties();
        p.setProperty("k", "v");
        PropUtil.save(path, p);
        assertEquals("v", PropUtil.load(path).getProperty("k"));
        // without a bundled copy saving makes the file, comments included
        String none = new File(tmp.getRoot(), "sub/none.prop").getPath();
        PropUtil.save(none, p, Map.of("k", "a comment"));
        assertEquals("v", PropUtil.load(none).getProperty("k"));
        assertTrue(TextUtil.load(none).contains("# a comment"));
        // without create the bundled copy is not made
        PropUtil.setBase(owner, tmp.newFolder().getPath());
        assertFalse(new File(PropUtil.path(VoidPrj.class, owner, false)).exists());
    }

    @Test
    public void wrappedListsKeepTheirStartStepAndCount() {
        Integer[] a = {0, 1, 2, 3, 4, 5, 6, 7};
        // Over the eight-element array the test expects this list to hold indices 2, 4 and 6,
        // while the three-argument form below yields 2, 3 and 4.
        MiscUtil.WrapedArrayList<Integer> list = new MiscUtil.WrapedArrayList<>(a, 2, 5, 2);
        List<Integer> walked = new ArrayList<>();
        list.forEach(walked::add);
        assertEquals(Arrays.asList(2, 4, 6), walked);
        assertEquals(Arrays.asList(2, 3, 4), new ArrayList<>(new MiscUtil.WrapedArrayList<>(a, 2, 3)));
        // Positions count within the wrapped list, so position 1 is array index 4.
        assertEquals(Integer.valueOf(4), list.listIterator(1).next());
        assertEquals(Arrays.asList(4, 6), new ArrayList<>(list.subList(1, 3)));
        // 4000 / 1000 is 4, found at position 1; 3 is in the array but not among the wrapped
        // elements, hence -1.
        assertEquals(1, list.indexOf(Integer.valueOf(4000 / 1000)));
        assertEquals(-1, list.indexOf(3));
        // new Integer(6) is a distinct object from the array's 6, so a hit at position 2 shows the
        // lookup compares by equals.
        assertEquals(2, list.lastIndexOf(new Integer(6)));
    }

    @Test
    public void typesWidenPerColumnAndParseEachCell() {
        String[][] grid = {{"true", "1", "x", null}, {"false", null, "2", "5"}, {"true", "2.5", "y", "6", "extra"}};
        // Column by column: true/false/true gives Boolean; "1", null, "2.5" widens to Double; "x",
        // "2", "y" falls back to String; null, "5", "6" gives Integer; the fifth cell of the last
        // row adds no column.
        assertArrayEquals(new Class<?>[]{Boolean.class, Double.class, String.class, Integer.class}, TypeUtil.guess(grid, null));
        // Parsed with the given classes, the test expects "2.5" in the Integer column to come back
        // as the Double 2.5, "6" as 6L, the null cell to stay null and the extra cell to be
        // dropped.
        Object[][] cells = TypeUtil.parse(grid, new Class<?>[]{Boolean.class, Integer.class, String.class, Long.class});
        assertArrayEquals(new Object[]{true, 2.5, "y", 6L}, cells[2]);
        assertArrayEquals(new Object[]{false, null, "2", 5L}, cells[1]);
    }

    @Test
    public void textIsSeparatedByTokensAndJoinedByRows() {
        TextUtil.Token a = new TextUtil.Token("a", 1, String.class, false), b = new TextUtil.Token("b", 0, String.class, false);
        // a stops after one match; b is still searched from the start
        TextUtil.Match[] m = TextUtil.separate1("b a b a", new TextUtil.Token[]{a, b}, false, false, true, false);
        // Splitting "b a b a" with these tokens yields three matches.
        assertEquals(3, m.length);
        assertEquals("b ", m[0].text);
        // text that begins with a token keeps an empty head
        m = TextUtil.separate1("a x", new TextUtil.Token[]{a}, false, true, true, false);
        assertEquals("", m[0].text);
        assertEquals("a x", m[1].text);
        // Rows are joined with "\n" and cells with "\t", so the empty middle row becomes an empty
        // line between a and c.
        assertEquals("a\n\nc", TextUtil.getText(new String[][]{{"a"}, {}, {"c"}}, "\n", "\t"));
        assertEquals("", TextUtil.getText(new String[0]));
    }

    @Test
    public void textIsLoadedFromResourcesFilesAndUrlsUpToALimit() throws Exception {
        // The help text is read as a resource next to PrjNewDlg's class.
        assertTrue(TextUtil.load(PrjNewDlg.class, "PrjNewDlg.help").startsWith("Create a new project"));
        File f = tmp.newFile("t.txt");
        Files.write(f.toPath(), "abcdef".getBytes());
        assertEquals("abcdef", TextUtil.load(f.getPath()));
        // The second argument caps the characters read: 3 of "abcdef" gives "abc", and the URL
        // form below does the same.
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
        // Depth counts the root as 1, so root, mid, leaf gives 3.
        assertEquals(3, Trees.depth(leaf));
        assertArrayEquals(new Tree[]{root, mid, leaf}, Trees.path(leaf));
        assertEquals(root, Trees.rootOf(leaf, TextData.class));
        // The search starts at the node itself: leaf is a TextData and is returned, while mid, a
        // BaseTree, passes up to root.
        assertEquals(leaf, Trees.ancestor(leaf, TextData.class));
        assertEquals(root, Trees.ancestor(mid, TextData.class));
        assertEquals(root, Trees.ancestor(root, TextData.class));
        List<Tree> leaves = new ArrayList<>();
        Trees.leaves(root).forEach(leaves::add);
        // Leaves come depth first: leaf under mid, then other, which has no kids of its own.
        assertEquals(Arrays.asList(leaf, other), leaves);
        List<TextData> kids = new ArrayList<>();
        Trees.kids(mid, TextData.class).forEach(kids::add);
        assertEquals(Arrays.asList(leaf), kids);
        // a replaced or cleared kid has no mom any more
        BaseTree swap = new BaseTree();
        // swap takes other's place under root, and the old kid loses its mom.
        root.put(swap, other);
        assertEquals(null, other.getMom());
        assertEquals(root, swap.getMom());
        mid.clear();
        assertEquals(null, leaf.getMom());
    }

    @Test
    public void runnerHandsOnEachLineAndTheExitState() throws Exception {
        List<Object> seen = new ArrayList<>();
        // The shell prints one to stdout, two to stderr and exits with 3, so both streams and a
        // non-zero exit code are seen.
        Runner runner = new Runner(new String[]{"sh", "-c", "echo one; echo two >&2; exit 3"}, Runner.FLAG_TOBLK);
        // Both copies go to throwaway buffers, leaving only the property events to check.
        runner.setStdO(new PrintStream(new ByteArrayOutputStream()));
        runner.setStdE(new PrintStream(new ByteArrayOutputStream()));
        runner.addPropertyChangeListener(e -> seen.add(e.getPropertyName() + "=" + e.getNewValue()));
        printed(runner::execute);
        runner.join(5000);
        // Events arrive in order: state 1, the stdout line, the stderr line, then state 2; the
        // value afterwards is the exit code.
        assertEquals(Arrays.asList("runner_state=1", "runner_stdo=one", "runner_stde=two", "runner_state=2"), seen);
        assertEquals(3, runner.getValue());
    }

    @Test
    public void runnerDrainsBothStreamsHonoursItsFlagsAndWakesOnAFailedStart() throws Exception {
        List<Object> seen = new ArrayList<>();
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // 200000 x characters go to stderr without a newline before "out" reaches stdout; that is
        // enough to fill a typical pipe buffer, so the child only ends if stderr is read as well.
        Runner runner = new Runner(new String[]{"sh", "-c", "head -c 200000 /dev/zero | tr '\\0' x >&2; echo out"},
                Runner.FLAG_TOBLK | Runner.FLAG_NOOUT | Runner.FLAG_NOERR);
        runner.setStdO(new PrintStream(shown));
        runner.setStdE(new PrintStream(shown));
        // This listener only hears STDO events, so the stderr flood must not reach it.
        runner.addPropertyChangeListener(Runner.STDO, e -> seen.add(e.getNewValue()));
        // A program that cannot start, used to check that execute still returns.
        Runner missing = new Runner(new String[]{"/no/such/program"}, Runner.FLAG_TOBLK);
        for (Runner r : new Runner[]{runner, missing}) {
            // Each execute runs in its own thread so that a hang fails the isAlive assertion
            // within 10 s instead of stalling the suite.
            Thread caller = new Thread(() -> printed(r::execute));
            caller.start();
            caller.join(10000);
            assertFalse(caller.isAlive());
        }
        assertEquals(Arrays.asList("out"), seen);
        assertEquals(0, runner.getValue());
        // With FLAG_NOOUT and FLAG_NOERR nothing is copied to the shared stream, though both
        // streams were read.
        assertEquals(0, shown.size());
    }

    public static class Icon {}

    /**
     * java.beans finds this class by the Icon name plus BeanInfo; it reports a 32-pixel-wide image
     * for ICON_COLOR_32x32 and a 16-pixel one for every other kind.
     */
    public static class IconBeanInfo extends java.beans.SimpleBeanInfo {
        @Override
        public java.awt.Image getIcon(int kind) {
            return new java.awt.image.BufferedImage(kind == ICON_COLOR_32x32 ? 32 : 16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        }
    }

    @Test
    public void beanIconsKeepTheirSizeUnlessOneIsAsked() {
        // Without a size the icon keeps the bean info's own width, 16; asking for 24 scales it.
        assertEquals(16, Icons.load(Icon.class, Icons.BEAN_ICON).getIconWidth());
        assertEquals(24, Icons.load(Icon.class, Icons.BEAN_ICON, 24).getIconWidth());
    }

    /** The program of the next test: runs its arguments through a Runner and ends when its input closes. */
    public static void main(String[] args) throws Exception {
        // The Runner starts its child, then this JVM blocks on stdin until the parent closes it.
        new Runner(args).execute();
        System.in.read();
    }

    @Test
    public void runnerStopsItsProcessWhenTheProgramEnds() throws Exception {
        // Starts this class's main in a new JVM on the same classpath with the command sleep 40,
        // discarding its output.
        Process jvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                UtilTest.class.getName(), "sleep", "40").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        ProcessHandle child = null;
        // Polls every 100 ms, up to about 10 s, for the sleep process to appear as a descendant.
        for (int i = 0; i < 100 && child == null; i++, Thread.sleep(100))
            child = jvm.descendants().findFirst().orElse(null);
        // Closing stdin lets the blocked read return, so main ends and the JVM exits well before
        // sleep would.
        jvm.getOutputStream().close();
        assertTrue(jvm.waitFor(20, TimeUnit.SECONDS));
        // Gives the orphaned child up to 5 s to be stopped.
        for (int i = 0; i < 50 && child.isAlive(); i++) Thread.sleep(100);
        boolean alive = child.isAlive();
        // The state is saved first so the child is destroyed before the assertion can fail and
        // leave it running.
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
        // The jar holds one entry, so it comes first in the list.
        assertEquals("x/y.txt", JZipUtil.getEntries(jar.getPath())[0].getName());
    }

    @Test
    public void demoMainsPrintOrShowWhatTheySetUp() throws Exception {
        String arrays = printed(() -> Debug.main(null));
        // Nested arrays print one tab deeper per level, arrays as LEN with their length, values as
        // CLS and VAL, nulls as NUL.
        assertTrue(arrays.startsWith("[0] LEN = 7\n\t[0] LEN = 5\n\t\t[0] CLS = java.lang.Integer, VAL = 1\n"));
        assertTrue(arrays.contains("\t[5] NUL\n"));
        // Seven colours are asked for, with black, blue, red and white passed as colours to leave
        // out.
        Color[] colours = JClrUtil.generate(7, Color.black, Color.blue, Color.red, Color.white);
        assertEquals(7, colours.length);
        // hue 0 lies on the excluded red and is skipped, and so does hue 1
        assertEquals(Color.getHSBColor(0.125f, 1f, 1f), colours[0]);
        assertFalse(Arrays.asList(colours).contains(Color.red));
        // The demo builds a frame on the event thread; showing then finds it visible, and it must
        // hold one button.
        edt(() -> Icons.main(null));
        JFrame frame = showing(JFrame.class);
        assertEquals(1, parts(frame.getContentPane(), JButton.class).size());
        edt(frame::dispose);
    }
}
