/*
 * Wraps a seed class so a for-each loop can walk its related types; each iterator() call starts a
 * fresh walk through CloseTypeIterator.
 */
package zju.view;

import java.util.Iterator;

class CloseTypeIterable implements Iterable<Class<?>>
{
	private Class<?> type;
	
	CloseTypeIterable(Class<?> seed)
	{ this.type = seed; }
	
	public Iterator<Class<?>> iterator()
	{ return(new CloseTypeIterator(type)); }
	
	public static CloseTypeIterable make(Class<?> type)
	{ return(new CloseTypeIterable(type)); }
}
