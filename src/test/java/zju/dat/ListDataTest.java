/*
 * Tests ListData: its main prints a tab-separated file read from disk, and read and write map
 * columns to the fields of Hit either by header name or by column index, with or without a header
 * line. Expected text joins lines with the platform separator and ends without one.
 */
package zju.dat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class ListDataTest {
    /**
     * Target of the reads; the tests expect cell text such as 2 to arrive as a Double of 2.0 in
     * val and 8 as an Integer in seq.
     */
    public static class Hit {
        public Integer seq;
        public String name;
        public Double val;
    }

    static final String NL = System.lineSeparator();

    @Test
    public void mainReadsTheTabSeparatedFileIntoObjectsAndPrintsThem() throws Exception {
        String text = "Ind\tLoc\tTrait\tEffect\tEnv\tPre\t-Log\n1\tchr1\tyield\tadd\tE1\t0.5\t3.2\n";
        // main is expected to read this fixed path, so it is written first; the finally block
        // restores stdout and deletes the file even if main throws.
        File file = new File("D:\\int.txt");
        Files.write(file.toPath(), text.getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ListData.main(null);
        } finally {
            System.setOut(out);
            file.delete();
        }
        assertEquals("Ind\tLoc\tTrait\tEffect\tEnv\tPre\t-Log" + NL + "1\tchr1\tyield\tadd\tE1\t0.5\t3.2", printed.toString());
    }

    @Test
    public void readAndWriteMapColumnsToFieldsWithAndWithoutAHeader() throws Exception {
        ListData<Hit> named = new ListData<>();
        named.addMapping("Value", "val", "Name", "name");
        named.read(new ByteArrayInputStream("Name\tValue\nann\t1.5\nbob\t2\n".getBytes()), Hit.class);
        assertEquals(2, named.getList().size());
        assertEquals(Double.valueOf(2), named.getList().get(1).val);
        assertEquals("bob", named.getTableModel().getValueAt(1, 1));

        ListData<Hit> indexed = new ListData<>();
        indexed.addMapping(0, "seq", 1, "name");
        indexed.read(new ByteArrayInputStream("7\tcat\n8\tdog\n".getBytes()), Hit.class, false);
        assertEquals(Integer.valueOf(8), indexed.getList().get(1).seq);
        ByteArrayOutputStream bare = new ByteArrayOutputStream();
        indexed.write(bare, false);
        // Written without a header, the output still starts with an empty line, hence the leading
        // separator.
        assertEquals(NL + "7\tcat" + NL + "8\tdog", bare.toString());
        ByteArrayOutputStream headed = new ByteArrayOutputStream();
        named.write(headed);
        // The value read from the text 2 comes back as 2.0, so a round trip does not keep the
        // input text.
        assertEquals("Name\tValue" + NL + "ann\t1.5" + NL + "bob\t2.0", headed.toString());
    }

    @Test
    public void unknownFieldsAreSkippedAndUnmappedColumnsWrittenEmpty() {
        ListData<Hit> far = new ListData<>();
        // Column 2 maps by index to name, and Who to a field Hit lacks, which read must skip;
        // write then gives Who, an empty cell for unmapped column 1, and name.
        far.addMapping(2, "name", "Who", "nobody");
        far.read(new ByteArrayInputStream("Who\ty\tz\nann\tx\tcat\n".getBytes()), Hit.class);
        assertEquals("cat", far.getList().get(0).name);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        far.write(written);
        assertEquals("Who\t\tname" + NL + "\t\tcat", written.toString());
    }
}
