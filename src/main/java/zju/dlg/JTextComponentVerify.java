package zju.dlg;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * a verifier wrapper for JTextComponent(JTextField/JTextArea et.al):
 * use the flag isPass() to get field's validity and check the pass=true after you
 * wanted to use the text field in user input.
 * subclasses override pass(String), update() and lock(Component).
 */
public class JTextComponentVerify {
	private JTextComponent target = null;
	private String last = null; // last text
	private String text = null; // new text
	private boolean pass = false;
	private InnerListener listener = new InnerListener();

	class InnerListener implements DocumentListener, FocusListener {
		/**
		 * The listener is detached before pass and update, so an update that edits the text does
		 * not recurse. The text is read again afterwards because update may have changed it.
		 */
		private void handleEveryThing() {
			last = text; // save last
			text = target.getText(); // fetch new
			target.getDocument().removeDocumentListener(this); // stop listening
			pass = pass(text);
			update();
			text = target.getText(); // fetch new
			target.getDocument().addDocumentListener(this); // listening
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			handleEveryThing();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			handleEveryThing();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
		}
		@Override
		public void focusGained(FocusEvent e) {
		}
		@Override
		public void focusLost(FocusEvent e) {
			handleEveryThing();
			// Focus is pulled back only when the text fails, it goes to a component of this
			// application, and lock agrees.
			if (!pass && e.getOppositeComponent() != null && lock(e.getOppositeComponent())) {
				//NOTE: REJECT FOCUS LOST. DEFAULT IS TO SWITCH ACTIVE TO GRABER
				e.getOppositeComponent().setEnabled(false);
				target.grabFocus();
				e.getOppositeComponent().setEnabled(true);
			}
		}
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JTextField f1 = new JTextField(" F1 ", 30);
		JTextField f2 = new JTextField(" F2 ", 30);
		JButton bb = new JButton(" BB ");
		bb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("I'm pressed!");
			}
		});
		frame.setLayout(new FlowLayout());
		frame.add(f1);
		frame.add(f2);
		frame.add(bb);
		f1.setName("F1");
		f2.setName("F2");
		frame.pack();
		frame.setVisible(true);

		JTextComponentVerify ranger = new JTextComponentVerify();
		ranger.setTarget(f2);
	}

	/**
	 * flag to marker the text passed
	 */
	public boolean isPass() {
		return pass;
	}

	public String getText() {
		return text;
	}

	public String getLast() {
		return last;
	}

	public JTextComponent getTarget() {
		return target;
	}

	/**
	 * set the verify customer(target)
	 * @param target
	 */
	public void setTarget(JTextComponent target) {
		if (target == null)
			throw new NullPointerException("Must specify valid [JTextComponent] target to a [TextFieldValidator].");
		JTextComponent old = getTarget();
		// The old field's listeners are removed so only one field is verified at a time.
		if (old != null) {
			old.getDocument().removeDocumentListener(listener);
			old.removeFocusListener(listener);
		}
		this.target = target;
		this.target.getDocument().addDocumentListener(listener);
		this.target.addFocusListener(listener);
		// The text is checked at once, so isPass reflects the initial text before any edit.
		listener.handleEveryThing();
	}

	/**
	 * 检查是否可以保留input的text。
	 * 如果为false则lock时会触发锁定。
	 * @param text
	 */
	protected boolean pass(String text) {
		// The default accepts any text, so lock is never reached.
		return true;
	}

	/**
	 * 每次检查后调用，用于更新target的显示
	 */
	protected void update() {
	}

	/**
	 * 检查未通过时是否强制锁定。
	 * 返回true时焦点被拉回target。
	 * @param grabber
	 */
	protected boolean lock(Component grabber) {
		// The default forces focus back whenever the text fails.
		return true;
	}

	@Override
	public String toString() {
		return String.format("text=%s(%s)", text, (pass ? "accept" : "reject"));
	}
}
