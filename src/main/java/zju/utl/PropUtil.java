package zju.utl;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertiesConfigurationLayout;
import org.apache.commons.lang.NullArgumentException;

import zju.acs.Accessory;
import zju.acs.BaseAccessory;
import zju.file.FileUtil;

/**
 * <p>A PropUtil is a configuration management tool in Java.
 * It uses properties (on disk/memory, &.prop file or Properties, Map<Object, Object> respectively.)</p>
 * <ol>
 * <li>The property path depends on the class name and an optional base folder registered per object.
 * </li>
 * </ol>
 * <p>You may retrieve/assign arbitrary property to an arbitrary object.</p>
 * <ol>
 * <li>PropUtil keeps a dual data pool.
 * 	One is hard pool, and the other is soft pool.
 * 	Hard pool is backed up by the bean properties of the class.
 * 	The soft pool is backed up by the public non-static methods get()/set() of the class.
 * 	Properties that fit neither are kept in an internal table per object.
 * </li>
 * </ol>
 */
public class PropUtil {

	/*
	 * The property file extension
	 */
	public static final String SUFFIX = ".prop";

	/**
	 * Key of the accessor cache: a class plus a property name. hashCode adds the two hashes, which
	 * agrees with equals comparing both fields.
	 */
	private static class Profile {
		private final Class<?> clazz;
		private final String name;

		private Profile(final Class<?> clazz, final String name) {
			this.clazz = clazz;
			this.name = name;
		}

		@Override
		public boolean equals(final Object object) {
			if (object.getClass() != Profile.class)
				return false;
			final Profile that = (Profile) object;
			return clazz == that.clazz && name.equals(that.name);
		}

		@Override
		public int hashCode() {
			return clazz.hashCode() + name.hashCode();
		}

		@Override
		public String toString() {
			return String.format("class=%s, name=%s", clazz.getName(), name);
		}

	}

	/**
	 * Resolved accessors for one property. When dynamic is true, getter is get(String) and setter
	 * is set(String, Object), so the property name goes in as the first argument; otherwise they
	 * are plain bean accessors. Either may be null.
	 */
	private static class Access {
		private boolean dynamic = false;
		private Method getter = null;
		private Method setter = null;
	}

	/**
	 * A key may map to null, meaning the lookup was done and found no accessor; hitTheCache
	 * therefore tests containsKey rather than the returned value.
	 */
	private static final HashMap<Profile, Access> cache = new HashMap<>();
	/**
	 * Properties that have no accessor, kept per object. Lookup uses the object's equals and
	 * hashCode, so equal objects share one table.
	 */
	private static final HashMap<Object, HashMap<String, Object>> lobby = new HashMap<>();

	public static void main(String[] args) {
		Accessory<?> accessory = new BaseAccessory<>();
		set(accessory, "master", "S01");
		set(accessory, "something", "SOME_THING");
		set(accessory, "thatthing", "THAT_THING");
		final Map<Object, Object> fullMap = get(accessory);
		for (Map.Entry<Object, Object> p : fullMap.entrySet())
			System.out.println(String.format("%s = %s", p.getKey(), p.getValue()));
	}

	/**
	 * Base folder per object, read by path. It is keyed by equals and hashCode, like lobby.
	 */
	private static final HashMap<Object, String> OBJ_MAP = new HashMap<>();

	public static String setBase(final Object obj, final String dir) {
		// Returns the base previously registered for this object, or null.
		return OBJ_MAP.put(obj, FileUtil.normalize(dir));
	}

	public static String getBase(final Object obj) {
		return OBJ_MAP.get(obj);
	}

	/**
	 * The path is built from the class name. For example, zju.utl.PropUtil with base "conf" gives
	 * conf/zju/utl/PropUtil.prop on a '/' system. When that file is missing and create is set, a
	 * resource named PropUtil.prop beside the class is copied there. The path is returned whether
	 * or not a file exists.
	 */
	public static String path(Class<?> type, final Object object, final boolean create) {
		
		if (object == null && type == null)
			Debug.logExp(new NullPointerException("Must specify at least one of the following: a non-null Object or a Class."));
		if (type == null)
			type = object.getClass();
		// For class-only calls object is null. HashMap accepts a null key, so a base set with
		// setBase(null, dir) applies here.
		final String base = getBase(object);
		String path = null;
		if (base == null)
			path = String.format("%s%s", type.getName().replace('.', File.separatorChar), SUFFIX);
		else
			path = String.format("%s%s%s%s", base, File.separator, type.getName().replace('.', File.separatorChar), SUFFIX);
		if (FileUtil.exists(path))
			return path;
		// Create it from the bundled resource if not exist.
		final URL url = type.getResource(type.getSimpleName() + SUFFIX);
		if (url == null || !create)
			return path;
		try {
			final PropertiesConfiguration properties = new PropertiesConfiguration(url);
			properties.save(Paths.get(path).toAbsolutePath().toString());
		} catch (final ConfigurationException e) {
			Debug.logExp(e);
		}
		return path;
	}

	public static String path(Class<?> type, final Object object) {
		return path(type, object, true);
	}
	
	public static String path(final Class<?> type) {
		return path(type, null, true);
	}

	public static String path(final Object object, final boolean create) {
		return path(null, object, create);
	}

	public static String path(final Object object) {
		return path(null, object, true);
	}

	/**
	 * Keys are read into pmap, replacing entries of the same name. If reading fails, the error is
	 * logged and pmap is returned as it stands.
	 */
	public static <T extends Map<Object, Object>, U extends Map<Object, String>> T load(final String path, final T pmap, final U cmap) {

		if (path == null)
			throw new NullArgumentException("Must specify non-null property file path.");
		final String normalized = FileUtil.normalize(path);
		if (pmap == null)
			throw new NullArgumentException("Cannot fit loeaded properties into a null map.");
		PropertiesConfiguration config = null;
		try {
			config = new PropertiesConfiguration(normalized);
			final Iterator<String> keys = config.getKeys();
			while (keys.hasNext()) {
				String key = keys.next();
				pmap.put(key, config.getProperty(key));
			}
		} catch (final ConfigurationException e) {
			Debug.logExp(e);
		}
		if (cmap == null)
			return pmap;
		PropertiesConfigurationLayout layout = null;
		// Fulfill the comment table on demand.
		try {
			layout = config.getLayout();
			// Comments are looked up for every key in pmap, including keys it held before this
			// call. A key without a comment maps to null.
			for (final Object k : pmap.keySet())
				cmap.put(k, layout.getComment(k.toString()));
		} catch (final Exception e) {
			Debug.logExp(e);
		}
		return pmap;
	}

	public static <T extends Map<Object, Object>, U extends Map<Object, String>> T load(final Class<?> type, final T pmap, final U cmap) {
		return load(path(type), pmap, cmap);
	}

	public static <T extends Map<Object, Object>> T load(final Class<?> type, final T pmap) {
		return load(path(type), pmap, null);
	}

	/**
	 * Load the properties of the class.
	 * 
	 * @param type
	 *            - the class whose property file is read
	 */
	public static Properties load(final Class<?> type) {
		return load(path(type), new Properties(), null);
	}

	/**
	 * Load the properties of the object.
	 * 
	 * @param object
	 *            - the object whose property file is read
	 */
	public static Properties load(final Object object) {
		return load(path(object), new Properties(), null);
	}

	public static Properties load(final String path) {
		return load(path, new Properties(), null);
	}

	/**
	 * <p>
	 * Save settings and comments to disk.
	 * </p>
	 * 
	 * @param path
	 *            - the to-save property file path (string expression)
	 * @param pmap
	 *            - the property map to be written
	 * @param cmap
	 *            - the comment map for the above properties, skipped if null
	 */
	public static <T extends Map<Object, Object>, U extends Map<Object, String>> T save(final String path, final T pmap, final U cmap) {

		if (path == null)
			throw new NullArgumentException("Must specify non-null property file path.");
		if (pmap == null)
			throw new NullArgumentException("Cannot save properties from a null container.");
		PropertiesConfiguration config = null;
		try {
			// The constructor reads the file if it exists, so keys absent from pmap remain in it;
			// a missing file is created. setProperty replaces a key's earlier value.
			config = new PropertiesConfiguration(new File(path));
			for (final Map.Entry<Object, Object> kv : pmap.entrySet())
				config.setProperty(kv.getKey().toString(), kv.getValue());
			config.save();
		} catch (final ConfigurationException e) {
			Debug.logExp(e);
		}
		if (cmap == null || config == null)
			return pmap;
		PropertiesConfigurationLayout layout = null;
		try {
			layout = config.getLayout();
			for (final Map.Entry<Object, String> kv : cmap.entrySet())
				layout.setComment(kv.getKey().toString(), kv.getValue());
			// Written a second time so the comments are saved too. With a null cmap only the first
			// save runs.
			config.save();
		} catch (final ConfigurationException e) {
			Debug.logExp(e);
		}
		return pmap;
	}

	public static <T extends Map<Object, Object>, U extends Map<Object, String>> T save(final Class<?> type, final Object object, final T pmap, final U cmap) {
		return save(path(type, object), pmap, cmap);
	}

	public static <T extends Map<Object, Object>, U extends Map<Object, String>> T save(final Class<?> type, final T pmap, final U cmap) {
		return save(path(type), pmap, cmap);
	}

	public static <T extends Map<Object, Object>> T save(final String path, final T pmap) {
		return save(path, pmap, null);
	}
	
	public static <T extends Map<Object, Object>> T save(final Class<?> type, final T pmap) {
		return save(path(type), pmap, null);
	}

	public static <T extends Map<Object, Object>> T save(final Object object, final T pmap) {
		return save(path(object), pmap, null);
	}

	/**
	 * <p>
	 * List all the property names encapsulated under the specified class.
	 * </p>
	 * <p>
	 * Reflect all the bean properties of the class.
	 * </p>
	 * 
	 * @param clazz
	 *            - the designated class
	 * @return the resulting map
	 * 
	 */
	public static Map<String, Class<?>> list(final Class<?> clazz) {

		if (clazz == null)
			throw new NullPointerException("Cannot list hard properties for a null class.");
		// Names come out sorted, and every value is null because the property type is not filled
		// in. The class property inherited from Object is listed too.
		final TreeMap<String, Class<?>> map = new TreeMap<>();
		BeanInfo info = null;
		try {
			info = Introspector.getBeanInfo(clazz);
		} catch (final IntrospectionException e) {
			Debug.logExp(e);
		}
		// Property type is not settled yet.
		Class<?> propertyType = null;
		for (final PropertyDescriptor p : info.getPropertyDescriptors()) {
			map.put(p.getName(), propertyType);
		}
		return map;
	}

	/**
	 * <p>
	 * Retrieve the values of all soft/hard linkage properties.
	 * </p>
	 * <p>
	 * 1. Collect the primitive bean properties that have both accessors 2.
	 * Collect the non-null entries of a public Map get() 3. Collect the
	 * properties kept in the internal table.
	 * </p>
	 * 
	 * @param object
	 *            - the target object
	 * @param pmap
	 *            - the setting container
	 * @param clazz
	 *            - the class to introspect, the object's class if null
	 * @return the collected directory
	 */
	public static Map<Object, Object> get(final Object object, Map<Object, Object> pmap, Class<?> clazz) {

		if (object == null)
			throw new NullPointerException("Cannot generate full property list for a null object.");
		if (clazz == null)
			clazz = object.getClass();
		// Use original settings conditionally.
		if (pmap == null)
			pmap = new TreeMap<>();
		// Later sources overwrite earlier ones with the same key: bean values first, then entries
		// of get(), then the internal table.
		BeanInfo info = null;
		try {
			info = Introspector.getBeanInfo(clazz);
			// One getter that throws ends this loop, so bean properties after it are not
			// collected. The get() map and the table are still read.
			for (final PropertyDescriptor p : info.getPropertyDescriptors()) {

				// Require that both accessors are present.
				if (p.getWriteMethod() == null || p.getReadMethod() == null)
					continue;
				// Only primitive types count, such as int or boolean. A String or Integer property
				// is skipped, and so is class, which has no setter.
				if (!p.getPropertyType().isPrimitive())
					continue;
				pmap.put(p.getName(), p.getReadMethod().invoke(object));
			}
		} catch (final InvocationTargetException e) {
			// Target exception matters.
			Debug.logExp(e.getCause());
			// On to the last line, give the invocation exception a glance.
			Debug.logExp(e);
		} catch (final Exception e) {
			Debug.logExp(e);
		}

		// Seek a public non-static get() returning a map.
		try {
			Map<?, ?> dynamics = new TreeMap<>();
			// NoSuchMethodException is ignored below because this source is optional.
			Method method = clazz.getMethod("get");
			int modifiers = method.getModifiers();
			if (!Map.class.isAssignableFrom(method.getReturnType()) || Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers))
				;
			else {
				dynamics = (Map<?, ?>) method.invoke(object);
				for (final Map.Entry<?, ?> p : dynamics.entrySet()) {
					if (p.getValue() == null)
						continue;
					// Keys are decapitalized: "Name" becomes "name", but "URL" stays "URL" since
					// its first two letters are capitals. Null values are not copied.
					pmap.put(Introspector.decapitalize(p.getKey().toString()), p.getValue());
				}
			}
		} catch (final InvocationTargetException e) {
			// Target exception matters.
			Debug.logExp(e.getCause());
			// On to the last line, give the invocation exception a glance.
			Debug.logExp(e);
		} catch (final NoSuchMethodException e) {
		} catch (final Exception e) {
			Debug.logExp(e);
		}
		final HashMap<String, Object> table = lobby.get(object);
		if (table != null)
			for (final Map.Entry<String, Object> p : table.entrySet())
				pmap.put(Introspector.decapitalize(p.getKey()), p.getValue());
		return pmap;
	}

	/**
	 * Collect all properties of the object into the given map.
	 * 
	 * @param object
	 *            - the purpored object to be harvested
	 * @param pmap
	 *            - the dumping map
	 * @return the container itself
	 */
	public static Map<Object, Object> get(final Object object, final Map<Object, Object> pmap) {
		return get(object, pmap, null);
	}

	/**
	 * Generate the full parameter map, including the primitive ones. Use this
	 * to seek dynamic derived member variables. Use this mainly to display. No
	 * comments are generated accordingly.
	 * 
	 * @param object
	 *            - the purporting object
	 */
	public static Map<Object, Object> get(final Object object) {
		// The casts pick this overload. With bare nulls the call would also fit get(Object,
		// String, Class).
		return get(object, (Map<Object, Object>) null, (Class<?>) null);
	}

	/**
	 * Bean properties win over get(String)/set(String, Object). A name matched by introspection
	 * uses its bean accessors even if one of them is null. A class with either generic method
	 * therefore resolves every other name to them, and such names never reach the internal table.
	 */
	private static Access hitTheCache(final Class<?> clazz, final String name) {
		/*
		 * An Access instance represents the getter/setter pair of a property.
		 * A null is cached when no accessor is found.
		 */
		assert (clazz != null && name != null);
		final Profile profile = new Profile(clazz, name);
		if (cache.containsKey(profile))
			return cache.get(profile);
		final Access access = new Access();
		// First seek hard definitions. Name matches only, no type care.
		try {
			final BeanInfo info = Introspector.getBeanInfo(clazz);
			for (final PropertyDescriptor prop : info.getPropertyDescriptors()) {
				if (prop.getName().equals(name)) {
					access.getter = prop.getReadMethod();
					access.setter = prop.getWriteMethod();
					cache.put(profile, access);
					return access;
				}
			}
		} catch (final IntrospectionException e) {
			Debug.logExp(e);
		}

		// Then derived definitions.
		Method dynamic = null;
		int modifiers;
		try {
			// Try a non-static getter.
			dynamic = clazz.getMethod("get", String.class);
			modifiers = dynamic.getModifiers();
			if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers))
				;
			else
				access.getter = dynamic;
		} catch (final NoSuchMethodException e) {
		} catch (final SecurityException e) {
			Debug.logExp(e);
		}

		try {
			// Try a non-static setter.
			dynamic = clazz.getMethod("set", String.class, Object.class);
			modifiers = dynamic.getModifiers();
			if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers))
				;
			else
				access.setter = dynamic;
		} catch (final NoSuchMethodException e) {
		} catch (final SecurityException e) {
			Debug.logExp(e);
		}

		if (access.getter == null && access.setter == null) {
			// Caching null spares repeated introspection for names kept in the internal table.
			cache.put(profile, null);
			return null;
		}
		access.dynamic = true;
		cache.put(profile, access);
		return access;

	}

	/**
	 * Retrieve the value of the soft/hard linkage properties.
	 * 
	 * @param object
	 *            - the target object
	 * @param name
	 *            - the property name
	 * @param type
	 *            - the value type
	 * @return the value, or null if absent or not of the given type
	 */
	public static <T> T get(final Object object, final String name, final Class<T> type) {

		if (object == null)
			throw new NullPointerException("Null object encountered.");
		if (name == null)
			throw new NullPointerException("Null property key encountered.");
		final Class<?> clazz = object.getClass();
		final Access access = hitTheCache(clazz, name);
		Object value = null;
		if (access == null) {
			final HashMap<String, Object> table = lobby.get(object);
			value = table != null ? table.get(name) : null;
		} else
			try {
				// A write-only property reads as null.
				if (access.getter == null)
					;
				else if (access.dynamic)
					value = access.getter.invoke(object, name);
				else
					value = access.getter.invoke(object);
			} catch (IllegalAccessException e) {
				Debug.logExp(e);
			} catch (IllegalArgumentException e) {
				Debug.logExp(e);
			} catch (InvocationTargetException e) {
				Debug.logExp(e.getCause());
				Debug.logExp(e);
			}
		// invoke boxes primitive results, so int.class never matches; use Integer.class instead. A
		// value of another type also yields null rather than throwing.
		return (value == null || !type.isAssignableFrom(value.getClass())) ? null : type.cast(value);
	}

	/**
	 * Retrieve the property value associated with the specified object.
	 * 
	 * @param object
	 *            - the target object
	 * @param name
	 *            - the property name
	 * @return the purported object
	 */
	public static Object get(final Object object, final String name) {
		return get(object, name, Object.class);
	}

	/**
	 * <p>
	 * Fill the properties into the object.
	 * </p>
	 * <p>
	 * 1. Set the bean properties that have a setter, parsing values of other
	 * types 2. Pass the rest to a public non-static set(String, Object) if
	 * present 3. Keep the rest in the internal table
	 * </p>
	 * 
	 * @param object
	 *            - the to-be-set object
	 * @param pmap
	 *            - the to-fill properties
	 */
	public static void set(final Object object, final Map<?, ?> pmap) {

		if (object == null)
			throw new NullPointerException("Cannot fill properties for a null object.");
		if (pmap == null)
			throw new NullPointerException("Cannot fill null property for an  object.");
		if (pmap.isEmpty())
			return;
		final Class<?> clazz = object.getClass();
		// Copy shallowly.
		final TreeMap<String, Object> copy = new TreeMap<>();
		// Keys become strings, and two keys with the same text keep the value met last. The
		// TreeMap also makes set(String, Object) below receive names in sorted order.
		for (final Map.Entry<?, ?> entry : pmap.entrySet())
			copy.put(entry.getKey().toString(), entry.getValue());
		// Migrate the values to bean setters if possible.
		try {
			BeanInfo info = Introspector.getBeanInfo(clazz);
			for (final PropertyDescriptor p : info.getPropertyDescriptors()) {
				Method method = p.getWriteMethod();
				if (method == null)
					continue;
				// Removing the entry keeps bean properties from reaching the later stages. A null
				// value is dropped here, not passed on.
				Object value = copy.remove(p.getName());
				if (value == null)
					continue;
				// For a primitive property the type is, for example, int.class, and no boxed value
				// is assignable to it. So even an Integer 5 is parsed from "5".
				if (!p.getPropertyType().isAssignableFrom(value.getClass()))
					value = TypeUtil.parse(value.toString(), p.getPropertyType());
				// If a setter throws, the loop stops. Entries not yet reached stay in copy and go
				// on to set(String, Object) or the table.
				p.getWriteMethod().invoke(object, value);
			}
		} catch (final InvocationTargetException e) {
			// Target exception matters.
			Debug.logExp(e.getCause());
			// On to the last line, give the invocation exception a glance.
			Debug.logExp(e);
		} catch (final Exception e) {
			Debug.logExp(e);
		}
		if (copy.isEmpty())
			return;
		// Seek a public non-static set(String, Object).
		try {
			Method method = clazz.getMethod("set", String.class, Object.class);
			int modifiers = method.getModifiers();
			if (Modifier.isStatic(modifiers) || !Modifier.isPublic(modifiers))
				;
			else
				for (final Map.Entry<String, ?> entry : copy.entrySet())
					method.invoke(object, entry.getKey(), entry.getValue());
		} catch (final InvocationTargetException e) {
			// Target exception matters.
			Debug.logExp(e.getCause());
			// On to the last line, give the invocation exception a glance.
			Debug.logExp(e);
		} catch (final NoSuchMethodException e) {
		} catch (final Exception e) {
			Debug.logExp(e);
		}
		if (copy.isEmpty())
			return;
		HashMap<String, Object> table = lobby.get(object);
		if (table == null) {
			// Copied so the table stays separate from copy.
			table = new HashMap<>(copy);
			lobby.put(object, table);
		} else
			table.putAll(copy);
	}

	/**
	 * <p>
	 * Set the property value associate with the (property, value) combination.
	 * A null value removes a property kept in the internal table.
	 * </p>
	 * <p>
	 * Numbers and strings cannot take properties outside their accessors.
	 * </p>
	 * 
	 * @param object
	 *            - the to-be-set object the property
	 * @param name
	 *            - the property name
	 * @param value
	 *            - the value
	 */
	public static void set(final Object object, final String name, final Object value) {

		if (object == null)
			throw new NullPointerException("Cannot assign property for null object.");
		if (name == null)
			throw new NullPointerException("Cannot assign null named perperty.");
		final Class<?> clazz = object.getClass();
		final Access access = hitTheCache(clazz, name);
		if (access == null) {
			// This applies only to names with no accessor: numbers and strings cannot hold table
			// entries.
			if (Number.class.isAssignableFrom(clazz) || String.class.isAssignableFrom(clazz))
				throw new IllegalArgumentException("Cannot assign external property to primative types.");
			HashMap<String, Object> table = lobby.get(object);
			if (table == null) {
				if (value != null) {
					table = new HashMap<>();
					lobby.put(object, table);
					table.put(name, value);
				}
			} else if (value == null) {
				table.remove(name);
				// An emptied table is dropped, so lobby keeps no entry for the object.
				if (table.isEmpty())
					lobby.remove(object);
			} else
				table.put(name, value);
		} else
			try {
				// A property with no setter ignores the value. A bean setter with a primitive
				// parameter given null fails with IllegalArgumentException, which is logged.
				if (access.setter == null)
					;
				else if (access.dynamic)
					access.setter.invoke(object, name, value);
				else
					access.setter.invoke(object, value);
			} catch (IllegalAccessException e) {
				Debug.logExp(e);
			} catch (IllegalArgumentException e) {
				Debug.logExp(e);
			} catch (InvocationTargetException e) {
				Debug.logExp(e.getCause());
				Debug.logExp(e);
			}

	}

}
