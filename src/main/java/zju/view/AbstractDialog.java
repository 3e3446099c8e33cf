package zju.view;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import zju.utl.Icons;

/**
 * <p>
 * Such dialogs may be static, for example:
 * <ul>
 * <li>about dialog,
 * <li>view configuration dialog,
 * <li>process configuration dialog.
 * </ul>
 * To call such a dialog the program will provide an entry point.
 * It can also be opened by using some on-screen widget.
 * </p>
 * 
 * <p>
 * Methods {@link AbstractDialog#accept()} and {@link AbstractDialog#cancel()} 
 * determines the actual behaviour of a dialog.
 * These methods are called before the dialog is closed so that
 * you can do some last minutes clean up, check or update.
 * </p>
 * 
 * <p>
 * The methods work like this:
 * <ul>
 * <li>Return a <tt>true</tt> will allow the action. This
 * includes closing the dialog;
 * <li>Return a <tt>false</tt> will deny the action. This
 * will keep you in the current dialog.
 * </ul>
 * </p>
 * 
 * <p>
 * The state of accepted or canceled is kept in private variable 
 * <tt>accepted</tt>. This variable is set to <tt>false</tt> when the
 * dialog is shown and <tt>true</tt> after an accepted action.
 * </p>
 */
public abstract class AbstractDialog extends JDialog
{
	/**
	 * Demo in which both hooks return false, so the dialog cannot be closed.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		
		final AbstractDialog dlg = new AbstractDialog(frame){
			protected boolean accept(){ return(false); }
			protected boolean cancel(){ return(false); }
		};
		
		JButton bt = new JButton("pop dlg");
		frame.add(bt);
		bt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{ dlg.setVisible(true); }
		});
		
		frame.pack();
		frame.setVisible(true);
	}
	
	
	/*************************************************
	 * Basics
	 *************************************************/
	
	/**
	 * Constructs an AbstractDialog without an owner.
	 * <p>
	 * this method refers to JDialog.<init>(Window)
	 */
	public AbstractDialog() 
	{
		this(null);
	}
	
	/**
	 * Constructs an AbstractDialog with the specified owner Window.
	 * <p>
	 * this method refers to JDialog.<init>(Window)
	 */
	public AbstractDialog(Window owner)
	{
		super(owner);
	}
	
	
	/*************************************************
	 * accept() and cancel()
	 *************************************************/
	
	/**
	 * This method is called before the dialog is hidden by the accept action.
	 * @return a <tt>true</tt> will allow the operation.
	 *          otherwise, the opteration is canceled.
	 */
	protected abstract boolean accept();
	
	/**
	 * This method is called before the dialog is hidden by <tt>setVisible(boolean)</tt>
	 * or hidden by clicking the close button.
	 * @return a <tt>true</tt> will allow the operation.
	 * 		   otherwise, the opteration is canceled.
	 */
	protected abstract boolean cancel();
	
	
	/*************************************************
	 * Accept/Cancel
	 *************************************************/
	
	private boolean accepted = false;
	private static final int ACC = 0;
	private static final int CCL = 1;
	
	
	public boolean accepted()
	{ return(accepted); }
	
	/**
	 * Overrides JDialog.show() method. When this method is called, 
	 * the accepted state is reset and the default action is cancel.
	 */
	public void show()
	{
		// Returns early so that re-showing a visible dialog does not reset its state.
		if(isVisible())
		{ return; }
		
		accepted = false;
		// With cancel as the default, the close button and a plain setVisible(false) both go
		// through cancel().
		action   = CCL;
		super.show();
	}
	
	/**
	 * Overrides JDialog.hide() method. When this method is called, 
	 * the action is examined first. Depending on the final response,
	 * the dialog can stay open, and call accept() or cancel() method.
	 * 
	 * @see AbstractDialog#action
	 * @see AbstractDialog#accept()
	 * @see AbstractDialog#cancel()
	 */
	public void hide()
	{
		// if the dialog is still hidden, do nothing
		if(!isVisible())
		{ return; }
		
		// to determine whether accept() or cancel() and to determine the
		// hidden state based on the return value of the two methods
		if((action == ACC) && accept())
		{ accepted = true; super.hide(); }
		else if((action != ACC) && cancel())
		{ super.hide(); }
		// a denied accept keeps the dialog open, and a later close cancels it
		action = CCL;
	}
	
	
	/*************************************************
	 * Accept and Cancel actions
	 *************************************************/
	
	/**
	 * On what action is the dialog closed?
	 * @see AbstractDialog#ACC
	 * @see AbstractDialog#CCL
	 */
	private int action = -1;
	
	/**
	 * Action to hide the dialog through the accept() method.
	 */
	public final Action acceptAction = new AbstractAction()
	{
		{
			putValue(Action.ACTION_COMMAND_KEY, "acc");
			putValue(Action.NAME, "Accept");
			putValue(Action.SMALL_ICON, Icons.load("Accept.ico", 24));
		}
		
		public void actionPerformed(ActionEvent evt) 
		{
			// action must be set before setVisible(false), because hide() reads it.
			action = ACC;
			setVisible(false);
		}
	};
	
	/**
	 * Action to hide the dialog through the cancel() method.
	 */
	public final Action cancelAction = new AbstractAction()
	{
		{
			putValue(Action.ACTION_COMMAND_KEY, "ccl");
			putValue(Action.NAME, "Cancel");
			putValue(Action.SMALL_ICON, Icons.load("Cancel.ico", 24));
		}
		public void actionPerformed(ActionEvent e)
		{ action = CCL; setVisible(false); }
	};
	
	/**
	 * @return Action to hide the dialog through the accept() method. 
	 */
	protected Action getAcceptAction() { return(acceptAction); }
	
	/**
	 * @return Action to hide the dialog through the cancel() method. 
	 */
	protected Action getCancelAction() { return(cancelAction); }
}
