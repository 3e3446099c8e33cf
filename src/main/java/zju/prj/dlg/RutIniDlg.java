/*
 * Shows a modal dialog for choosing the root directory under which all projects live, with a "..."
 * button that opens a directory chooser and a "don't ask me again" checkbox. The directory path
 * and the checkbox state round-trip through a Properties object under "home" and "skip". A
 * RootHomeVerify colours the path field and switches the accept action. An existing directory
 * turns the field green. An empty field is white and blocks accepting. Any other text turns yellow
 * but can still be accepted.
 */
package zju.prj.dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import zju.dlg.JTextComponentBrowse;
import zju.dlg.JTextComponentVerify;
import zju.file.FileUtil;
import zju.prj.rut.RootPrj;

public class RutIniDlg extends BaseProjectDialog<RootPrj> {
    
    /**
     * These fields are built in their initialisers, so they exist before the constructor body
     * runs.
     */
    private final JPanel pnMain = new JPanel();
    private JTextField tfHome = new JTextField();
    private JCheckBox ckShow = new JCheckBox("don't ask me again");

    public String getRootHome() {
        return tfHome.getText().trim();
    }
    
    public void setRootHome(String home) {
        // A null home becomes an empty field, and surrounding spaces are dropped.
        tfHome.setText(home==null?"":home.trim());
    }
    
    public boolean isSkip() {
        return ckShow.isSelected();
    }
    
    public void setSkip(boolean skip) { 
        ckShow.setSelected(skip);
    }
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            RutIniDlg dialog = new RutIniDlg(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This browse action writes the chosen directory into tfHome once setOwner links the two in
     * the constructor.
     */
    private final JTextComponentBrowse homeBrowse=new JTextComponentBrowse();
    /**
     * Create the dialog.
     */
    public RutIniDlg(RootPrj project) {
        super(project);
        homeBrowse.setOwner(tfHome);
        homeBrowse.setPath("");
        homeBrowse.setExts("/");
        homeBrowse.setTitle("Choose home directory");
        // Limits the chooser to directories, matching the directory check in RootHomeVerify.
        homeBrowse.setMode(JFileChooser.DIRECTORIES_ONLY);
        homeBrowse.putValue(Action.ACTION_COMMAND_KEY, "home");
        // The browse button below takes its label from this NAME through setAction.
        homeBrowse.putValue(Action.NAME, "...");
        setResizable(false);
        setTitle("Select root directory for all projects.");
        getContentPane().setLayout(new BorderLayout());
        pnMain.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(pnMain, BorderLayout.CENTER);
        pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.Y_AXIS));
        JPanel pnHome = new JPanel();
        // Each row keeps a fixed height of 25 while its width may grow, so the stacked rows don't
        // spread vertically.
        pnHome.setPreferredSize(new Dimension(750, 25));
        pnHome.setMaximumSize(new Dimension(Short.MAX_VALUE, 25));
        pnHome.setMinimumSize(new Dimension(10, 25));
        pnMain.add(pnHome);
        pnHome.setLayout(new BoxLayout(pnHome, BoxLayout.X_AXIS));

        JLabel lbHome = new JLabel("Root Directory:");
        lbHome.setFont(new Font("Dialog", Font.BOLD, 14));
        pnHome.add(lbHome);

        tfHome.setBorder(new LineBorder(new Color(0, 0, 255), 2));
        tfHome.setFont(new Font("Dialog", Font.PLAIN, 14));
        pnHome.add(tfHome);
        tfHome.setColumns(10);
        
        JButton btHome = new JButton("...");
        btHome.setAction(homeBrowse);
        btHome.setPreferredSize(new Dimension(25,25));
        pnHome.add(btHome);

        JPanel pnShow = new JPanel();
        pnShow.setPreferredSize(new Dimension(750, 25));
        pnShow.setMaximumSize(new Dimension(Short.MAX_VALUE, 25));
        pnShow.setMinimumSize(new Dimension(10, 25));
        pnMain.add(pnShow);
        pnShow.setLayout(new BoxLayout(pnShow, BoxLayout.X_AXIS));
        
        // The glue takes up the spare width, which pushes the checkbox to the right edge.
        Component horizontalGlue = Box.createHorizontalGlue();
        pnShow.add(horizontalGlue);
        pnShow.add(ckShow);

        JPanel pnFoot = new JPanel();
        pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(pnFoot, BorderLayout.SOUTH);
        // Built from the shared accept and cancel actions, so each button takes its label and
        // enabled state from its action.
        JButton btAcc = new JButton(getAcceptAction());
        btAcc.setPreferredSize(new Dimension(125,25));
        pnFoot.add(btAcc);
        getRootPane().setDefaultButton(btAcc);
        JButton btCcl = new JButton(getCancelAction());
        btCcl.setPreferredSize(new Dimension(125,25));
        pnFoot.add(btCcl);

        // pack sizes the dialog to the rows' preferred sizes, about 750 wide. The earlier
        // setResizable(false) keeps it at that size.
        pack();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // The verifier is attached only after tfHome is laid out.
        RootHomeVerify verify = new RootHomeVerify();
        verify.setTarget(tfHome);

    }

    @Override
    protected void useProperties(Properties properties) {
        setRootHome(properties.getProperty("home",""));
        // Boolean.valueOf yields true only for "true", ignoring case. A missing or other value
        // leaves the box unticked.
        setSkip(Boolean.valueOf(properties.getProperty("skip")));
    }

    @Override
    protected void genProperties(Properties properties) {
        properties.setProperty("home", getRootHome());
        // Written as "true" or "false", so useProperties reads it back unchanged.
        properties.setProperty("skip", String.valueOf(isSkip()));
    }

    @Override
    protected boolean accept() {
        // Accepts with no further checks; a path that failed the check may still be accepted.
        return true;
    }

    @Override
    protected boolean cancel() {
        return true;
    }
    
    class RootHomeVerify extends JTextComponentVerify{
        private Color error = new Color(0xff, 0xff, 0x80);
        private Color empty = Color.white;
        private Color valid = new Color(0xc0, 0xff, 0xc0);
        @Override
        protected boolean pass(String text) {
            // Passes only for a path that exists and is a directory; an existing plain file fails.
            return FileUtil.exists(text)&&FileUtil.isDir(text);
        }
        @Override
        protected void update() {
            if (isPass()) {
                getTarget().setBackground(valid);
                getAcceptAction().setEnabled(true);
            } else {
                // When the check fails, an empty field blocks accepting. Any other failing text,
                // such as a path that does not exist, is tinted yellow but still allows accept.
                if (getTarget().getText().trim().isEmpty()) {
                    getTarget().setBackground(empty);
                    getAcceptAction().setEnabled(false);
                } else {
                    getTarget().setBackground(error);
                    getAcceptAction().setEnabled(true);
                }
            }
        }

        @Override
        protected boolean lock(Component grabber) {
            return false;
        }
        
    }
}
