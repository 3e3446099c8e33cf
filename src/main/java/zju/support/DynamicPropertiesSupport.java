package zju.support;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zju.acs.BaseAccessory;
import zju.utl.DynamicProperties;

/**
 * This dynamic property support class stores pairs of <span class="string">key
 * object</span> and <span class="string">value object</span>. Each key object
 * should be of type <span class="string">String</span>.
 * <p>
 * This support class is usually used by an object which implements
 * {@linkplain zju.utl.DynamicProperties DynamicProperties} interface.
 * </p>
 * 
 * @apiNote The {@code master} object must be of or be compatible with type
 *          {@code DynamicProperties}.
 */

public class DynamicPropertiesSupport extends BaseAccessory<DynamicProperties>
		implements Support<DynamicProperties>, DynamicProperties {

	public DynamicPropertiesSupport(DynamicProperties master) {
		super(master);
	}

	/**
	 * No map exists until a non-null value is set, so an empty support owns nothing.
	 */
	public boolean own(String key) {
		return dpmap == null ? false : dpmap.containsKey(key);
	}

	/**
	 * Get the value object associated with the given key object.
	 * <p>
	 * This method checks if the value object of the given key object has
	 * been defined or not.
	 * </p>
	 * @param key the key object.
	 * @param value the default value.
	 * @return value of the given key object if defined, otherwise the default value is returned.
	 */

	public Object get(String key, Object value) {
		// Null values are never stored, so a null lookup means the key is absent and the default
		// applies.
		if (dpmap == null)
			return value;
		else {
			Object object = dpmap.get(key);
			return object == null ? value : object;
		}
	}

	@Override
	public Object get(String key) {
		return dpmap == null ? null : dpmap.get(key);
	}

	@Override
	public void set(String key, Object val) {
		// A null value removes the key. The map is created lazily and dropped again once empty, so
		// dpmap is either null or non-empty.
		Object old = null;
		if (dpmap == null) {
			if (val != null) {
				dpmap = new HashMap<String, Object>();
				dpmap.put(key, val);
			}
		} else {
			if (val == null)
				old = dpmap.remove(key);
			else
				old = dpmap.put(key, val);
		}
		// Compared by identity. PropertyChangeSupport still skips the event when old and new are
		// equal and non-null.
		if (old != val) {
			// The event source is the master, not this support.
			PropertyChangeEvent event = new PropertyChangeEvent(master, key, old, val);
			if (pcs != null)
				pcs.firePropertyChange(event);
		}
		if (dpmap != null && dpmap.isEmpty())
			dpmap = null;
	}

	@Override
	public Map<String, Object> get() {
		// Always a fresh copy, so changing it does not alter the stored properties.
		return dpmap != null ? new HashMap<>(dpmap) : new HashMap<>();
	}

	/**
	 * Applies each entry as set(key, value) would, firing one event per changed key.
	 */
	public void set(Map<String, Object> pmap) {
		if (pmap == null || pmap.isEmpty())
			return;
		Iterator<Map.Entry<String, Object>> iterator = pmap.entrySet().iterator();
		while (iterator.hasNext()) {
			Object old = null;
			Map.Entry<String, Object> entry = iterator.next();
			Object val = entry.getValue();
			String key = entry.getKey();
			if (dpmap == null) {
				if (val != null) {
					dpmap = new HashMap<String, Object>();
					dpmap.put(key, val);
				}
			} else {
				if (val == null)
					old = dpmap.remove(key);
				else
					old = dpmap.put(key, val);
			}
			if (old != val) {
				PropertyChangeEvent event = new PropertyChangeEvent(master, key, old, val);
				if (pcs != null)
					pcs.firePropertyChange(event);
			}
		}
		if (dpmap != null && dpmap.isEmpty())
			dpmap = null;
	}

	private HashMap<String, Object> dpmap = null;

	private PropertyChangeSupport pcs = null;

	/**
	 * Attach to the property change support class.
	 * 
	 * @param pcs
	 *            is the property change support class to listen. If {@code pcs}
	 *            is not {@code null}, it fires property change event when
	 *            dynamic properties of the master object is changed.
	 * @see PropertyChangeSupport
	 */

	public void attach(PropertyChangeSupport pcs) {
		this.pcs = pcs;
	}
}
