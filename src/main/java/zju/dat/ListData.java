/*
 * Keeps a list of objects whose public non-static fields serve as table columns, and moves it to
 * and from tab-separated text. A bidirectional map links column tokens, either an Integer index or
 * a header label, to field names. read uses it to choose which input columns fill which fields,
 * and write uses it to place and label output columns. The field array, labels and name-to-field
 * dictionary are cached from the first element's class and dropped whenever the mapping changes. A
 * Swing table model reads and writes the fields by reflection.
 */
package zju.dat;

import com.csvreader.CsvReader;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashBiMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import zju.file.FileUtil;
import zju.tree.BaseTree;
import zju.tree.Naviable;
import zju.utl.Debug;
import zju.view.ListView;
import zju.view.Viewable;
import zju.view.Views;

/**
 * 存储列表式结构化数据，列表中一个基本元素用对象表示，简称对象或行；
 * 元素包含若干字段，简称字段或列；
 * 思路：
 *  1.非标准文本文件读入时使用 csv 格式先处理为标准文本；
 *  2.表头/列头文本通过 HashBiMap 转为字段名（实现数据去冗余）、字段值通过字段名构造方法生成字段值对象；
 *  3.使用 TableModel（而非 DefaultTableModel， 以简化实现）展示数据，存储时使用 csv 格式输出文件；
 *  
 *  调研：
 *   HashBiMap 的具体方法：BiMap 扩展了 Map，（理论上）不允许有重名值，强制放入值时本方法进行覆盖。
 */
public class ListData<T> extends BaseTree implements Naviable, Viewable {
	
	private static final long serialVersionUID = 4481537685240861872L;
	
	/**
	 * Class.getFields yields public fields, including inherited ones; static ones are skipped, so
	 * only per-instance public fields become columns.
	 */
	private static Field[] lsFields(Class<?> type){
		LinkedList<Field> fieldList = new LinkedList<Field>();
		for(Field f : type.getFields())
			if((f.getModifiers() & Modifier.STATIC) > 0)
				continue;
			else if((f.getModifiers() & Modifier.PUBLIC) != 0)
				fieldList.add(f);
		Field[] fields = new Field[fieldList.size()];
		fieldList.toArray(fields);
		return fields;
	}
	/**
	 * The list is kept by reference; null is allowed and replaced by an empty ArrayList on the
	 * first getList call.
	 */
	public ListData(List<T> list){
		this.list = list;
	}
	public ListData(){ this(null); }
	public ListData(Iterable<T> iterable){
		this();
		// A List argument is used as is; any other Iterable is copied into a new ArrayList in
		// iteration order.
		if(iterable instanceof List)
			list = (List<T>)iterable;
		else{
			ArrayList<T> arrayList = new ArrayList<T>();
			for(T object : iterable)
				arrayList.add(object);
			list = arrayList;
		}
	}
	
	// 表头与字段名间的映射：由于 Calss.getFields() 输出顺序任意、且返回字段数组，为方便设计映射结构如下
	//   左侧表头与右侧字段名间一对一映射，不允许一对多、多对一映射，但允许空表头和空字段名两列映射。
	//   表头用 Object 类型表示，但实际可取表头从左到右自然数序。
	//   写出文本优先级从高到低：列索引、列头标签、未知列顺序写出；
	
	// 表头与字段名间的映射
	private HashBiMap<Object, String> columnToFieldName = HashBiMap.create();
	/**
	 * 添加表头列名与字段名之间的键值映射，列号从 0 开始。<br/>
	 * 不检查列头存在性。 <br/>
	 * @param tokenFieldPairs 2n个键值，偶数位的是表头（键），奇数位的是字段名（值）
	 */
	public void addMapping(Object... tokenFieldPairs){
		// forcePut drops any earlier entry with the same token or the same field name, so after
		// addMapping(0, "a") and addMapping(1, "a") only 1 maps to "a".
		for(int i = 0; i < tokenFieldPairs.length; i += 2)
			columnToFieldName.forcePut(tokenFieldPairs[i], tokenFieldPairs[i+1].toString());
		// The caches depend on the mapping, so they are dropped after each change.
		cleanup();
	}
	/**
	 * 添加表头列名与字段名之间的键值映射<br/>
	 * 不检查列头存在性。 <br/>
	 * @param tokens 表头（键）数组，长度不足的部分被丢弃
	 * @param fields 字段名（值）数组，长度不足的部分被丢弃
	 */
	public void addMapping(Object[] tokens, String[] fields){
		// Pairs by position up to the shorter array; the extra entries of the longer one are
		// ignored.
		for(int i = 0; i < tokens.length && i < fields.length; i++)
			columnToFieldName.forcePut(tokens[i], fields[i]);
		cleanup();
	}
	/**
	 * 删除指定表头与字段之间的映射，表头可以是列索引(Integer)或标签(String) <br/>
	 * 不检查列头存在性。 <br/>
	 */
	public void removeMappingToken(Object... tableHeads){
		for(Object head : tableHeads)
			columnToFieldName.remove(head);
		cleanup();
	}
	/**
	 * 删除指定字段与表头之间的映射，字段以字段名字符串给出，应注意不存在的字段名无效 <br/>
	 */
	public void removeMappingField(String... fieldNames){
		// Removing through the inverse view drops the whole token-to-field entry.
		for(String fieldName : fieldNames)
			columnToFieldName.inverse().remove(fieldName);
		cleanup();
	}
	/**
	 * 清空所有表头与字段之间的映射 <br/>
	 */
	public void cleanMapping(){
		columnToFieldName.clear();
		cleanup();
	}
	
	/**
	 * Writes nothing, not even a header, when the first element's class has no fields or the list
	 * is empty. The header line has no separator after it; each record is preceded by the line
	 * separator rather than followed by it.
	 */
	public void write(OutputStream os, boolean hasHeader, String charsetName){
		if(fields() == null || fields().length < 1)
			return;
		if(list == null || list.isEmpty())
			return;
		Charset charset;
		// A null or unsupported charset name falls back to the platform default instead of
		// failing.
		if(charsetName == null || !Charset.isSupported(charsetName))
			charset = Charset.defaultCharset();
		else
			charset = Charset.forName(charsetName);
		// The separator bytes use the platform default encoding, not the chosen charset.
		byte[] newLine = System.getProperty("line.separator").getBytes();
		Field[] printFields;
		String[] printLabels;
		// 列表式结构化数据的表头（可能） 应该能对列排序，这里至少可以调整顺序 
		if(!columnToFieldName.isEmpty()){
			// Worked case: mapping {2 -> x, "Name" -> y} with fields x, y, z gives width 3. x
			// lands in column 2 by index, and y fills the first free column 0 with label "Name". z
			// has no token and is left out, so column 1 gets an empty label and the header reads
			// Name, tab, tab, x.
			LinkedHashSet<Object> unmappedTokens = new LinkedHashSet<Object>(columnToFieldName.keySet());
			// Wide enough for the highest mapped column index too.
			int width = columnToFieldName.size();
			for(Object token : unmappedTokens)
				if(token instanceof Integer)
					width = Math.max(width, (Integer)token + 1);
			printFields = new Field[width];
			printLabels = new String[width];
			//先从 映射表 中取出以列索引映射的字段，填充到表头数组
			for(Entry<Object, String> e : columnToFieldName.entrySet()){
				Object columnToken = e.getKey();
				String fieldName = e.getValue();
				// If fndict lacks the name, the column keeps its label but writes empty cells.
				Field field =fndict().get(fieldName);
				if(columnToken instanceof Integer){
					int columnIndex = (int)columnToken;
					printFields[columnIndex] = field;
					printLabels[columnIndex] = fieldName;
					unmappedTokens.remove(columnToken);
				}
			}
			// 按字段顺序，把以标签映射的字段填入空位
			int columnIndex = 0;
			for(Field field : fields()){
				// Skips columns already taken; columnIndex only moves forward, so labelled fields
				// fill free columns left to right in fields() order.
				for( ; columnIndex < printFields.length && printFields[columnIndex] != null; columnIndex++);
				if(columnIndex == printFields.length)
					break;
				Object columnToken = columnToFieldName.inverse().get(field.getName());
				// Index-mapped fields were placed in the first pass, and fields with no token are
				// not written.
				if(!(columnToken instanceof Integer)){
					if(columnToken != null){
						printFields[columnIndex] = field;
						printLabels[columnIndex] = columnToken.toString();
						unmappedTokens.remove(columnToken);
					}
				}
			}
			// 表头标签未映射填充
			columnIndex = 0;
			// Label tokens still left here name fields the class lacks; each gets a header column
			// with no field, so its cells stay empty.
			for(Object token : unmappedTokens){
				for( ; columnIndex < printLabels.length && printLabels[columnIndex] != null; columnIndex++);
				if(columnIndex == printFields.length)
					break;
				printFields[columnIndex] = null;
				printLabels[columnIndex] = token.toString();
			}
			// Columns that nothing maps to get an empty label.
			for(columnIndex = 0; columnIndex < printLabels.length; columnIndex++)
				if(printLabels[columnIndex] == null)
					printLabels[columnIndex] = "";
		} else {
			// With no mapping every field is written in fields() order under its label.
			printFields = fields();
			printLabels = labels();
		}
		// 输出表头
		if(hasHeader){
			// A failure while writing the header is logged, and the records are still attempted.
			try{
				for(int i = 0; i < printLabels.length - 1; i++){
					os.write(printLabels[i].getBytes(charset));
					os.write('\t');
				}
				os.write(printLabels[printLabels.length - 1].getBytes(charset));
			} catch (IOException e){
				Debug.logExp(e);
			}
		}
		if(getList() == null || getList().isEmpty())
			return;
		// 写出
		try {
			// Each record has exactly printFields.length tab-separated cells; a null field or null
			// value gives an empty cell.
			for(T obj : getList()){
				os.write(newLine);
				for(int j = 0; j < printFields.length - 1; j++){
					if(printFields[j] != null){
						Object val = printFields[j].get(obj);
						if(val != null)
							os.write(val.toString().getBytes(charset));
					}
					os.write('\t');
				}
				if(printFields[printFields.length - 1] != null){
					Object val = printFields[printFields.length - 1].get(obj);
					if(val != null)
						os.write(val.toString().getBytes(charset));
				}
			}
			
		} catch (IOException | IllegalArgumentException | IllegalAccessException e) {
			// A write or reflection failure is logged and ends the output; records already written
			// stay.
			Debug.logExp(e);
		}
		
	}
	public void write(OutputStream os, boolean hasHeader){
		write(os, hasHeader, null);
	}
	public void write(OutputStream os){
		write(os, true, null);
	}
	public void write(String path, boolean hasHeader, String charsetName){
		// The stream comes from FileUtil.openOutput and goes to FileUtil.shutStream after writing.
		OutputStream os = FileUtil.openOutput(path);
		write(os, hasHeader, charsetName);
		FileUtil.shutStream(os);
	}
	public void write(String path, boolean hasHeader){
		write(path, hasHeader, null);
	}
	public void write(String path){
		write(path, true, null);
	}
	
	/**
	 * Parsed records are appended to the existing list. type needs a public no-argument
	 * constructor, and each mapped field's type needs a public constructor taking one String, such
	 * as Integer, Double or String. If either is missing, the error is logged and no record is
	 * read.
	 */
	public void read(InputStream inputStream, Class<? extends T> type, boolean hasHead, String charsetName){
		Preconditions.checkNotNull(type, "Must specify the actually type of list elements, could be type T or its subclasses.");
		Charset charset;
		if(charsetName == null || !Charset.isSupported(charsetName))
			charset = Charset.defaultCharset();
		else
			charset = Charset.forName(charsetName);
		Map <Integer, Field> columnIndexToField = new TreeMap<Integer, Field>();
		// Adds the target type's fields to the dictionary, so mapped names resolve even while the
		// list is empty.
		for(Field field: lsFields(type))
			fndict().put(field.getName(), field);
		// CsvReader splits records on tabs and decodes with the chosen charset.
		CsvReader csv = new CsvReader(inputStream, '\t', charset);
		try {
			if(hasHead){
				if(!csv.readHeaders())
					throw new IOException("Failed to read table headers.");
				for(int i = 0; i < csv.getHeaderCount(); i++){
					String fieldName = null;
					// Header text is tried before the column index, so with "Ind" -> seq and 0 ->
					// val, a first column headed Ind fills seq.
					if(null != (fieldName = columnToFieldName.get(csv.getHeader(i))) || 
							null != (fieldName = columnToFieldName.get(i))){
						columnIndexToField.put(i, fndict().get(fieldName));
					}
				}
			}
			else{
				// Without a header line the columns are known by the index tokens of the mapping alone.
				for(Object token : columnToFieldName.keySet()){
					if(token instanceof Integer)
						columnIndexToField.put((Integer)token, fndict().get(columnToFieldName.get(token)));
				}
			}
			// Mappings to field names the type does not have are dropped.
			columnIndexToField.values().removeAll(Collections.singleton(null));
			// columnIndexToField and fieldConstructors corresponds
			Constructor<?>[] fieldConstructors = new Constructor[columnToFieldName.size()];
			Constructor<? extends T> recordConstructor = type.getConstructor();
			// 字段类型需要有以 String 为参数的构造方法
			int i = 0;
			// The TreeMap yields columns in ascending index order both here and per record, which
			// keeps fieldConstructors[i] paired with the i-th entry.
			for(Entry<Integer, Field> e : columnIndexToField.entrySet())
				fieldConstructors[i++] = e.getValue().getType().getConstructor(String.class);
			// Each input record becomes one new object; unmapped fields keep what the no-argument
			// constructor set.
			while(csv.readRecord()){
				i = 0;
				T object = recordConstructor.newInstance();
				for(Entry<Integer, Field> e: columnIndexToField.entrySet()){
					// Values are fetched by input column index, so mapped columns may appear in
					// any order in the file.
					String string = csv.get(e.getKey());
					Object member;
					try{
						member = fieldConstructors[i++].newInstance(string);
						e.getValue().set(object, member);
					}catch(InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex){
						// 转换或赋值失败时该字段保持原值，且不告知任何原因
					}
				}
				getList().add(object);
			}
		} catch (IOException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException e) {
			// Any other failure is logged; objects appended so far stay in the list.
			Debug.logExp(e);
		}
	}
	public void read(InputStream inputStream, Class<? extends T> type, boolean hasHead){
		read(inputStream, type, hasHead, null);
	}
	public void read(InputStream inputStream, Class<? extends T> type){
		read(inputStream, type, true, null);
	}
	public void read(String path, Class<? extends T> type, boolean hasHead, String charsetName){
		// The stream comes from FileUtil.openInput and goes to FileUtil.shutStream after reading.
		InputStream is = FileUtil.openInput(path);
		read(is, type, hasHead, charsetName);
		FileUtil.shutStream(is);
	}
	public void read(String path, Class<? extends T> type, boolean hasHead){
		read(path, type, hasHead, null);
	}
	public void read(String path, Class<? extends T> type){
		read(path, type, true, null);
	}
	
	protected List<T> list = null;
	/**
	 * Creates the list lazily, so read and callers get a non-null list to append to.
	 */
	public List<T> getList(){
		if(list == null) list = new ArrayList<T>();
		return list;
	}
	public void setList(List<T> newlist){ list = newlist; }
	/**
	 * These caches are not serialized and are rebuilt by their accessors on first use.
	 */
	private transient Field[] fields = null;
	private transient String[] labels = null;
	private transient TreeMap<String, Field> fndict = new TreeMap<String, Field>();
	
	/**
	 * fndict is dropped too, which also discards fields that read added from its type argument.
	 */
	private void cleanup(){ fields = null; labels = null; fndict = null;}
	private void afterDeserialization(){ ; }
	/**
	 * 取出全部公有的非静态字段
	 * @return fields
	 */
	public Field[] fields(){
		// Columns come from the first element's class only; while the list is empty, the empty
		// result is recomputed on each call.
		if(fields == null || fields.length == 0){
			if(list != null && !list.isEmpty())
				fields = lsFields(list.get(0).getClass());
			else
				fields = new Field[0];
		}
		return fields;
	}
	/**
	 * 取出全部字段标签
	 * @return labels of fields
	 */
	public String[] labels(){
		// A String token mapped to the field becomes its label, while an Integer token or no
		// mapping keeps the field name; e.g. "Ind" -> seq labels seq as Ind, and 0 -> val leaves
		// val.
		if(labels == null || labels.length == 0){
			labels = new String[fields().length];
			for(int i = 0; i < labels.length; i++){
				String fieldName = fields()[i].getName();
				Object columnToken = columnToFieldName.inverse().get(fieldName);
				if(columnToken instanceof String)
					labels[i] = columnToken.toString();
				else
					labels[i] = fieldName;
			}
		}
		return labels;
	}
	public Map<String, Field> fndict(){
		// Rebuilt from fields() when null or empty, so after cleanup it reflects the first
		// element's class again.
		if(fndict == null || fndict.isEmpty()){
			fndict = new TreeMap<String, Field>();
			for(Field field : fields())
				fndict.put(field.getName(), field);
		}
		return fndict;
	}
	
	/**
	 * Columns follow fields() order and labels(); the column placement used by write does not
	 * apply here, and reflection errors are logged, with a failed read showing null.
	 */
	private final TableModel tableModel = new AbstractTableModel() {
		private static final long serialVersionUID = -354414883480475619L;
		@Override public int getRowCount(){ return getList() != null ? getList().size() : 0; }
		@Override public int getColumnCount(){ return labels().length; }
		@Override public String getColumnName(int col){ return labels()[col]; }
		@Override public Class<?> getColumnClass(int col){ return fields()[col].getType(); }
		@Override public boolean isCellEditable(int rowIndex, int columnIndex){ return true; }
		@Override
		public Object getValueAt(int row, int col) {
			try {
				return fields()[col].get(getList().get(row));
			} catch (IllegalArgumentException | IllegalAccessException e) {
				Debug.logExp(e);
				return null;
			}
		}
		@Override
		public void setValueAt(Object val, int row, int col){
			try {
				fields()[col].set(getList().get(row), val);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				Debug.logExp(e);
			}
		}
	};

	/* Viewable & Naviable */
	static{
		// Registers ListView as the view for ListData, passing "Data", once at class
		// initialization.
		Views.register(ListData.class, ListView.class, "Data");
	}
	
	public TableModel getTableModel(){
		return tableModel;
	}

	/* Serializable */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		// Transient caches come back null and fndict's initializer does not run, so the accessors
		// rebuild them on demand.
		in.defaultReadObject();
		afterDeserialization();
	}
	
	//debug
	static class Test{
		/**
		 * Sample record type with a public constructor and fields whose types have String
		 * constructors, as read requires.
		 */
		public Test(){}
		public Integer seq;
		public String lci;
		public String phe;
		public String gen;
		public String env;
		public Double val;
		public Double lgp;
		public String toString() {
			return "Test [seq=" + seq + ", lci=" + lci + ", phe=" + phe + ", gen=" + gen + ", env=" + env + ", val="
					+ val + ", lgp=" + lgp + "]";
		}
	}
	/**
	 * Maps each header label of a tab-separated file to a Test field, reads the file with its
	 * header line, and prints the records back to standard output.
	 */
	public static void main(String[] args) {
		try {
			InputStream is = new FileInputStream("D:\\int.txt");
			ListData<Test> lsTest = new ListData<Test>();
			lsTest.addMapping("Ind", "seq");
			lsTest.addMapping("Loc", "lci");
			lsTest.addMapping("Trait", "phe");
			lsTest.addMapping("Effect", "gen");
			lsTest.addMapping("Env", "env");
			lsTest.addMapping("Pre", "val");
			// Static member will be ignored if any.
			lsTest.addMapping("-Log", "lgp");
			lsTest.read(is, Test.class, true, null);
			lsTest.write(System.out, true, null);
		} catch (FileNotFoundException e) {
			Debug.logExp(e);
		}
	}
}
