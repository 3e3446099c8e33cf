/*
 * Base for project actions that keeps its Swing Action properties in its own map and reports
 * changes to listeners. The constructor sets the command key, selected key and icon through
 * putValue; subclasses add name and description and override actionPerformed. Change events go out
 * only after a listener has been added, which creates the support object.
 */
package zju.prj.bas;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.event.SwingPropertyChangeSupport;

import zju.prj.Project;
import zju.prj.inf.ProjectAction;
import zju.utl.Debug;
import zju.utl.Icons;

public abstract class BasPrjAct<P extends Project> implements ProjectAction<P> {

	private static final long serialVersionUID = -5181490000226048119L;
	
	protected P project = null;
	protected String path;

	/**
	 * Holds every Action key, including "enabled"; a missing key reads as null.
	 */
	protected HashMap<String, Object> values = new HashMap<String, Object>();
	
	public BasPrjAct(P project) {
		super();
		this.project = project;
		try {
			Class<?> cls = getClass();
			putValue(Action.ACTION_COMMAND_KEY, cls.getSimpleName());
			putValue(Action.SELECTED_KEY, null);
			// The icon is loaded at TOOL_ICON_SIZE. Any failure here is logged, and the action is
			// still built.
			putValue(Action.SMALL_ICON, Icons.load(cls, TOOL_ICON_SIZE));
		}catch(Exception ex){Debug.logExp(ex);}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {}

	@Override
	public P getMaster() {
		return this.project;
	}

	@Override
	public void setMaster(P master) {
		this.project = master;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public Object getValue(String key) {
		return values.get(key);
	}

	@Override
	public void putValue(String key, Object newValue) {
		Object oldValue = values.put(key, newValue);
		// An unchanged equal non-null value fires no event, see firePropertyChange.
		firePropertyChange(key, oldValue, newValue);
	}

	@Override
	public void setEnabled(boolean newValue) {
		// A missing entry counts as enabled, so on a fresh action the first setEnabled(false)
		// fires true to false.
		boolean oldValue = isEnabled();
        values.put("enabled", newValue);
        firePropertyChange("enabled", oldValue, newValue);
	}

	@Override
	public boolean isEnabled() {
		Object value = getValue("enabled");
        // Only null or Boolean true read as enabled; any other stored value reads as disabled.
        return (value == null || (value.equals(true)));
	}
	

	/* PropertyChangeSupport */
	protected transient SwingPropertyChangeSupport pcs = null;
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		// Skips when nobody has registered, or when old and new are equal and both non-null; a
		// change to or from null always fires.
		if ((pcs == null) || (oldValue != null &&
                              newValue != null && oldValue.equals(newValue))) {
            return;
        }
        pcs.firePropertyChange(propertyName, oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
            // Created on the first listener; being transient, a deserialized action has no
            // listeners until one is added again.
            pcs = new SwingPropertyChangeSupport(this);
        }
        pcs.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		if (pcs == null) {
            return;
        }
		pcs.removePropertyChangeListener(listener);
	}
}
