/*
 * Offers file-system paths as completions for text typed into a field. updatePool fills the
 * candidate pool with the entries of the directory named by the text up to its last separator.
 * enlist then keeps the non-hidden entries whose absolute path begins with the text. encode and
 * decode convert between files and path strings, and PathCell draws each candidate. main shows the
 * lookup attached to a text field.
 */
package zju.dlg;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import zju.utl.Icons;

public class PathLookup extends BaseLookup<File> {
    protected String dir;

    public PathLookup() {
        setDelay(200);
        setCellRenderer(new PathCell());
    }

    /**
     * Demo: a frame with a text field and an idle button, with a PathLookup attached to the field.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JTextField f1 = new JTextField("", 30);

        JButton bb = new JButton(" BB ");
        bb.setName("bbbb");
        bb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });

        frame.setLayout(new FlowLayout());
        frame.add(f1);
        frame.add(bb);

        f1.setName("F1");
        frame.pack();
        frame.setVisible(true);

        PathLookup helper = new PathLookup();
        helper.setTarget(f1);
    }

    @Override
    protected void updatePool(List<File> pool, String text) {
        // Keeps the text through its last separator, so "/home/u/do" gives "/home/u/"; text with
        // no separator gives null, which leaves the pool empty.
        String textDir = (text.lastIndexOf(File.separatorChar) < 0) ? null : //
                text.substring(0, text.lastIndexOf(File.separatorChar) + 1);
        if (textDir == dir) {
            return;
        } else {
            dir = textDir;
        }
        pool.clear();
        if (dir == null) {
            return;
        }

        File file = null;
        File[] subs = null;
        // A missing directory, or one whose listFiles returns null, leaves the pool empty.
        if ((file = new File(dir)).exists() && //
                (subs = file.listFiles()) != null) {
            pool.addAll(Arrays.asList(subs));
            return;
        } else {
            return;
        }
    }

    @Override
    protected boolean enlist(File item, String text) {
        if (item.isHidden()) {
            return false;
        }
        // Matches against the absolute path, so relative text such as "docs/" never prefixes the
        // entries listed from it; "/tmp/ab" keeps "/tmp/abc.txt".
        return item.getAbsolutePath().startsWith(text);
    }

    @Override
    protected String encode(File item) {
        return item.getAbsolutePath();
    }

    @Override
    protected File decode(String text) {
        return new File(text);
    }

    public class PathCell extends LookupCell {

        private static final long serialVersionUID = 4828016098415595540L;

        public PathCell() {
            setBackground(Color.black);
        }

        @Override
        public PathCell getListCellRendererComponent(//
                JList<? extends File> list, File value, int index,
                boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, //
                    isSelected, cellHasFocus);
            // Entries for which isused is true are labelled with their absolute path; the others
            // get a 16-pixel icon chosen by whether the entry is a directory.
            if (isused(value)) {
                setText(value.getAbsolutePath());
            } else {
                if (value.isDirectory()) {
                    setIcon(Icons.load("PathShut.ico", 16));
                } else {
                    setIcon(Icons.load("PathFile.ico", 16));
                }
            }

            return this;
        }
    }
}
