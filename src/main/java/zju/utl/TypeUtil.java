package zju.utl;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * a dynamic type util
 */
public class TypeUtil 
{
	/**
	 * Candidate column types from narrowest to widest. guess() moves a column only rightward
	 * through this list, and String accepts any non-null text.
	 */
	private static final Class<?>[] TYPES = 
	new Class<?>[]{Boolean.class, Integer.class, Double.class, String.class};
	/**
	 * Maps both wrapper and primitive classes to the wrapper's static valueOf(String).
	 */
	private static final Map<Class<?>, Method> PMAP = 
	new HashMap<Class<?>, Method>();
	private static final Map<Class<?>, Constructor<?>> CMAP = 
		new HashMap<Class<?>, Constructor<?>>();
	
	static
	{
		try
		{
			PMAP.put(Boolean.class, Boolean.class.getMethod("valueOf", String.class));
			PMAP.put(Byte.class, Byte.class.getMethod("valueOf", String.class));
			PMAP.put(Short.class, Short.class.getMethod("valueOf", String.class));
			PMAP.put(Integer.class, Integer.class.getMethod("valueOf", String.class));
			PMAP.put(Long.class, Long.class.getMethod("valueOf", String.class));
			PMAP.put(Float.class, Float.class.getMethod("valueOf", String.class));
			PMAP.put(Double.class, Double.class.getMethod("valueOf", String.class));
			PMAP.put(boolean.class, Boolean.class.getMethod("valueOf", String.class));
			PMAP.put(byte.class, Byte.class.getMethod("valueOf", String.class));
			PMAP.put(short.class, Short.class.getMethod("valueOf", String.class));
			PMAP.put(int.class, Integer.class.getMethod("valueOf", String.class));
			PMAP.put(long.class, Long.class.getMethod("valueOf", String.class));
			PMAP.put(float.class, Float.class.getMethod("valueOf", String.class));
			PMAP.put(double.class, Double.class.getMethod("valueOf", String.class));
			
			CMAP.put(File.class, File.class.getConstructor(String.class));
		}
		catch(NoSuchMethodException e)
		{ e.printStackTrace(); }
		catch(SecurityException e)
		{ e.printStackTrace(); }
	}
	
	/**
	 * Returns null for null text or when no parser succeeds. String and its supertypes, such as
	 * Object, get the text back unchanged.
	 */
	public static final Object parse(String text, Class<?> type)
	{
		if(text == null)
		{ return(null); }
		else if(type.isAssignableFrom(String.class))
		{ return(text); }
		// Boolean.valueOf takes any text as false, so only true and false parse to a Boolean.
		else if((type == Boolean.class || type == boolean.class)
			&& !text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false"))
		{ return(null); }
		else 
		{
			Method m = PMAP.get(type);
			// A failing valueOf is logged, and the constructor table is tried next.
			if(m != null) try
			{ return(m.invoke(null, text)); }
			catch(Exception e)
			{ Debug.logExp(e); }
			
			Constructor<?> c = CMAP.get(type);
			if(c != null) try
			{ return(c.newInstance(text)); }
			catch(Exception e)
			{ Debug.logExp(e); }
			
			return(null);
		}
	}
	
	/**
	 * types must have at least as many entries as texts.
	 */
	public static final Object[] Parse(String[] texts, Class<?>[] types)
	{
		Object[] objects = new Object[texts.length];
		for(int i=0; i<texts.length; i++)
		{ objects[i] = parse(texts[i], types[i]); }
		return(objects);
	}
	
	/**
	 * The column count comes from the first row, and every column starts at Boolean when types is
	 * null. For example, a column starting at Integer with cells "1" and "2.5" ends as Double.
	 * Null cells fit any type, and a given type that is not a candidate is kept.
	 */
	public static final Class<?>[] guess(String[][] grid, Class<?>[] types)
	{
		if(types == null)
		{
			types = new Class<?>[grid[0].length];
			for(int i=0; i<types.length; i++)
			{ types[i] = TYPES[0]; }
		}
		
		for(int j=0; j<types.length; j++)
		{
			// startup type
			int i = 0, n = 0;
			for(; n<TYPES.length && TYPES[n] != types[j]; n++)
			{ }
			if(n == TYPES.length)
			{ continue; }
			
			// check column, widening the type on each failing cell
			while(i<grid.length)
			{
				if(grid[i][j] != null && parse(grid[i][j], TYPES[n]) == null)
				{ n++; }
				else
				{ i++; }
			}
			
			types[j] = TYPES[n];
		}
		
		return(types);
	}
	
	/**
	 * Widens the types the same way as guess(), writing into the caller's array, then converts
	 * every cell. Row cells past types.length are not read.
	 */
	public static final Object[][] parse(String[][] grid, Class<?>[] types)
	{
		if(types == null)
		{
			types = new Class<?>[grid[0].length];
			for(int i=0; i<types.length; i++)
			{ types[i] = TYPES[0]; }
		}
		
		for(int j=0; j<types.length; j++)
		{
			// startup type
			int i = 0, n = 0;
			for(; n<TYPES.length && TYPES[n] != types[j]; n++)
			{ }
			if(n == TYPES.length)
			{ continue; }
			
			// check column, widening the type on each failing cell
			while(i<grid.length)
			{
				if(grid[i][j] != null && parse(grid[i][j], TYPES[n]) == null)
				{ n++; }
				else
				{ i++; }
			}
			
			types[j] = TYPES[n];
		}
		
		Object[][] objects = new Object[grid.length][];
		for(int i=0; i<grid.length; i++)
		{
			objects[i] = new Object[types.length];
			for(int j=0; j<grid[i].length && j<types.length; j++)
			{ objects[i][j] = parse(grid[i][j], types[j]); }
		}
		return(objects);
	}
	
	public static final Object[][] parse(String[][] words)
	{
		return(parse(words, null));
	}
}
