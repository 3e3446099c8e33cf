/*
 * Static file helpers: readers and streams whose open failures become RuntimeExceptions,
 * path-string slicing, existence checks, recursive directory removal, and a Swing file chooser
 * that remembers the last folder per extension tag. When the class initializes, browse records are
 * loaded from BrowseRecord.csv in the working directory, keyed by tag, and a "" tag for the home
 * directory is added when absent. browse reads these records to pick a starting folder, then
 * writes the chosen folder back under the tag and each shorter dotted prefix. A shutdown hook
 * trims the recently used tags and rewrites the CSV. BrowseAction wraps browse so a Swing control
 * can run it and keep the chosen path.
 */
package zju.file;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import zju.utl.Debug;

public class FileUtil {

    /**
     * User home directory.
     */
    public static String usr = System.getProperty("user.home");

    /**
     * Program running directory.
     */
    public static String pwd = System.getProperty("user.dir");

    /*-- Browse Records --*/

    private static final TreeMap<String, Browse> BROWSE_TABLE = new TreeMap<>();
    /**
     * Tags in most-recently-used order, newest first; browse moves each tag it records to the
     * front, and the shutdown saver drops tags from the back.
     */
    private static final LinkedList<String> BROWSE_QUEUE = new LinkedList<>();
    /**
     * Most tags kept in the queue at shutdown; only tags recorded during this run count toward it.
     */
    private static final int BROWSE_LIMIT = 16;

    public static final int OPEN = 0;
    public static final int SAVE = 1;

    /**
     * Browse record of the <i>browse</i> function.
     */
    private static final class Browse {
        private final String tag;
        private final String dir;

        private Browse(String tag, String dir) {
            this.tag = tag;
            this.dir = dir;
        }
    }

    /**
     * Browse record saver.
     */
    private static class BrowseRecordSaver extends Thread {
        @Override
        public void run() {
            /*-- Revise records in table and queue --*/
            while (BROWSE_QUEUE.size() > BROWSE_LIMIT) {
                // Removes least recently used tags from both collections until 16 remain. Tags
                // read from the file but not browsed this run are not in the queue, so they are
                // never dropped here.
                BROWSE_TABLE.remove(BROWSE_QUEUE.pollLast());
            }

            /*-- Save records to file --*/
            String path = Paths.get("BrowseRecord.csv").toAbsolutePath().toString();
            // The CSV is rewritten whole, header first, in tag order because the table is a
            // TreeMap; any failure is logged and shutdown goes on.
            try {
                CsvWriter writer = new CsvWriter(path);
                writer.writeRecord(new String[] { "tag", "dir" });
                for (Browse b : BROWSE_TABLE.values()) {
                    writer.writeRecord(new String[] { b.tag, b.dir });
                }
                writer.close();
            } catch (Exception e) {
                Debug.logExp(e);
            }
        }
    }

    /*
     * Initialize records of function <i>browse</i>, support for every mode.
     */
    static {
        /*-- Initialize user directory --*/
        usr += File.separator;

        /*-- Read records from file --*/
        String path = Paths.get("BrowseRecord.csv").toAbsolutePath().toString();
        // Failures here are logged, not thrown, so class loading still succeeds with whatever
        // records were read.
        try {
            // A header-only file is written first so readHeaders finds a header row on the first
            // run.
            if (!isFile(path)) {
                CsvWriter writer = new CsvWriter(path);
                writer.writeRecord(new String[] { "tag", "dir" });
                writer.close();
            }

            CsvReader reader = new CsvReader(path);
            reader.readHeaders();
            while (reader.readRecord()) {
                // A tag repeated in the file keeps its last row.
                Browse record = new Browse(reader.get("tag"), reader.get("dir"));
                BROWSE_TABLE.put(record.tag, record);
            }
            reader.close();

            // The empty tag is the final fallback of the lookup in browse, whose loop stops only
            // on a hit, so this record must be present.
            if (!BROWSE_TABLE.containsKey("")) {
                BROWSE_TABLE.put("", new Browse("", System.getProperty("user.home")));
            }
        } catch (Exception e) {
            Debug.logExp(e);
        }

        /*-- Register saver --*/
        Runtime.getRuntime().addShutdownHook(new BrowseRecordSaver());
    }

    public static void main(String[] args) {
        String[] suffix = new String[8];
        suffix[0] = "QTX PRE files.#pre, out;Genotype files.#gen, gno, txt; Phenotype files.#phe, pno, txt;";
        suffix[1] = "MDR OUT files.#mdr, out;Genotype files.#gen, gno, txt; Phenotype files.#phe, pno, txt;";
        suffix[2] = "AAAA#ax, aa,AA;BBBB#bx, bb, BB";
        suffix[3] = "#abcd, eeea,vvv;bbb#b,bb,BB";

        // With a null path the lookup uses the empty tag, so the dialog starts in the remembered
        // default folder.
        browse(null, null, suffix[2]);
    }

    public static InputStreamReader openRead(String path, String charsetName) {
        /* Use the specified charset */
        Charset charSet = null;
        // A null or unsupported charset name falls back to the platform default rather than
        // failing.
        if (charsetName != null && Charset.isSupported(charsetName)) {
            charSet = Charset.forName(charsetName);
        } else {
            charSet = Charset.defaultCharset();
        }

        /* Open file for reading */
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(new FileInputStream(path), charSet);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file becomes an unchecked exception carrying the path; the
            // caller owns the returned reader and must close it.
            String badNews = "Cannot open file \"" + path + "\" for reading.\n" + e.getMessage();
            throw new RuntimeException(badNews);
        }

        return is;
    }

    public static InputStreamReader openRead(String path) {
        return openRead(path, null);
    }

    public static InputStream openInput(String path) {
        /* Open file for input */
        BufferedInputStream is = null;
        // Reading is buffered; open failures are wrapped as in openRead.
        try {
            is = new BufferedInputStream(new FileInputStream(path));
        } catch (IOException e) {
            String badNews = "Cannot open file \"" + path + "\" for input.\n" + e.getMessage();
            throw new RuntimeException(badNews);
        }

        return is;
    }

    /**
     * Open a file for output.
     *
     * @param path - The path of this file to be opened.
     * @return {@link OutputStream}
     */
    public static OutputStream openOutput(String path) {
        /* Open file for output */
        BufferedOutputStream os = null;
        try {
            // FileOutputStream truncates an existing file and creates a missing one, but not
            // missing parent directories.
            os = new BufferedOutputStream(new FileOutputStream(path));
        } catch (IOException e) {
            String badNews = "Cannot open file \"" + path + "\" for output.\n" + e.getMessage();
            throw new RuntimeException(badNews);
        }

        return os;
    }

    /**
     * Open a file for print.
     *
     * @param path - The path of this file to be opened.
     * @param charsetName - Might be null if using the default charset.
     * @return {@link PrintStream}
     */
    public static PrintStream openPrint(String path, String charsetName) {
        // Null or unsupported names fall back to the default charset before the stream is built.
        if (charsetName == null || !Charset.isSupported(charsetName)) {
            charsetName = Charset.defaultCharset().name();
        }

        PrintStream ps = null;
        try {
            ps = new PrintStream(new File(path), charsetName);
        } catch (IOException e) {
            String badNews = "Cannot open file \"" + path + "\" for print.\n" + e.getMessage();
            throw new RuntimeException(badNews);
        }

        return ps;
    }

    public static PrintStream openPrint(String path) {
        return openPrint(path, null);
    }

    public static void shutStream(Closeable closeable) {
        try {
            // Null is ignored so callers can pass a stream that never got opened; a close failure
            // is rethrown unchecked.
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void append(String srcPath, String dstPath) {
        append(new File(srcPath), new File(dstPath));
    }

    /**
     * 追加文件：使用FileInputStream, FileOutputStream
     *
     * @param src - 原始文件
     * @param dst - 目标文件
     */
    public static void append(File src, File dst) {
        // Copies the bytes of src onto the end of dst in 1024-byte chunks, creating dst if absent.
        // A missing src or an unopenable dst prints a message and ends the whole process with
        // status 0; other I/O errors are only printed.
        try {
            InputStream inStream = new FileInputStream(src); // 读入原文件
            OutputStream outStream = new FileOutputStream(dst, true);
            byte[] buf = new byte[1024];

            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = inStream.read(buf)) > 0) {
                outStream.write(buf, 0, len);
            }

            inStream.close();
            outStream.close();
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage() + " in the specified directory.");
            System.exit(0);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * 删除路径下的文件。
     */
    public static void delete(String paths) {
        try {
            // A missing path is ignored; other failures, such as a non-empty directory, are only
            // logged.
            Files.delete(Paths.get(paths));
        } catch (NoSuchFileException e) {
            // Do nothing currently
        } catch (IOException e) {
            Debug.logExp(e);
        }
    }

    /**
     * Like <b>/../</b> in path.
     */
    public static String getHome(String path) {
        // Cuts at the last separator: "/a/b.txt" gives "/a", "/x" gives "", and a path without a
        // separator gives "" through Math.max.
        return path.substring(0, Math.max(0, //
                path.lastIndexOf(File.separatorChar)));
    }

    /**
     * Like <b>name.ext</b> in path.
     */
    public static String getName(String path) {
        // A path without a separator is returned whole, since lastIndexOf gives -1 and the start
        // becomes 0; "/a/b.txt" gives "b.txt".
        return path.substring( //
                path.lastIndexOf(File.separatorChar) + 1, path.length());
    }

    /**
     * Like <b>name</b> or <b>name.ext</b> without
     * <b>/../</b> in path.
     */
    public static String nonHome(String path) {
        // Keeps the leading separator: "/a/b.txt" gives "/b.txt". With no separator the whole
        // path is returned.
        return path.substring( //
                Math.max(0, path.lastIndexOf(File.separatorChar)), path.length());
    }

    /**
     * Like <b>/../</b> without <b>name.ext</b> in path.
     */
    public static String nonName(String path) {
        // Keeps the trailing separator: "/a/b.txt" gives "/a/"; with no separator the result is
        // "".
        return path.substring(0, path.lastIndexOf(File.separatorChar) + 1);
    }

    /**
     * Like <b>ext</b> in path, returns <b>null</b> if <b>ext</b>
     * is absent.
     */
    public static String getExt(String path) {
        // The last dot anywhere counts, so "/a.d/b" gives "d/b" and "a." gives "".
        int pos = path.lastIndexOf('.');
        return (pos < 0) ? null : path.substring(pos + 1, path.length());
    }

    /**
     * Like <b>name</b> without <b>.ext</b> in path.
     */
    public static String nonExt(String path) {
        // Same dot rule as getExt: "/x/data.gen" gives "/x/data", and "/a.d/b" gives "/a".
        int pos = path.lastIndexOf('.');
        return (pos < 0) ? path : path.substring(0, pos);
    }

    /**
     * 将路径后缀设置为ext。
     */
    public static String setExt(String path, String ext) {
        // Replaces the text after the last dot, or appends: "a.txt" with "csv" gives "a.csv", and
        // "a" gives "a.csv".
        int pos = path.lastIndexOf('.');
        return ((pos < 0) ? path : path.substring(0, pos)) + "." + ext;
    }

    /**
     * 向路径后面添加后缀ext。
     */
    public static String addExt(String path, String ext) {
        // Never replaces an existing extension: "a." gives "a.txt", and "a.txt" gives "a.txt.txt".
        return (path.endsWith(".")) ? (path + ext) : (path + "." + ext);
    }

    /**
     * 将路径转成一般路径。
     */
    public static String normalize(String path) {
        // java.io.File normalizes separators only; "." and ".." segments are left as they are.
        return new File(path).getPath();
    }

    /**
     * 从一个路径字符串生成另一个路径字符串。
     */
    public static String user(String path) {
        // null or "" gives the home directory with its trailing separator. A relative path is
        // resolved against home, so "docs/a" gives home/docs/a, with File collapsing the doubled
        // separator.
        if (path == null || path.isEmpty()) {
            return usr;
        } else {
            File file = new File(path);
            if (file.isAbsolute()) {
                return file.getPath();
            } else {
                return new File(usr + "/" + path).getPath();
            }
        }
    }

    /**
     * 从一个路径字符串生成其绝对路径。
     */
    public static String full(String path) {
        // Unlike user, a relative path is resolved against the working directory (user.dir), while
        // null or "" still gives the home directory.
        if (path == null || path.isEmpty()) {
            return usr;
        } else {
            return new File(path).getAbsolutePath();
        }
    }

    public static boolean exists(String path) {
        // null counts as absent rather than throwing.
        return path == null ? false : new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path == null ? false : new File(path).isFile();
    }

    public static boolean isDir(String path) {
        return path == null ? false : new File(path).isDirectory();
    }

    public static long length(String path) {
        // File.length gives 0 for a missing file, so this cannot tell an empty file from an absent
        // one.
        return new File(path).length();
    }

    public static boolean mkdirs(String path) {
        // Returns false when the directory already exists, as well as on failure.
        return new File(path).mkdirs();
    }

    public static boolean mkFile(String path) {
        File file = new File(path);
        try {
            // getParentFile is null for a bare name, which is then created in the working
            // directory.
            if (file.getParentFile() != null && //
                    !file.getParentFile().exists() && //
                    !file.getParentFile().mkdirs()) {
                throw new IOException("Cannot create directory " + //
                        "\"" + file.getParentFile() + "\".");
            }
            // Gives false when the file already exists; I/O failures are logged and also give
            // false.
            return file.createNewFile();
        } catch (IOException e) {
            Debug.logExp(e);
            return false;
        }
    }

    /**
     * 获取一个文件夹内所有后缀为ext的文件列表
     */
    public static String[] getFiles(String dir, String ext) {
        File directory = new File(dir);
        // The extension is matched case-insensitively with a leading dot, so "TXT" keeps "a.txt";
        // null or "" makes endsWith("") accept every entry, subdirectories included.
        String extension = (ext == null || ext.isEmpty()) ? //
                ("") : ("." + ext.toLowerCase());

        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getPath().toLowerCase() //
                        .endsWith(extension);
            }
        });

        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        return paths;
    }

    /**
     * Removes a directory together with all its contents.
     */
    public static void rmdir(String dir) {
        // Both checks throw IllegalArgumentException before anything is deleted.
        File file = new File(dir);
        if (!file.exists()) {
            throw new IllegalArgumentException( //
                    String.format("Directory '%s' does not exist.", dir));
        } else if (!file.isDirectory()) {
            throw new IllegalArgumentException( //
                    String.format("'%s' is not a directory.", dir));
        }

        /*-- Initial --*/
        LinkedList<Exception> lsExp = new LinkedList<Exception>();
        // Post-order deletion without recursion: the stack holds entries still to delete, and file
        // marks where the walk stands. When file is the top, its children are pushed. When file is
        // null, the top has no children and is deleted. After a deletion, a top that is the
        // deleted entry's parent has no children left and is deleted too; any other top is a
        // sibling still to expand.
        Stack<File> trace = new Stack<File>();
        trace.push(file);

        while (!trace.isEmpty()) {
            // Trace for D holding files a and b: push a and b; delete b; a is not b's parent, so
            // expand a; delete a; D is a's parent, so delete D.
            if (file == trace.peek()) {
                File[] subs = file.listFiles();
                // listFiles gives null for a plain file and an empty array for an empty directory;
                // either one marks the top as ready to delete.
                if (subs != null && subs.length > 0) {
                    for (File sub : subs) {
                        trace.push(sub);
                    }
                    file = trace.peek();
                } else {
                    file = null;
                }
            } else if (file == null || //
                    file.getParentFile().equals(trace.peek())) {
                file = trace.pop();
                try {
                    Files.delete(file.toPath());
                } catch (Exception e) {
                    // A failed deletion is kept and the walk goes on; its parent directory then
                    // fails too because it is not empty.
                    lsExp.add(e);
                }
            } else {
                file = trace.peek();
            }
        }

        if (lsExp.isEmpty()) {
            return;
        }

        // Errors are printed and logged once, but nothing is thrown, so callers cannot tell a
        // partial removal from success.
        for (Exception e : lsExp) {
            System.err.format("%s%n", e);
        }

        Debug.logExp("Some exception happened while " + //
                "removing directory %s", dir);
    }

    /*--------------------------------------
     * Browse function and relative methods
     *--------------------------------------*/

    private static final class DialogUpdater implements PropertyChangeListener {
        /**
         * Prefix of the dialog title; the current directory follows it.
         */
        private String title;
        private String format = "%s %s" + File.separator;
        /**
         * Selected path without its extension, kept so a filter change can re-add another
         * extension; it starts as "".
         */
        private String fname = "";

        private DialogUpdater(String basicTitle) {
            title = basicTitle;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            JFileChooser dialog = (JFileChooser) evt.getSource();
            switch (evt.getPropertyName()) {
            case JFileChooser.DIRECTORY_CHANGED_PROPERTY:
                dialog.setDialogTitle( //
                        String.format(format, title, dialog.getCurrentDirectory()));
                break;

            case JFileChooser.SELECTED_FILE_CHANGED_PROPERTY:
                dialog.setDialogTitle( //
                        String.format(format, title, dialog.getCurrentDirectory()));

                // Remembers the name without its extension, so "/x/data.gen" becomes "/x/data".
                if (dialog.getSelectedFile() != null) {
                    fname = nonExt(dialog.getSelectedFile().toString());
                }
                break;

            case JFileChooser.FILE_FILTER_CHANGED_PROPERTY:
                // Switching filter re-selects the remembered name with the new filter's first
                // extension: "/x/data" with {gen, gno, txt} gives "/x/data.gen"; before any
                // selection the name is "", giving ".gen".
                if (evt.getNewValue() instanceof FileNameExtensionFilter) {
                    FileNameExtensionFilter filter = //
                        (FileNameExtensionFilter) evt.getNewValue();

                    String path = addExt(fname, filter.getExtensions()[0]);
                    dialog.setSelectedFile(new File(path));
                }
                break;
            }
        }
    }

    public static String browse(Component owner, String start, String exts) {
        return browse(owner, start, exts, null, JFileChooser.OPEN_DIALOG);
    }

    public static String browse(Component owner, String start, String exts, //
            String title) {
        return browse(owner, start, exts, title, JFileChooser.OPEN_DIALOG);
    }

    /**
     * Browse file or directory.<br>
     *
     * @param owner - <b>null</b> means that the app itself is the owner.
     *
     * @param path - <b>null</b> brings local defaults for every extension group,<br>
     *            <b>path</b> string means start path for every extension group,<br>
     *            <b>[tag]</b> string means local defaults of extension group named
     *            <b>tag</b>.<br>
     *
     * @param exts - <b>Empty string</b> means non-extension filter,<br>
     *            <br>
     *            <b>"/"</b> means only <b>directories</b> can be chosen.<br>
     *
     * @param title - The basic title of the dialog.<br>
     *
     * @param mode - <b>JFileChooser.OPEN_DIALOG</b> or
     *            <b>JFileChooser.SAVE_DIALOG</b>.<br>
     *
     * @return <b>null</b> means that the dialog is canceled.
     */
    public static String browse(Component owner, String path, String exts, //
            String title, int mode) {
        /*-- Check extension groups string --*/
        exts = (exts == null) ? "" : exts.trim();

        /*-- Analyze the begin path string --*/
        String group = null;
        String start = null;
        // null selects the empty tag, "" leaves the tag to be derived from the extensions, "[tag]"
        // names a tag, and any other string is an explicit start path whose tag is also derived.
        if (path == null) {
            group = "";
        } else if (path.isEmpty()) {
            group = null;
        } else if (path.startsWith("[") && path.endsWith("]")) {
            group = path.substring(1, path.length() - 1).trim();
        } else {
            start = path;
        }

        /*-- Dialog and extensions --*/
        JFileChooser dialog = new JFileChooser();
        DialogUpdater titleUpdater = new DialogUpdater(title);

        dialog.addPropertyChangeListener(titleUpdater);
        dialog.setDialogType(mode);

        // Directory mode adds no filters; without a given tag it uses "/", whose lookup falls
        // straight back to "" when "/" has no record, since it has no dot.
        if (exts.equals("/")) {
            group = (group == null) ? ("/") : (group);
        } else {
            LinkedList<FileNameExtensionFilter> filters = //
                new LinkedList<FileNameExtensionFilter>();

            // Each ';'-separated group is an optional "description#" followed by comma-separated
            // extensions, and "\b" makes a group start at a word character. "AAAA#ax,
            // aa,AA;BBBB#bx, bb, BB" yields "AAAA" with "ax, aa,AA", then "BBBB" with "bx, bb,
            // BB".
            Matcher m1 = Pattern.compile( //
                    "\\b(([^#;]*)#)?([^;]+);?").matcher(exts);
            while (m1.find()) {
                String desc = m1.group(2);
                String temp = m1.group(3);

                LinkedList<String> extensions = //
                    new LinkedList<String>();
                // Takes word-bounded runs between commas, so surrounding spaces are dropped: "ax,
                // aa,AA" gives ax, aa and AA.
                Matcher m2 = Pattern.compile(//
                        "\\b[^,]+\\b").matcher(temp);
                while (m2.find()) {
                    extensions.add(m2.group());
                }

                StringBuilder builder = new StringBuilder();

                /* Assemble description string */
                if (desc != null && !desc.isEmpty()) {
                    builder.append(desc);
                    builder.append(" (");
                }

                /* Assemble extensions string */
                for (String extension : extensions) {
                    builder.append("*.");
                    builder.append(extension);
                    builder.append(", ");
                }
                // Drops the last ", ", giving for example "AAAA (*.ax, *.aa, *.AA)".
                builder.delete(builder.length() - 2, builder.length());

                if (desc != null && !desc.isEmpty()) {
                    builder.append(")");
                }

                FileNameExtensionFilter filter //
                = new FileNameExtensionFilter(//
                        builder.toString(), extensions.toArray(new String[0]));

                /* Filter ready */
                filters.add(filter);
            }

            if (!filters.isEmpty()) {
                for (FileNameExtensionFilter filter : filters) {
                    dialog.addChoosableFileFilter(filter);
                }
                // The first group's filter is the one active when the dialog opens.
                dialog.setFileFilter(filters.getFirst());

                if (group == null) {
                    // The derived tag is the first extension of each filter, sorted and joined by
                    // dots: first extensions ax and bx give "ax.bx".
                    TreeSet<String> extSet = new TreeSet<String>();
                    for (FileNameExtensionFilter fileFilter : filters) {
                        extSet.add(fileFilter.getExtensions()[0]);
                    }

                    StringBuilder builder = new StringBuilder();
                    for (String extension : extSet) {
                        builder.append(extension + ".");
                    }
                    group = builder.substring(0, builder.length() - 1);
                }
            }
        }

        // Without a tag or extensions the default record "" serves.
        if (group == null) {
            group = "";
        }

        /*-- Set location according to start string --*/
        if (start == null) {
            // Tries the tag, then shorter tags cut at the last dot, ending at "": "ax.bx" tries
            // "ax.bx", then "ax", then "". The loop ends only on a hit.
            Browse record = null;
            String outgrp = group;
            while (true) {
                record = BROWSE_TABLE.get(outgrp);

                if (record != null) {
                    start = record.dir;
                    break;
                } else {
                    outgrp = outgrp.substring(0, Math.max(0, outgrp.lastIndexOf('.')));
                }
            }
        }

        File file = new File(start);
        // A directory chooser preselects the start path itself. A file chooser opens in start when
        // it is a directory; otherwise it preselects start so its name and folder show.
        if (exts.equals("/")) {
            dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dialog.setSelectedFile(file);
        } else {
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (file.isDirectory()) {
                dialog.setCurrentDirectory(file);
            } else {
                dialog.setSelectedFile(file);
            }
        }

        /*-------------------------
         * Call and take back
         *-------------------------*/

        int option = JFileChooser.CANCEL_OPTION;

        /*-- Open dialog is shown again until an existing file (a directory in "/" mode) is approved or it is canceled --*/
        if (mode == JFileChooser.OPEN_DIALOG) {
            do {
                // A null button text keeps the dialog type set by setDialogType.
                option = dialog.showDialog(owner, null);
            } while (option == JFileChooser.APPROVE_OPTION && //
                    !dialog.getSelectedFile().isFile() && //
                    !(exts.equals("/") && dialog.getSelectedFile().isDirectory()));
        } else {
            // Save dialogs are shown once, and the chosen file need not exist.
            option = dialog.showDialog(owner, null);
        }

        dialog.removePropertyChangeListener(titleUpdater);
        titleUpdater = null;

        /*-- Return null if canceled --*/
        if (option == JFileChooser.APPROVE_OPTION) {
            // start becomes the chosen entry's folder, or its absolute path when it has no parent,
            // and that is what gets remembered.
            file = dialog.getSelectedFile();
            path = file.getPath();
            start = file.getParent();
            start = (start == null) ? (file.getAbsolutePath()) : start;

            /*-- Determine for extension --*/
            javax.swing.filechooser.FileFilter selectFilter = dialog.getFileFilter();
            // Only when a named-extension filter is active: if the chosen name's extension matches
            // none of the filter's, ignoring case, the first is appended. With {gen, gno, txt},
            // "/x/data" gives "/x/data.gen", "/x/a.TXT" stays, and "/x/a.b" gives "/x/a.b.gen".
            if (selectFilter instanceof FileNameExtensionFilter) {
                String[] extensions = ((FileNameExtensionFilter) selectFilter).getExtensions();
                boolean needExt = true;

                String ext = getExt(path);
                if (ext != null) {
                    for (String candidate : extensions) {
                        if (ext.equalsIgnoreCase(candidate)) {
                            needExt = false;
                            break;
                        }
                    }
                }
                if (needExt) {
                    ext = extensions[0];
                    path = addExt(path, ext);
                }
            }

            /*-- Update browse record --*/
            String outgrp = group;
            // Records start under the tag and every shorter prefix down to "", moving each to the
            // front of the queue: "ax.bx" updates "ax.bx", "ax" and "", all to the same folder.
            while (true) {
                // If absent, sequential search of the key is time consuming
                if (BROWSE_TABLE.containsKey(outgrp)) {
                    // Removing first keeps each tag in the queue at most once.
                    BROWSE_QUEUE.remove(outgrp);
                }

                BROWSE_TABLE.put(outgrp, new Browse(outgrp, start));
                BROWSE_QUEUE.addFirst(outgrp);

                if (outgrp.isEmpty()) {
                    break;
                } else {
                    outgrp = outgrp.substring(0, Math.max(0, outgrp.lastIndexOf('.')));
                }
            }
            return path;
        } else {
            return null;
        }
    }

    /*------------------------------
     * Browse actions and relatives
     *------------------------------*/

    public static class BrowseAction extends AbstractAction {
        private Component owner;
        private String path;
        private String exts;
        private String title;
        private int mode;
        /**
         * Outcome of the last run as a JFileChooser option; it stays at the int default until
         * actionPerformed runs.
         */
        private int option;

        public BrowseAction(Component owner, String path, String exts, //
                String title, int mode) {
            this.owner = owner;
            this.path = path;
            this.exts = exts;
            this.title = title;
            this.mode = mode;
        }

        public BrowseAction(Component owner, String path, String exts, //
                String title) {
            this(owner, path, exts, title, JFileChooser.OPEN_DIALOG);
        }

        public BrowseAction(Component owner, String path, String exts) {
            this(owner, path, exts, null, JFileChooser.OPEN_DIALOG);
        }

        public BrowseAction(Component owner, String path) {
            this(owner, path, "", null, JFileChooser.OPEN_DIALOG);
        }

        /**
         * A null path and null extensions give the empty tag's folder and no filters.
         */
        public BrowseAction() {
            this(null, null, null, null, JFileChooser.OPEN_DIALOG);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // On approval the result replaces path, so the next run starts from the chosen file
            // and derives its tag from the extensions; a cancel keeps path.
            String result = browse(owner, path, exts, title, mode);
            if (result == null) {
                option = JFileChooser.CANCEL_OPTION;
            } else {
                option = JFileChooser.APPROVE_OPTION;
                path = result;
            }
        }

        /**
         * @return the owner
         */
        public Component getOwner() {
            return owner;
        }

        /**
         * @param owner the owner to set
         */
        public void setOwner(Component owner) {
            this.owner = owner;
        }

        /**
         * @return the path
         */
        public String getPath() {
            return path;
        }

        /**
         * @param path the path to set
         */
        public void setPath(String path) {
            this.path = path;
        }

        /**
         * @return the exts
         */
        public String getExts() {
            return exts;
        }

        /**
         * @param exts the exts to set
         */
        public void setExts(String exts) {
            this.exts = exts;
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title the title to set
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * @return the mode
         */
        public int getMode() {
            return mode;
        }

        /**
         * @param mode the mode to set
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * @return the option
         */
        public int getOption() {
            return option;
        }
    }

    /**
     * 获取源文件路径的URI路径
     */
    public static URI getURI(String path) {
        URI uri;
        try {
            // Characters such as spaces are quoted.
            uri = new URI("file", "//" + path.replace('\\', '/'), null);
        } catch (URISyntaxException e) {
            // Any URISyntaxException gives null, so callers must check the result.
            uri = null;
        }
        return uri;
    }
}
