/*
 * Modal dialog for picking an existing project by path. The path field is read-only and changes
 * through the "..." browse button or through restored properties. Each insert or removal in it
 * re-runs update, which rewrites the home field from FileUtil.nonName and the name field from
 * FileUtil.getName. Callers read the choice through name, home and path, and only the path is
 * saved, under "path".
 */
package zju.prj.dlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.utl.Debug;
import zju.utl.TextUtil;

public class PrjLodDlg<P extends Project> extends BaseProjectDialog<P> {

	/**
	 * The source field; pathChangeListener keeps tfHome and tfName in step with it.
	 */
	private JTextField tfPath;
	/**
	 * tfHome and tfName are not editable and change only through code: update, path(String) and
	 * the setters.
	 */
	private JTextField tfHome;
	private JTextField tfName;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// A null project gives the dialog no owner window.
		try {
			PrjLodDlg<Project> dialog = new PrjLodDlg<Project>(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Debug.logExp(e);
		}
	}
	
	/**
	 * Fills home and name directly without touching tfPath, so path() still returns the old text
	 * and genProperties saves that.
	 */
	public void path(String path) { 
		tfHome.setText(FileUtil.nonName(path));
		tfName.setText(FileUtil.getName(path));
	}

	/**
	 * Create the dialog.
	 */
	private void construct() {
		setTitle("Load existing project.");
		// The constructor never calls pack, so these bounds fix the dialog's size.
		setBounds(100, 100, 733, 464);
		getContentPane().setLayout(new BorderLayout());
		
		{
			JPanel pnFoot = new JPanel();
			pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(pnFoot, BorderLayout.SOUTH);
			
			{
				JButton btAccept = new JButton("Accept");
				btAccept.setPreferredSize(new Dimension(100, 25));
				btAccept.setAction(getAcceptAction());
				pnFoot.add(btAccept);
				// Pressing Enter triggers the same accept action as the button.
				getRootPane().setDefaultButton(btAccept);
			}
			
			{
				JButton btCancel = new JButton("Cancel");
				btCancel.setPreferredSize(new Dimension(100, 25));
				btCancel.setAction(getCancelAction());
				pnFoot.add(btCancel);
			}
		}
		
		{
			JPanel pnHead = new JPanel();
			getContentPane().add(pnHead, BorderLayout.NORTH);
			
			{
				JLabel lbHead = new JLabel("Load Project");
				lbHead.setForeground(Color.RED);
				lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
				pnHead.add(lbHead);
			}
		}
		{
			JPanel pnMain = new JPanel();
			pnMain.setBorder(new LineBorder(Color.BLUE, 2));
			getContentPane().add(pnMain, BorderLayout.CENTER);
			pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.PAGE_AXIS));

			{
				JPanel pnProj = new JPanel();
				pnProj.setBorder(new EmptyBorder(5, 5, 5, 5));
				pnMain.add(pnProj);
				pnProj.setLayout(new BoxLayout(pnProj, BoxLayout.PAGE_AXIS));

				{
					JPanel pnHome = new JPanel();
					pnProj.add(pnHome);
					pnHome.setLayout(new BoxLayout(pnHome, BoxLayout.LINE_AXIS));

					{
						JLabel lbHome = new JLabel(" Project Home: ");
						lbHome.setHorizontalAlignment(SwingConstants.TRAILING);
						lbHome.setPreferredSize(new Dimension(120, 25));
						lbHome.setFont(new Font("Arial", Font.BOLD, 14));
						pnHome.add(lbHome);
					}
					{
						tfHome = new JTextField();
						tfHome.setFont(new Font("Arial", Font.BOLD, 14));
						tfHome.setEditable(false);
						// Unbounded width but a 25-pixel height cap, so BoxLayout stretches the
						// field across the row but not down.
						tfHome.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
						tfHome.setPreferredSize(new Dimension(6, 25));
						tfHome.setBorder(new LineBorder(Color.BLUE, 2));
						pnHome.add(tfHome);
						tfHome.setColumns(10);
					}
				}
				
				{
					Component verticalStrut = Box.createVerticalStrut(20);
					verticalStrut.setPreferredSize(new Dimension(0, 5));
					pnProj.add(verticalStrut);
				}
				
				{
					JPanel pnName = new JPanel();
					pnProj.add(pnName);
					pnName.setLayout(new BoxLayout(pnName, BoxLayout.LINE_AXIS));

					{
						JLabel lbName = new JLabel(" Project Name: ");
						lbName.setHorizontalAlignment(SwingConstants.TRAILING);
						lbName.setPreferredSize(new Dimension(120, 25));
						lbName.setFont(new Font("Arial", Font.BOLD, 14));
						pnName.add(lbName);
					}
					{
						tfName = new JTextField();
						tfName.setFont(new Font("Arial", Font.BOLD, 14));
						tfName.setEditable(false);
						tfName.setPreferredSize(new Dimension(6, 25));
						tfName.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
						tfName.setBorder(new LineBorder(Color.BLUE, 2));
						pnName.add(tfName);
					}
				}
				
				{
					Component pathStrut = Box.createVerticalStrut(20);
					pnProj.add(pathStrut);
					pathStrut.setPreferredSize(new Dimension(0, 5));
				}
				
				{
					JPanel pnPath = new JPanel();
					pnProj.add(pnPath);
					pnPath.setLayout(new BoxLayout(pnPath, BoxLayout.LINE_AXIS));

					{
						tfPath = new JTextField();
						tfPath.setBackground(Color.WHITE);
						tfPath.setFont(new Font("Arial", Font.BOLD, 14));
						pnPath.add(tfPath);
						// Not editable, so only the browse button, useProperties and code can
						// change the path.
						tfPath.setEditable(false);
						tfPath.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
						tfPath.setPreferredSize(new Dimension(6, 25));
						tfPath.setBorder(new LineBorder(Color.BLUE, 2));
						tfPath.setColumns(10);
					}
					{
						JButton btPath = new JButton("...");
						pnPath.add(btPath);
						btPath.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								// Browsing starts from the current text with "/" as the third
								// argument; writing the result into tfPath fires the listener,
								// which refreshes home and name.
								tfPath.setText(FileUtil.browse(rootPane,
										tfPath.getText(), "/"));
							}
						});
						btPath.setPreferredSize(new Dimension(23, 23));
					}
				}
			}
			
			{
				JPanel pnHelp = new JPanel();
				pnHelp.setBorder(new EmptyBorder(0, 5, 5, 5));
				pnMain.add(pnHelp);
				pnHelp.setLayout(new BorderLayout(0, 0));

				{
					JScrollPane pnHelpScroll = new JScrollPane();
					pnHelp.add(pnHelpScroll);
					pnHelpScroll.setBorder(new LineBorder(Color.BLUE, 2));

					{
						JTextArea taHelp = new JTextArea();
						taHelp.setBorder(null);
						taHelp.setLineWrap(true);
						// The resource name follows the runtime class, e.g. "PrjLodDlg.help", so a
						// subclass loads its own help text.
						taHelp.setText(TextUtil.load(getClass(), getClass().getSimpleName() + ".help"));
						pnHelpScroll.setViewportView(taHelp);
						
					}
				}
			}
		}
		
	}
	
	public PrjLodDlg(P prj) {
		super(prj);
		// Modal like the other project dialogs, so the caller reads the choice after it closes.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		construct();
		// Added after construct because tfPath is created there; pathChangeListener is already
		// set, since field initializers run before the constructor body once super returns.
		tfPath.getDocument().addDocumentListener(pathChangeListener);
	}
	
	/**
	 * Inserts and removals both re-derive; setText on a text field replaces content as a removal
	 * then an insert, so update may first see an empty path, and the last run wins.
	 */
	DocumentListener pathChangeListener = new DocumentListener() {
		
		@Override
		public void removeUpdate(DocumentEvent e) {
			PrjLodDlg.this.update();
		}
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			PrjLodDlg.this.update();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e) {
			// Only attribute changes arrive here, and they leave the text and derived fields
			// unaffected.
			;
		}
	};
	
	/**
	 * Overwrites anything set earlier through name(String), home(String) or path(String).
	 */
	private void update() {
		tfHome.setText(FileUtil.nonName(tfPath.getText()));
		tfName.setText(FileUtil.getName(tfPath.getText()));
	}
	
	public String name() { return tfName.getText(); }
	public String home() { return tfHome.getText(); }
	public String path() { return tfPath.getText(); }
	
	/**
	 * A later change to tfPath replaces this value through update.
	 */
	public void name(String name) {
		tfName.setText(name);
	}

	public void home(String home) {
		tfHome.setText(home);
	}

	@Override
	protected void useProperties(Properties prop) {
		// Re-derives home and name from the restored path.
		tfPath.setText(prop.getProperty("path"));
		update();
	}

	@Override
	protected void genProperties(Properties prop) {
		// Only the path is saved; home and name are derived from it again on restore.
		prop.setProperty("path", tfPath.getText());
	}

	@Override
	protected boolean accept() {
		return true;
	}

	@Override
	protected boolean cancel() {
		return true;
	}
}
