package zju.view;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import zju.utl.Icons;
import zju.utl.PropUtil;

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
 * Methods {@link BaseDialog#accept()} and {@link BaseDialog#cancel()} 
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
public abstract class BaseDialog extends JDialog
{
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		
		final BaseDialog dlg = new BaseDialog(frame){
			protected void useProperties(Properties properties){}
			protected void genProperties(Properties properties){}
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
	 * Constructs a BaseDialog without an owner.
	 * <p>
	 * this method refers to JDialog.<init>(Window)
	 */
	public BaseDialog() 
	{
		this(null);
	}
	
	/**
	 * Constructs a BaseDialog with the specified owner Window.
	 * <p>
	 * this method refers to JDialog.<init>(Window)
	 */
	public BaseDialog(Window owner)
	{
		super(owner);
	}
	
	
	/*************************************************
	 * Properties
	 *************************************************/
	
	/**
	 * This method is called before the dialog is shown by {@link #setVisible(boolean)}.
	 * 
	 * @param properties the loaded properties to apply to the dialog
	 */
	protected abstract void useProperties(Properties properties);
	
	/**
	 * This method is called when the dialog is accepted, before it is hidden;
	 * the properties are saved afterwards.
	 * 
	 * @param properties the properties to fill from the dialog
	 */
	protected abstract void genProperties(Properties properties);
	
	/**
	 * One Properties object kept for the dialog's lifetime. Each show() loads into it again.
	 */
	private Properties properties = new Properties();
	
	/**
	 * Computed per concrete subclass, because getClass() returns the runtime class during field
	 * initialisation.
	 */
	protected String path = PropUtil.path(getClass());
	
	public String getPath()
	{ return(path); }
	
	public void setPath(String path)
	{ this.path = path; }
	
	
	/*************************************************
	 * accept() and cancel()
	 *************************************************/
	
	/**
	 * This method is called before the dialog is hidden by the accept action.
	 * @return a <tt>true</tt> will allow the operation.
	 *         otherwise, the opteration is canceled.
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
	 * the configurations are loaded.
	 */
	public void show()
	{
		if(isVisible())
		{ return; }
		// Loading is skipped in GUI builders. useProperties() is still called with whatever the
		// object holds.
		if(!Beans.isDesignTime())
		{ PropUtil.load(getPath(), properties, null); }
		// Applied before super.show(), so the dialog first appears with the loaded values.
		useProperties(properties);
		
		accepted = false;
		action   = CCL;
		super.show();
	}
	
	/**
	 * Overrides JDialog.hide() method. When this method is called, 
	 * the action is examined first. Depending on the final response,
	 * the dialog can stay open, and call accept() or cancel() method.
	 * 
	 * @see BaseDialog#action
	 * @see BaseDialog#accept()
	 * @see BaseDialog#cancel()
	 */
	public void hide()
	{
		// if the dialog is still hidden, do nothing
		if(!isVisible())
		{ return; }
		
		// to determine whether accept() or cancel() and to determine the
		// hidden state based on the return value of the two methods
		if((action == ACC) && accept())
		{ genProperties(properties); PropUtil.save(getPath(), properties);
		  accepted = true; super.hide(); }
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
	 * @see BaseDialog#ACC
	 * @see BaseDialog#CCL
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
		// action must be set before setVisible(false), because hide() reads it.
		public void actionPerformed(ActionEvent evt) 
		{ action = ACC; setVisible(false); }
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
