package zju.dbms;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Class Types maps between JDBC SQL types and Java classes
 */
public class Types {
	/**
	 * Map JDBC SQL type name to Java class
	 */
	private static final HashMap<String, Class<?>> JDBC_JAVA;
	
	/**
	 * Map JDBC SQL type id to Java class
	 */
	private static final HashMap<Integer, Class<?>> JDID_JAVA;
	
	/**
	 * Map Java class to JDBC SQL type name
	 */
	private static final HashMap<Class<?>, String> JAVA_JDBC;
	
	/**
	 * Set of classes supporting auto-increment
	 */
	private static final HashSet<Class<?>> INC_CLS;
	
	/**
	 * Set of classes with variable length
	 */
	private static final HashSet<Class<?>> VAR_LEN;
	
	static {
		// All lookup tables are filled once, when the class loads, and are only read afterwards.
		JDBC_JAVA = new HashMap<String, Class<?>>();
		JDID_JAVA = new HashMap<Integer, Class<?>>();
		JAVA_JDBC = new HashMap<Class<?>, String>();
		
		// map from JDBC type names to Java classes
		JDBC_JAVA.put("CHAR", String.class);
		// Name keys match exactly and are case-sensitive. "varchar" is not found and falls back to
		// String.
		JDBC_JAVA.put("VARCHAR", String.class);
		JDBC_JAVA.put("LONG VARCHAR", String.class);
		JDBC_JAVA.put("NUMERIC", BigDecimal.class);
		JDBC_JAVA.put("DECIMAL", BigDecimal.class);
		// These maps give primitive classes, so cast("INTEGER") returns int.class, not
		// Integer.class.
		JDBC_JAVA.put("BIT", boolean.class);
		JDBC_JAVA.put("BOOLEAN", boolean.class);
		JDBC_JAVA.put("TINYINT", byte.class);
		JDBC_JAVA.put("SMALLINT", short.class);
		JDBC_JAVA.put("INTEGER", int.class);
		JDBC_JAVA.put("BIGINT", long.class);
		JDBC_JAVA.put("REAL", float.class);
		JDBC_JAVA.put("FLOAT", double.class);
		JDBC_JAVA.put("DOUBLE", double.class);
		JDBC_JAVA.put("BINARY", byte[].class);
		JDBC_JAVA.put("VARBINARY", byte[].class);
		JDBC_JAVA.put("LONG VARBINARY", byte[].class);
		JDBC_JAVA.put("DATE", java.sql.Date.class);
		JDBC_JAVA.put("TIME", java.sql.Time.class);
		JDBC_JAVA.put("TIMESTAMP", java.sql.Timestamp.class);
		
		// map from JDBC type IDs to Java classes
		JDID_JAVA.put(java.sql.Types.CHAR, String.class);
		JDID_JAVA.put(java.sql.Types.VARCHAR, String.class);
		JDID_JAVA.put(java.sql.Types.LONGVARCHAR, String.class);
		JDID_JAVA.put(java.sql.Types.NUMERIC, BigDecimal.class);
		JDID_JAVA.put(java.sql.Types.DECIMAL, BigDecimal.class);
		JDID_JAVA.put(java.sql.Types.BIT, boolean.class);
		JDID_JAVA.put(java.sql.Types.BOOLEAN, boolean.class);
		JDID_JAVA.put(java.sql.Types.TINYINT, byte.class);
		JDID_JAVA.put(java.sql.Types.SMALLINT, short.class);
		JDID_JAVA.put(java.sql.Types.INTEGER, int.class);
		JDID_JAVA.put(java.sql.Types.BIGINT, long.class);
		JDID_JAVA.put(java.sql.Types.REAL, float.class);
		JDID_JAVA.put(java.sql.Types.FLOAT, double.class);
		JDID_JAVA.put(java.sql.Types.DOUBLE, double.class);
		JDID_JAVA.put(java.sql.Types.BINARY, byte[].class);
		JDID_JAVA.put(java.sql.Types.VARBINARY, byte[].class);
		JDID_JAVA.put(java.sql.Types.LONGVARBINARY, byte[].class);
		JDID_JAVA.put(java.sql.Types.DATE, java.sql.Date.class);
		JDID_JAVA.put(java.sql.Types.TIME, java.sql.Time.class);
		JDID_JAVA.put(java.sql.Types.TIMESTAMP, java.sql.Timestamp.class);
		
		// map from Java classes to JDBC type names
		JAVA_JDBC.put(String.class, "VARCHAR");
		JAVA_JDBC.put(BigDecimal.class, "NUMERIC");
		JAVA_JDBC.put(Boolean.class, "BOOLEAN");
		// The mapping is not symmetric. "TINYINT" gives byte.class, which maps back to "SMALLINT",
		// and likewise "CHAR" returns as "VARCHAR" and "FLOAT" as "DOUBLE".
		JAVA_JDBC.put(Byte.class, "SMALLINT");
		JAVA_JDBC.put(Short.class, "SMALLINT");
		JAVA_JDBC.put(Integer.class, "INTEGER");
		JAVA_JDBC.put(Long.class, "BIGINT");
		JAVA_JDBC.put(Float.class, "REAL");
		JAVA_JDBC.put(Double.class, "DOUBLE");
		JAVA_JDBC.put(Byte[].class, "VARBINARY");
		// Date is java.sql.Date from the imports, so java.util.Date is not a key here.
		JAVA_JDBC.put(Date.class, "DATE");
		JAVA_JDBC.put(Time.class, "TIME");
		JAVA_JDBC.put(Timestamp.class, "TIMESTAMP");
		JAVA_JDBC.put(boolean.class, "BOOLEAN");
		JAVA_JDBC.put(byte.class, "SMALLINT");
		JAVA_JDBC.put(short.class, "SMALLINT");
		JAVA_JDBC.put(int.class, "INTEGER");
		JAVA_JDBC.put(long.class, "BIGINT");
		JAVA_JDBC.put(float.class, "REAL");
		JAVA_JDBC.put(double.class, "DOUBLE");
		JAVA_JDBC.put(byte[].class, "VARBINARY");
		
		// Only integral types, boxed and primitive, count as auto-increment. Floating and decimal
		// types do not.
		INC_CLS = new HashSet<Class<?>>();
		INC_CLS.add(Integer.class);
		INC_CLS.add(Long.class);
		INC_CLS.add(Short.class);
		INC_CLS.add(Byte.class);
		INC_CLS.add(int.class);
		INC_CLS.add(long.class);
		INC_CLS.add(short.class);
		INC_CLS.add(byte.class);

		VAR_LEN = new HashSet<Class<?>>();
		VAR_LEN.add(byte[].class);
		VAR_LEN.add(Byte[].class);
		VAR_LEN.add(String.class);
	}
	
	/**
	 * Cast from JDBC type name to Java class
	 */
	public static Class<?> cast(String jdbcType) {
		// An unknown or null name gives String.class, never null.
		Class<?> javaType = JDBC_JAVA.get(jdbcType);
		if (javaType == null)
			return String.class;
		return javaType;
	}
	
	/**
	 * Cast from JDBC type ID to Java class
	 */
	public static Class<?> cast(int jdbcTypeID) {
		Class<?> javaType = JDID_JAVA.get(jdbcTypeID);
		if (javaType == null)
			return String.class;
		return javaType;
	}
	
	/**
	 * Cast from Java class to JDBC type name
	 */
	public static String cast(Class<?> javaType) {
		// An unmapped class, such as Character or java.util.Date, gives "LONG VARCHAR".
		String jdbcType = JAVA_JDBC.get(javaType);
		if (jdbcType == null)
			return "LONG VARCHAR";
		return jdbcType;
	}
	
	/**
	 * Check whether the class type support auto-increment 
	 */
	public static boolean isAutInc(Class<?> type) {
		return INC_CLS.contains(type);
	}
	
	/**
	 * Check whether the class type has variable length
	 */
	public static boolean isVarLen(Class<?> type) {
		return VAR_LEN.contains(type);
	}
}
