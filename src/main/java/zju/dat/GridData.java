/*
 * Wraps a two-dimensional cell array as a Swing table model and tree node. construct splits the
 * array into header and body and fills in missing labels and column types. The table model methods
 * then read and write the body in place. text() and page() build cached string forms of the full
 * array, and setValueAt drops both caches and notifies listeners.
 */
package zju.dat;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Objects;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import zju.tree.BaseTree;
import zju.tree.Naviable;
import zju.utl.Icons;
import zju.utl.TextUtil;
import zju.view.GridView;
import zju.view.Viewable;
import zju.view.Views;

public class GridData extends BaseTree implements TableModel, Naviable, Viewable {
	
	private static final long serialVersionUID = -7574015700680084375L;
	
	private final LinkedList<TableModelListener> listeners = new LinkedList<TableModelListener>();
	/**
	 * body is either grid itself or a copy of its row references without the first row, so both
	 * share row arrays and an edit through body shows in grid.
	 */
	private Object[][] grid,	body;
	private Class<?>[] type;
	private Object[] caps;
	private String text = null;
	private String[][] page = null;
	
	/**
	 * Rejects a null or empty grid with NullPointerException; caps and types are cut or padded to
	 * the width of the first row.
	 */
	public final void construct(Object[][] grid, Object[] caps, Class<?>[] type){
		if(grid == null)
			throw new NullPointerException("Attemp to create GridData with null array.");
		if(grid.length == 0)
			throw new NullPointerException("Attemp to create GridData with empty array.");
		int width = grid[0].length;
		this.grid = grid;
		// Reference identity decides the header: passing grid[0] itself as caps makes the first
		// row the header and drops it from body, while any other caps leaves every row in body.
		if(caps != grid[0]){
			this.body = grid;
			this.caps = (caps == null) ? new String[width] : Arrays.copyOf(caps, width);
			// Missing labels become H plus the index right-aligned in two places, e.g. column 3
			// gets "H 3" and column 12 gets "H12".
			for(int i = 0; i < width; i++)
				if(this.caps[i] == null)
					this.caps[i] = String.format("H%2d", i);
		} else {
			this.body = Arrays.copyOfRange(grid, 1, grid.length);
			this.caps = caps;
		}
		
		// Null or missing types become String.class, so getColumnClass returns a class for every
		// column within the width.
		this.type = (type == null) ? (new Class<?>[width]) : Arrays.copyOf(type, width);
		for(int i = 0; i < width; i++)
			this.type[i] = (this.type[i] == null) ? String.class : type[i];
		if(grid instanceof String[][])
			this.page = (String[][])grid;
		set(Naviable.ICON, Icons.load(24));
	}
	public GridData(Object[][] grid, Object[] head, Class<?>[] type){
		construct(grid, head, type);
	}
	public GridData(Object[][] grid, Object[] head){
		construct(grid, head, null);
	}
	public GridData(Object[][] grid){
		construct(grid, null, null);
	}
	/**
	 * The first parsed row is passed as caps by reference, so it becomes the header.
	 */
	public GridData(String text){
		String[][] g = TextUtil.getGrid(text);
		construct(g, g[0], null);
	}
	/**
	 * Leaves every array null; the row and column counts report 0 until construct is called.
	 */
	public GridData(){
		
	}
	
	/**
	 * Cells are joined by tabs and rows by the platform line separator, with each row's trailing
	 * tab and the final separator removed; e.g. {{a,b},{c,d}} gives a, tab, b, separator, c, tab,
	 * d.
	 */
	public String text(){
		if(text == null){
			StringBuilder builder = new StringBuilder();
			String lineDelimiter = System.getProperty("line.separator");
			for(Object[] line : grid){
				for(Object word : line)
					builder.append(word).append("\t");
				builder.deleteCharAt(builder.length() - 1);
				builder.append(lineDelimiter);
			}
			text = builder.substring(0, builder.length() - lineDelimiter.length());
		}
		return text;
	}
	public Object[][] grid(){
		return grid;
	}
	public Object[][] body(){
		return body;
	}
	public Object[] caps(){
		return caps;
	}
	public Class<?>[] type(){
		return type;
	}
	/**
	 * String rows are reused as they are; other rows are converted cell by cell with toString, and
	 * null cells stay null.
	 */
	public String[][] page(){
		if(page == null){
			if(grid instanceof String[][])
				page = (String[][])grid;
			else{
				page = new String[grid.length][];
				for(int i = 0; i < grid.length; i++){
					if(grid[i] instanceof String[])
						page[i] = (String[])grid[i];
					else{
						page[i] = new String[grid[i].length];
						for(int j = 0; j < grid[i].length; j++)
							page[i][j] = Objects.toString(grid[i][j], null);
					}
				}
			}
		}
		return page;
	}
	
	
	@Override
	public int getColumnCount(){
		return (caps != null) ? caps.length : 0;
	}
	
	@Override
	public int getRowCount(){
		return (body != null) ? body.length : 0;
	}
	
	@Override
	public Object getValueAt(int i, int j){
		// Rows shorter than the header read as null in the missing columns.
		return (j < body[i].length) ? body[i][j] : null;
	}
	
	@Override
	public Class<?> getColumnClass(int j){
		return type[j]; 
	}
	
	@Override
	public String getColumnName(int j){
		return caps[j].toString();
	}
	
	@Override
	public boolean isCellEditable(int row, int col){
		return true;
	}
	
	@Override
	public void setValueAt(Object val, int i, int j){
		// Writes into the shared row array, so grid() and the rebuilt text() show the new value.
		body[i][j] = val;
		// The cached text and page are built again on next use.
		text = null;
		page = null;
		for(TableModelListener l : listeners)
			l.tableChanged(new TableModelEvent(this, i, i, j));
	}
	
	@Override
	public void addTableModelListener(TableModelListener l){ listeners.add(l); }
	
	@Override
	public void removeTableModelListener(TableModelListener l){ listeners.remove(l); }
	
	static{
		// Registers GridView as the view for GridData, passing "Data", once at class
		// initialization.
		Views.register(GridData.class, GridView.class, "Data");
	}
}
