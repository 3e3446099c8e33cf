/*
 * Shows a modal dialog for creating a project: the user picks a project type from a list, types a
 * name, and reads help text loaded from a class resource. The type list comes from the given
 * project's classes, or from a fixed design-time set when no project is given. A NameVerify
 * watches the name field and greys out the accept action when the name is already taken. Name and
 * type round-trip through a Properties object, with the type stored as a class name. The
 * constructor must call construct before setHelp and before attaching the verifier, since both use
 * fields that construct creates.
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

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import zju.dlg.JTextComponentVerify;
import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.rut.RootPrj;
import zju.utl.TextUtil;
import zju.view.TypeList;

public class PrjNewDlg extends BaseProjectDialog<RootPrj> {
    private JTextField tfName;
    private TypeList lsType;
    private JTextArea taHelp;

    public static void main(String[] args) {
        PrjNewDlg dlg = new PrjNewDlg(null);
        dlg.setVisible(true);
    }

    /**
     * Returns whatever the list reports as selected, so callers must allow for no selection.
     */
    public Class<?> getProjectType() {
        return lsType.getSelectedValue();
    }
    
    public void setProjectType(Class<? extends Project> type) {
        lsType.setSelectedValue(type, true);
    }
    
    public void setHelp(String help) {
        taHelp.setText(help);
    }
    
    // Types listed when no project is given (e.g. in a designer)
    static private Class<?>[] designTimeClasses = new Class<?>[]{Integer.class,String.class,Double.class,Boolean.class};
    /**
     * Builds the accept/cancel footer, the heading and the main column of type list, name field
     * and help area. It assigns lsType, tfName and taHelp, so nothing may use them before this
     * runs. It reads the inherited project field, so it must run after super(project).
     */
    private void construct() {
        setTitle("Create new project.");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setBounds(100, 100, 495, 591);
        getContentPane().setLayout(new BorderLayout());
        JPanel pnFoot = new JPanel();
        pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(pnFoot, BorderLayout.SOUTH);
        JButton btAccept = new JButton("Accept");
        btAccept.setPreferredSize(new Dimension(125, 25));
        // setAction takes the button's label and enabled state from the action. The accept button
        // therefore greys out whenever NameVerify disables that action.
        btAccept.setAction(getAcceptAction());
        pnFoot.add(btAccept);
        // Pressing Enter in the dialog fires the accept button.
        getRootPane().setDefaultButton(btAccept);
        JButton btCancel = new JButton("Cancel");
        btCancel.setPreferredSize(new Dimension(125, 25));
        btCancel.setAction(getCancelAction());
        pnFoot.add(btCancel);
        JPanel pnHead = new JPanel();
        getContentPane().add(pnHead, BorderLayout.NORTH);
        JLabel lbHead = new JLabel("Create Project");
        lbHead.setForeground(Color.RED);
        lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
        pnHead.add(lbHead);
        JPanel pnMain = new JPanel();
        pnMain.setBorder(new LineBorder(Color.BLUE, 2));
        getContentPane().add(pnMain, BorderLayout.CENTER);
        pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.PAGE_AXIS));
        JPanel pnType = new JPanel();
        pnType.setBorder(new EmptyBorder(5, 5, 5, 5));
        pnMain.add(pnType);
        pnType.setLayout(new BoxLayout(pnType, BoxLayout.LINE_AXIS));
        JLabel lbType = new JLabel("Project Type:");
        lbType.setPreferredSize(new Dimension(110, 25));
        lbType.setHorizontalAlignment(SwingConstants.TRAILING);
        lbType.setHorizontalTextPosition(SwingConstants.LEFT);
        lbType.setFont(new Font("Arial", Font.BOLD, 14));
        pnType.add(lbType);
        JScrollPane pnTypeScroll = new JScrollPane();
        pnTypeScroll.setBorder(new LineBorder(Color.BLUE, 2));
        pnType.add(pnTypeScroll);
        // A null project falls back to the design-time types, so the dialog can open with no
        // project at all.
        lsType = new TypeList(project == null?designTimeClasses:project.classes());
        pnTypeScroll.setViewportView(lsType);
        JPanel pnPath = new JPanel();
        pnPath.setBorder(new EmptyBorder(0, 5, 5, 5));
        pnMain.add(pnPath);
        pnPath.setLayout(new BoxLayout(pnPath, BoxLayout.X_AXIS));
        JLabel lbName = new JLabel("Project Name:");
        pnPath.add(lbName);
        lbName.setPreferredSize(new Dimension(110, 25));
        lbName.setHorizontalAlignment(SwingConstants.TRAILING);
        lbName.setHorizontalTextPosition(SwingConstants.LEFT);
        lbName.setFont(new Font("Arial", Font.BOLD, 14));
        tfName = new JTextField();
        pnPath.add(tfName);
        // A tiny preferred width with an unlimited maximum width lets the BoxLayout stretch the
        // field sideways. The height stays pinned at 25.
        tfName.setPreferredSize(new Dimension(6, 25));
        tfName.setMinimumSize(new Dimension(6, 25));
        tfName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        tfName.setBorder(new LineBorder(Color.BLUE, 2));
        JPanel pnHelp = new JPanel();
        pnHelp.setBorder(new EmptyBorder(0, 5, 5, 5));
        pnMain.add(pnHelp);
        pnHelp.setLayout(new BorderLayout(0, 0));
        JScrollPane pnHelpScroll = new JScrollPane();
        pnHelp.add(pnHelpScroll);
        pnHelpScroll.setBorder(new LineBorder(Color.BLUE, 2));
        taHelp = new JTextArea("");
        taHelp.setBorder(null);
        // Help lines wrap at the area's width, so only the vertical scroll bar is ever needed.
        taHelp.setLineWrap(true);
        pnHelpScroll.setViewportView(taHelp);
    }

    /**
     * The help text is loaded from the PrjNewDlg.help resource beside this class. The verifier is
     * attached last, once tfName exists.
     */
    public PrjNewDlg(RootPrj project){
        super(project);
        construct();
        setHelp(TextUtil.load(PrjNewDlg.class, "PrjNewDlg.help"));
        NameVerify verify = new NameVerify();
        verify.setTarget(tfName);
    }
    /**
     * Trims the text and treats a blank name as none: "  demo " gives "demo", "   " gives null.
     */
    public String getProjectName() {
        return tfName.getText().trim().isEmpty()?null:tfName.getText().trim();
    }

    public void setProjectName(String name) {
        tfName.setText(name);
    }

    @Override
    protected void useProperties(Properties properties) {
        tfName.setText(properties.getProperty("name", ""));
        // Preselects the first type, or clears the selection when the list is empty. This is the
        // fallback when the stored type is missing or cannot be matched.
        lsType.setSelectedIndex(lsType.getModel().getSize()>0?0:-1);
        Class<?> clazz = null;
        try {
            String className = properties.getProperty("type");
            // A missing or empty "type" means no class. Otherwise the name is loaded with
            // Class.forName, and an unknown name falls back to null.
            clazz = className==null||className.isEmpty()?null:Class.forName(className);
        } catch (ClassNotFoundException e) {
            clazz = null;
        }
        // Matches by class identity. If the loaded class is not in the list, the first-entry
        // default stays selected.
        if (clazz!=null) for (int i=0; i<lsType.getModel().getSize(); i++)
            if (lsType.getModel().getElementAt(i)==clazz) {lsType.setSelectedIndex(i);break;}
    }

    @Override
    protected void genProperties(Properties properties) {
        // The name is stored trimmed, even when blank.
        properties.setProperty("name", tfName.getText().trim());
        // Stores the fully qualified class name, which useProperties reads back through
        // Class.forName; no selection is stored as no type.
        Class<?> type = lsType.getSelectedValue();
        properties.setProperty("type", type == null ? "" : type.getName());
    }

    /**
     * Accepts with no further checks; the name check happens live through NameVerify instead.
     */
    @Override
    protected boolean accept() {
        return true;
    }

    /**
     * Cancelling is always allowed.
     */
    @Override
    protected boolean cancel() {
        return true;
    }
    
    /**
     * Decides whether the typed name is free, then tints the field and switches the accept action
     * to match.
     */
    class NameVerify extends JTextComponentVerify{
        private Color error = new Color(0xff, 0xc0, 0xc0);
        private Color empty = new Color(0xff, 0xff, 0xff);
        private Color valid = new Color(0xc0, 0xff, 0xc0);
        @Override
        protected boolean pass(String text) {
            // With no project, a name passes only if FileUtil.exists finds nothing by that name.
            // With a project, it passes only if project.find returns null.
            return PrjNewDlg.this.project==null?!FileUtil.exists(text):PrjNewDlg.this.project.find(text)==null;
        }

        @Override
        protected void update() {
            if (isPass()) {
                // An empty text that passes is shown white rather than green, but accept stays
                // enabled.
                if (super.getText().isEmpty()) getTarget().setBackground(empty);
                else getTarget().setBackground(valid);
                getAcceptAction().setEnabled(true);
            } else {
                getTarget().setBackground(error);
                getAcceptAction().setEnabled(false);
            }
        }

        @Override
        protected boolean lock(Component grabber) {
            return false;
        }
    }
}
