/*
 * Modal dialog titled "Save Project" that asks for a project name in one text field. A NameVerify
 * on that field judges the text: a nonblank, unused name paints the field green and enables the
 * accept action, and any other name paints it red and disables the action. The name is saved under
 * the "name" property and restored only into an empty field, and accept and cancel return true
 * with no checks of their own.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import zju.dlg.JTextComponentVerify;
import zju.file.FileUtil;
import zju.prj.rut.RootPrj;

public class MovPrjDlg extends BaseProjectDialog<RootPrj> {

	private JTextField tfName;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// With a null project there is no owner window, and NameVerify checks names against
		// existing files.
		try {
			MovPrjDlg dialog = new MovPrjDlg(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getProjectName() { return tfName.getText(); }
	public void setProjectName(String name) { tfName.setText(name); }

	/**
	 * Create the dialog.
	 */
	private void construct() {
		setTitle("Save Project");
		getContentPane().setLayout(new BorderLayout());

		{
			JPanel pnFoot = new JPanel();
			pnFoot.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(pnFoot, BorderLayout.SOUTH);

			{
				JButton btAccept = new JButton("Accept");
				btAccept.setPreferredSize(new Dimension(125, 25));
				btAccept.setAction(getAcceptAction());
				pnFoot.add(btAccept);
				// Pressing Enter fires the accept action too, so it obeys the same enabled state
				// that NameVerify sets.
				getRootPane().setDefaultButton(btAccept);
			}
			{
				JButton btCancel = new JButton("Cancel");
				btCancel.setPreferredSize(new Dimension(125, 25));
				btCancel.setAction(getCancelAction());
				pnFoot.add(btCancel);
			}
		}

		{
			JPanel pnHead = new JPanel();
			getContentPane().add(pnHead, BorderLayout.NORTH);
			{
				JLabel lbHead = new JLabel("Save Project");
				lbHead.setForeground(Color.RED);
				lbHead.setFont(new Font("Tahoma", Font.PLAIN, 24));
				pnHead.add(lbHead);
			}
		}
		{
			JPanel pnMain = new JPanel();
			pnMain.setPreferredSize(new Dimension(400, 25));
			getContentPane().add(pnMain, BorderLayout.CENTER);
			pnMain.setLayout(new BoxLayout(pnMain, BoxLayout.PAGE_AXIS));

			{
				JPanel pnName = new JPanel();
				pnMain.add(pnName);
				pnName.setLayout(new BoxLayout(pnName, BoxLayout.LINE_AXIS));

				{
					JLabel lbName = new JLabel("Name:");
					lbName.setHorizontalTextPosition(SwingConstants.RIGHT);
					lbName.setHorizontalAlignment(SwingConstants.TRAILING);
					lbName.setFont(new Font("Arial", Font.BOLD, 14));
					pnName.add(lbName);
				}
				{
					tfName = new JTextField();
					tfName.setFont(new Font("Tahoma", Font.PLAIN, 14));
					tfName.setBorder(new LineBorder(new Color(0, 0, 255), 2));
					pnName.add(tfName);
				}
			}
		}
	}
	
	public MovPrjDlg(RootPrj prj) {
		super(prj);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		construct();
		this.pack();
		
		{
			// Attached after construct and pack, since tfName only exists once construct has run.
			NameVerify verify = new NameVerify();
			verify.setTarget(tfName);
		}
	}
	
	@Override
	protected void useProperties(Properties prop) {
		// A name already typed or set through setProjectName is kept; the saved one fills only an
		// empty field.
		if(tfName.getText().isEmpty())
			tfName.setText(prop.getProperty("name"));
	}

	@Override
	protected void genProperties(Properties prop) {
		// Stored as typed, whether or not NameVerify accepts it.
		prop.setProperty("name", tfName.getText());
	}

	class NameVerify extends JTextComponentVerify {
		private Color error = new Color(255, 192, 192);
		private Color valid = new Color(192, 255, 192);
		
		@Override
		protected boolean pass(String name) {
			
			{
				// Whitespace-only names fail here, but the lookups below use the untrimmed text.
				if(name.trim().isEmpty()) return false;
			}
			
			// Example: "demo" passes with a project only if project.find("demo") returns null, and
			// without one only if FileUtil.exists("demo") is false.
			if(project != null) {
				return project.find(name) == null;
			} else {
				return !FileUtil.exists(name);
			}
		}

		@Override
		protected void update() {
			if(isPass()) {
				getTarget().setBackground(valid);
				getAcceptAction().setEnabled(true);
			} else {
				getTarget().setBackground(error);
				getAcceptAction().setEnabled(false);
			}
		}

		@Override
		protected boolean lock(Component c) { return false; }
	}

	@Override
	protected boolean accept() {
		// No check here; invalid names are held back only by the accept action that NameVerify
		// disables.
		return true;
	}

	@Override
	protected boolean cancel() {
		return true;
	}

}
