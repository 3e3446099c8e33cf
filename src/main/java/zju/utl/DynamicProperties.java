/*
 * String-keyed properties: set one, read one, or read all as a map.
 */
package zju.utl;

import java.util.Map;

public interface DynamicProperties
{
	
	void set(String key, Object value);
	
	Map<String, Object> get();
	
	Object get(String key);
	
}
