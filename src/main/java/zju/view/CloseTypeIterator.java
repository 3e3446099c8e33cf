/*
 * Walks the seed class, then the interfaces it declares itself, then each superclass up to Object.
 * For ArrayList the order is ArrayList, List, RandomAccess, Cloneable, Serializable, AbstractList,
 * AbstractCollection, Object; interfaces of superclasses are not visited.
 */
package zju.view;

import java.util.Iterator;

class CloseTypeIterator implements Iterator<Class<?>>
{
	private Class<?> type;
	private Class<?>[] infs;
	/**
	 * -1 means the seed itself has not yet been returned.
	 */
	private int infi = -1;
	
	CloseTypeIterator(Class<?> seedType)
	{
		type = seedType;
		infs  = seedType.getInterfaces();
	}

	public boolean hasNext()
	{ return((type != null) || (infi < infs.length)); }
	
	// the seed type first, then its interfaces, then its superclasses
	public Class<?> next()
	{
		Class<?> ret = null;
		if(infi < 0)
		{ ret = type; type = type.getSuperclass(); infi = 0; }
		else if(infi < infs.length)
		{ ret = infs[infi]; infi++; }
		else
		{ ret = type; type = type.getSuperclass(); }
		
		return(ret);
	}
	
	/**
	 * This does nothing, because the walk has no underlying collection to remove from.
	 */
	public void remove()
	{ }
}
