/*
 * Shows an auto-completion popup under a text component: a non-focusable window holding a JList of
 * candidates, plus a small window with a hide button beside it. Edits to the target restart a
 * timer. When the timer fires, handleEveryThing filters the pool through enlist and updateList,
 * falls back to the recently used items if nothing remains, and pushes the result into the list
 * through a custom model. Focus, clicks and keys on the target show, hide or move through the
 * popup, and a chosen item is written back as text through encode. Subclasses must supply decode
 * and may override the hooks for filtering, selection, placement and sizing.
 */
package zju.dlg;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

import zju.utl.Icons;
import zju.utl.MiscUtil;

/**
 * 基本的自动补全帮助基类。
 * 从BaseLookup继承的类必须提供decode方法，以将输入字符串转换到相应类型。
 * 其余的方法可根据需要选提供。
 * @param <T> 补全项类型
 */
public abstract class BaseLookup<T> {
	
	private Vector<T> pool = new Vector<T>(); //可用池
	private Vector<T> alle = new Vector<T>(); //实际显示的列表,为list,list为空时为used
	private Vector<T> list = new Vector<T>(); //随着輸入string变化而对应的可提供列表
	private Vector<T> used = new Vector<T>(); //最近使用的项
	private String   text = "";
	
	/**
	 * Cap shared by setUsed and the default updateUsed.
	 */
	private static final int MAX_USED = 8;
	
	/**
	 * 调用方应该记得保持其最新。
	 * 如果需要即时响应，则应该重载updatePool来实现自身的刷新工作。
	 * @param items
	 */
	public void setPool(T[] items) {
		pool.clear();
		// The array's elements are copied into pool, so later changes to the array are not seen;
		// null leaves the pool empty.
		if(items != null) pool.addAll(Arrays.asList(items));
	}
	/**
	 * 调用方在必要时刷新
	 */
	public List<T> getPool() {
		// Returns the live vector, not a copy, so a caller's changes show up on the next refresh.
		return pool;
	}
	
	/**
	 * 调用方在必要时刷新
	 */
	public List<T> getList() {
		return list;
	}
	
	public void setUsed(List<T> used) {
		this.used.clear();
		// Only the first MAX_USED items are kept; a list of 10 keeps items 0 to 7.
		int i=0;
		for(T t:used) {
			if(i >= MAX_USED) break;
			this.used.add(t);
			i++;
		}
	}
	public List<T> getUsed() {
		return used;
	}
	
	/**
	 * 可能引发updateUsed
	 * @param text
	 */
	public void addUsed(String text) {
		// Text that decode turns into null leaves the used list unchanged.
		T item = decode(text);
		if(item != null) {
			updateUsed(used, item);
		}
	}
	
	/**
	 * 当文本内容变化或者达到timer alarm触发时就全部更新数据.
	 * note: 该方法同时完成可用和内容两部分更新
	 */
	private void handleEveryThing() {
		// Trimmed so surrounding spaces do not affect matching; the stored text is also read later
		// by place and limit in hierarchyChanged.
		text = target.getText().trim();
		
		// updatePool runs first so the filter sees the refreshed pool.
		updatePool(pool, text);
		list.clear();
		// With the default enlist, an empty text matches every pool item, since every string
		// starts with "".
		for(T t:pool) if(enlist(t,text)) list.add(t);
		// With the default updateList, a non-empty text that matches nothing, such as "zz" against
		// the demo pool, shows the whole pool instead.
		updateList(list, text);
		
		alle.clear();
		for(T item:list) alle.add(item);
		// Used items appear only when list ended up empty, which with the default hooks happens
		// only when the pool itself is empty.
		if(list.isEmpty()) {
			for(T item:used) alle.add(item);//以有限的取值范围来替换
		}

		// The model reads alle directly, so alle must be fully rebuilt before listeners are told
		// the contents changed.
		model.fire();
		// The default select returns 0, which selects the first row.
		jlist.setSelectedIndex(select(alle, text));
	}
	
	/**
	 * 目前只是根据变量alle刷新。
	 * 调用后提供重新刷新的触发。
	 * 应当注意其不能被异常打断。
	 */
	private final class ListData implements ListModel<T> {
		/**
		 * Filled by the JList when it registers with this model; fire notifies each listener in
		 * turn.
		 */
		protected List<ListDataListener> listeners;
		public ListData() {
			this.listeners = new LinkedList<ListDataListener>();
		}
		@Override
		public void addListDataListener(ListDataListener l) {
			listeners.add(l);
		}
		@Override
		public void removeListDataListener(ListDataListener l) {
			listeners.remove(l);
		}
		@Override
		public int getSize() {
			return alle.size();
		}
		@Override
		public T getElementAt(int index) {
			return alle.get(index);
		}
		public void fire() {
			// The range 0 to alle.size() covers the whole list, so the JList refreshes every row
			// instead of tracking single changes.
			ListDataEvent listDataEvent = new ListDataEvent(this, 
					ListDataEvent.CONTENTS_CHANGED,
					0, alle.size());
			for(ListDataListener listener:listeners) {
				listener.contentsChanged(listDataEvent);
			}
		}
	}
	
	/**
	 * default model without any check
	 * @see BaseLookup#encode(Object)
	 */
	private final ListData model = new ListData();
	
	/**
	 * 内部监听器
	 */
	private final class Listener implements 
			DocumentListener,
			FocusListener,
			MouseListener,
			HierarchyListener,
			KeyListener,
			ActionListener
			{
		private Timer timer;
		public Listener() {
			// Fires 1000 ms after the last edit; each insert or remove restarts it, so fast typing
			// causes one refresh after the pause.
			this.timer = new Timer( 1000, this );
		}
		//文档监听器，监听target值变化
		@Override
		public void insertUpdate(DocumentEvent e) {
			timer.restart();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			timer.restart();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
		}
		/**
		 * 1. 由于本类为inner类，所以内部的handleXXX方法统一不用传参数，直接使用变量即可
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// A Swing Timer repeats by default; stopping it here means each pause in typing causes
			// one refresh, not one per second.
			timer.stop();
			handleEveryThing();
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			assert e.getComponent() == target;
			// The opposite component is null when focus comes from outside the application; the
			// popup opens only when focus arrives from a component in the same top-level window as
			// target.
			if(e.getOppositeComponent() != null) {
				Component source = e.getOppositeComponent(); 
				if(SwingUtilities.getRoot(source) == SwingUtilities.getRoot(target)) {
					showLookup();
				}
			}
		}
		@Override
		public void focusLost(FocusEvent e) {
			assert e.getComponent() == target;
			hideLookup();
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if(e.getComponent() == jlist) {
				// Detached while the clicked item's text is written, so setText does not restart
				// the timer and refilter the list the user is choosing from.
				target.getDocument().removeDocumentListener(this);
				if(jlist.getSelectedValue() != null)
				target.setText(encode(jlist.getSelectedValue()));
				target.getDocument().addDocumentListener(this);
				// A single click only fills the text; a double click also closes the popup.
				if(e.getClickCount() > 1) hideLookup();
			}else if(e.getComponent() == target && e.getClickCount() > 1){
				// Double-clicking the target reopens the popup with its current contents, without
				// refiltering.
				showLookup(); //最原始的解决方式,并没有触发handleXXX
			}else {
				assert(e.getComponent() == target);
			}
		}
		@Override
		public void mousePressed(MouseEvent e) {}
		@Override
		public void mouseReleased(MouseEvent e) {}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			assert(e.getComponent() == panel);
			// Compared with ==, so this branch runs only when SHOWING_CHANGED is the only flag
			// set.
			if(e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) {
				if(panel.isShowing()) {
					// Refresh comes before sizing, because place and limit use the new alle and
					// text.
					handleEveryThing();
					//1. update existences once the context changed
					//2. handle everythings after necessary initialzation above
					target.getDocument().addDocumentListener( this/*to listen for changes in the text*/ );
					target.addKeyListener(this);
					
					// The first item becomes the prototype once; it then fixes the row height used
					// for all later sizing.
					if(jlist.getPrototypeCellValue() == null && !alle.isEmpty()) {
						jlist.setPrototypeCellValue(alle.get(0));
					}
					int cellHeight = jlist.getPrototypeCellValue() != null?jlist.getFixedCellHeight():jlist.getFont().getSize();
					// Height comes from limit rows, not from the item count: 10 items give limit
					// 16, so with 18-pixel rows the list area is 288 pixels, plus the insets b.
					Rectangle r = place(target, text, alle, limit(alle, text), cellHeight);
					//the additional increment is just a calculated effective value without any idea
					int b = panel.getInsets().top + panel.getInsets().bottom + jlist.getInsets().bottom + jlist.getInsets().top;
					panel.setLocation(r.getLocation());
					panel.setPreferredSize(new Dimension(r.width, r.height + b));
					panel.pack();
					
					// Shifting by the target's width puts the tools window at the target's right
					// edge, level with the top of the popup.
					r.translate(target.getWidth(), 0);
					tools.setLocation(r.getLocation());
					// Each tool button becomes a square as tall as one row.
					Dimension s = new Dimension(cellHeight,cellHeight);
					for(Component c:tools.getContentPane().getComponents()) {
						c.setPreferredSize(s);
					}
					tools.pack();
				}else{
					target.getDocument().removeDocumentListener( this/*to listen for changes in the text*/ );
					target.removeKeyListener(this);
				}
			}
		}
		@Override
		public void keyTyped(KeyEvent e) {
		}
		@Override
		public void keyPressed(KeyEvent e) {
			assert e.getComponent() == target;
			int s = jlist.getSelectedIndex();
			switch(e.getKeyCode()) {
			case KeyEvent.VK_UP:
				if(s > 0) s--;
				break;
			case KeyEvent.VK_DOWN:
				// Down with nothing selected (s is -1) goes to row 0; at the last row the
				// selection stays put.
				if(s+1 < alle.size()) s++;
				break;
			case KeyEvent.VK_ESCAPE:
				// Consumed so that Escape does not also reach other key handling on the target.
				hideLookup();
				e.consume();
				return;
			default:
				return;
			}
			// Only Up and Down reach this point; the listener stays off until keyReleased re-adds
			// it, so the text written below does not refilter the list while browsing.
			target.getDocument().removeDocumentListener( this/*to listen for changes in the text*/ );
			// An empty list, or Up with nothing selected, leaves the selection and text alone.
			if(s >= 0) {
				jlist.setSelectedIndex(s);
				// Scrolls the popup so the newly selected row is visible.
				jlist.scrollRectToVisible(jlist.getCellBounds(s, s));
				target.setText(encode(jlist.getSelectedValue()));
			}
			e.consume();
		}
		@Override
		public void keyReleased(KeyEvent e) {
			assert e.getComponent() == target;
			switch(e.getKeyCode()) {
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				target.getDocument().addDocumentListener( this/*to listen for changes in the text*/ );
				e.consume();
				return;
			default:
				return;
			}
		}
	}
	
	private final Listener listener = new Listener();
	
	/**
	 * 为了让使用者方便访问而增加的接口。
	 * 允许使用者对每次刷新做一定时间延迟。
	 */
	public int getDelay() {
		// Both methods use the timer's initial delay, which restart applies, so setDelay changes
		// how long after the last edit a refresh runs.
		return listener.timer.getInitialDelay();
	}

	/**
	 * 为了让使用者方便访问而增加的接口。
	 * 允许使用者对每次刷新做一定时间延迟。
	 * @param delay
	 */
	public void setDelay(int delay) {
		listener.timer.setInitialDelay(delay);
	}
	
	protected JList<T> jlist = new JList<T>( model );

	/**
	 * 辅助配置类，目前不向外暴露
	 */
	private JScrollPane jpane = new JScrollPane( );
	private JViewport   jport = new JViewport();
	
	/**
	 * 辅助工具面板
	 */
	private JWindow     tools = new JWindow();
	/**
	 * 专门负责显示的半模态tooltip窗口
	 */
	private JWindow     panel = new JWindow();
	
	/**
	 * target control(component) to be focused for auto lookupping.
	 */
	protected JTextComponent target;
	
	public ListCellRenderer<? super T> getCellRenderer() {
		return jlist.getCellRenderer();
	}
	public void setCellRenderer(ListCellRenderer<? super T> renderer) {
		jlist.setCellRenderer(renderer);
	}
	
	/**
	 * 渲染实现类
	 */
	public class LookupCell extends JLabel implements ListCellRenderer<T>{
		private static final long serialVersionUID = 3675386021978030451L;
		public LookupCell() {
			// The black background shows only on selected rows, where the label is made opaque.
			setBackground(Color.black);
		}
		@Override
		public BaseLookup<T>.LookupCell getListCellRendererComponent(JList<? extends T> list,
				T value, int index, boolean isSelected, boolean cellHasFocus) {
			setText(encode(value));
			// Items in the recent list get a separate icon, checked through isused.
			if(isused(value)) {
				setIcon(Icons.load("ItemUsed.ico", 16));
			}else {
				setIcon(Icons.load("ItemNode.ico", 16));
			}
			if(isSelected) {
				setOpaque(true);
				this.setForeground(Color.white);
			}else {
				setOpaque(false);
				this.setForeground(Color.black);
			}
			return this;
		}
	}
	
	protected void showLookup() {
		// Both windows are shown and hidden together; the hierarchy listener on panel reacts to
		// panel's showing state, and the refresh and placement happen there.
		panel.setVisible(true);
		tools.setVisible(true);
	}
	protected void hideLookup() {
		panel.setVisible(false);
		tools.setVisible(false);
	}
	
	public BaseLookup() {
		jport.setView(jlist);
		jpane.setViewport(jport);
		panel.add(jpane);
		
		panel.setAlwaysOnTop(true);
		// Neither window can take focus, so the target keeps focus and its keys keep reaching
		// keyPressed while the popup is open.
		panel.setFocusableWindowState(false);
		jpane.setBorder(null);
		panel.addHierarchyListener(listener);
		jlist.addMouseListener(listener);
		jlist.setBorder(null);
		setCellRenderer(new LookupCell());
		
		tools.setAlwaysOnTop(true);
		tools.setFocusableWindowState(false);
		final JButton btCcl = new JButton(Icons.load("ListHide.ico", 16));
		btCcl.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				hideLookup();
			}
		});
		// 16×16 only until hierarchyChanged resizes every tool button to the row height.
		btCcl.setPreferredSize(new Dimension(16,16));
		tools.add(btCcl);
		tools.pack();
		
		// Starts without a target; setTarget must be called before the popup can open, since the
		// listeners and hierarchyChanged use target.
		target = null;
	}
	
	public static void main(String[] args) {
		String arr[] = {
				"1",
				"2",
				"3",
				"4",
				"5",
				"6",
				"7",
				"8",
				"9",
				"0",
				"aaa",
				"aaaa",
				"bb",
				"bbbb",
				"ccccc",
				"abcabcabc",
				
				"aaa1",
				"aaaa1",
				"bb1",
				"bbbb1",
				"ccxccc1",
				"abcaxbcabc1",
				
				"axaa",
				"aaxaa",
				"bxb",
				"bbbxb",
				"ccccxc",
				"abcabxcabc",
				
				"aaax1",
				"aaaax1",
				"bxb1",
				"bbbbx1",
				"ccccac1",
				"abcabvcabc1",
				
				"nlkoihoinoisdfhodisfhsdklfsdnfwenrklnlfhahaewqncxvnzqejrnjnfkjwenqnejwfncxvwercxvxdwer",
		};
		String usd[] = {
				"UUU",
				"VVV",
				"WWW",
				"YYY",
		};
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JTextField f1 = new JTextField("", 30);
		JButton bb = new JButton(" BB ");
		bb.setName("bbbb");
		bb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		frame.setLayout(new FlowLayout());
		frame.add(f1);
		frame.add(bb);
		f1.setName("F1");
		frame.pack();
		frame.setVisible(true);
		
		// Identity decode, so any typed text can be added to the used list.
		BaseLookup<String> helper = new BaseLookup<String>() {
			@Override
			protected String decode(String text) {
				return text;
			}
		};
		
		helper.setPool(arr);
		helper.setUsed(MiscUtil.list(usd));
		// The target is attached last, so pool and used are in place before any focus event.
		helper.setTarget(f1);
	}
	
	/**
	 * 每次handleEveryThing时调用，默认为空实现，子类可在此刷新pool。
	 * @param pool pool对象。请使用setPool接口而不应当直接修改pool的元素
	 */
	protected void updatePool(List<T> pool, String text) {
	}
	/**
	 * 默认侦听是否以text起始。
	 */
	protected boolean enlist(T t, String text) {
		// toString is called on each item, so pool items must not be null.
		return t.toString().startsWith(text);
	}
	/**
	 * 更新来自pool的可用数据列表list。<br/>
	 * 默认在list为空且text非空时加入全部pool。
	 * @param list
	 * @param text
	 */
	protected void updateList(List<T> list, String text) {
		if(list.isEmpty() && !text.isEmpty()) {
			for(T item:getPool()) list.add(item); //add all
		}
	}
	/**
	 * 更新最近used序列，默认保留8项。<br/>
	 * @param used
	 * @param item
	 */
	protected void updateUsed(List<T> used, T item) {
		// An equal earlier entry is removed so each item appears once: adding C to [A,B,C] gives
		// [C,A,B]; a ninth item pushes the oldest off the end.
		used.remove(item); //remove any used, of course should fire remove here            
		used.add(0, item);
		if(used.size() > MAX_USED) used.remove(used.size()-1);
	}
	
	/**
	 * T=>text
	 * @param item
	 * @return must be a string not null
	 */
	protected String encode(T item) {
		assert(item != null);
		return item.toString();
	}
	
	/**
	 * string=>T<br/>
	 * <br/>
	 * 将text还原成item。按照惯例，text=encode(item)
	 * @param text
	 * @return 
	 */
	protected abstract T decode(String text);
	
	/**
	 * 挑选最近的匹配项
	 * @param items
	 * @param text text已经trim过
	 * @return must be a Index, negative means no select
	 */
	protected int select(List<T> items, String text) {
		return 0;
	}
	
	protected boolean inlist(T t) {
		return list.contains(t);
	}
	protected boolean isused(T t) {
		return used.contains(t);
	}
	
	/**
	 * 2. 范围：（仅）如果要偏离target就需要hook提供位置
	 * @param target
	 * @param text
	 * @param items
	 * @param limit item count limit
	 * @param itemHeight item fixed height
	 */
	protected Rectangle place(JTextComponent target, String text, List<T> items, int limit, int itemHeight) {
		Rectangle bound = new Rectangle();
		if(target == null) {
			bound.setLocation(0, 0);
			bound.setSize(0, 0);
		}else {
			// Screen coordinates are used because panel is a top-level window; getLocationOnScreen
			// requires the target to be showing.
			bound.setLocation(target.getLocationOnScreen());
			bound.y +=target.getHeight();
			bound.width = target.getWidth();
			bound.height = limit*itemHeight;
		}
		return bound;
	}

	/**
	 * 默认为显示8的标准，其余视情况显示。
	 * @param items
	 * @param text
	 */
	protected int limit(Vector<T> items, String text) {
		// Row counts step by 8: 5 items give 8, 12 give 16, 20 give 24, and 24 or more give 32,
		// with the scroll pane handling longer lists.
		if(items.size() < 8) return 8;
		else if(items.size() < 16) return 16;
		else if(items.size() < 24) return 24;
		else return 32;
	}
	
	public JTextComponent getTarget() {
		return target;
	}
	
	public void setTarget(JTextComponent target) {
		// Setting the same target again does nothing, which avoids adding the listeners twice.
		if(this.target == target) return;
		// Remembers whether the popup was open so it can reopen on the new target.
		boolean showing = panel.isVisible();
		if(this.target != null){
			this.target.removeFocusListener(listener);
			this.target.removeMouseListener(listener);
			// Hidden while the old target is still set, so its listeners come off it.
			if(showing) hideLookup();
			this.target = null;
		}
		if(target != null) {
			this.target = target;
			// Only focus and mouse listeners are attached here; document and key listeners come
			// from hierarchyChanged when the popup shows.
			this.target.addFocusListener(listener);
			this.target.addMouseListener(listener);
			if(showing) showLookup();
		}
	}
}
