/*
 * Stores a box of x, width, y and height for a tree node, and keeps a key-to-kid map so that kids
 * can be found, created or removed by key. An unset x or y is placed just after the previous
 * sibling when the parent is a Span. An unset w or h reaches to the far edge of the tail kid. Each
 * computed value is cached in its field, so later changes to siblings do not move it. mk, addTo,
 * rmv and clear keep the map and each kid's stored "key" property in step.
 */
package zju.plot;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import zju.tree.BaseTree;
import zju.tree.Initializer;
import zju.tree.Tree;
import zju.tree.Trees;
import zju.utl.Debug;
import zju.utl.PropUtil;

public class BaseSpan extends BaseTree implements Span {
	
	private static final long serialVersionUID = 6702605791713131171L;
	
	/**
	 * Null means the value is not known yet; the getters then derive it and cache it.
	 */
	protected Double x, w, y, h;
	protected Map<Object, Tree> map = null;
	
	public BaseSpan(double x, double w, double y, double h) {
		this.x = x;
		this.w = w;
		this.y = y;
		this.h = h;
	}
	
	
	public BaseSpan() {
		x = null; 
		w = null;
		y = null;
		h = null;
	}
	
	
	@Override
	public double getX() {
		// Example: a previous sibling with x=10 and w=5 gives x=15. With no previous sibling, or
		// with a parent that is not a Span, x is 0.
		if(x == null)
			x = getMom() instanceof Span && getPrev() != null ?
					((Span) getPrev()).getX() + ((Span) getPrev()).getW() : 0; // XXX a value of 0 will be assumed even absolute x is unknown
		return x;
	}
	
	@Override
	public double getW() {
		// The span extends to the end of its tail kid, so a tail kid at x=4 with w=6 gives w=10. A
		// span with no kids gets 0.
		if(w == null)
			w = getTail() != null ? 
					 //some of the kids are not span instances
					getTail().as(Span.class).getX() + getTail().as(Span.class).getW() : 0;
			
		return w;
	}
	
	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public void setW(double w) {
		this.w = w;
	}

	@Override
	public double getY() {
		if(y == null)
			y = getMom() instanceof Span && getPrev() != null ?
					((Span) getPrev()).getY() + ((Span) getPrev()).getH() : 0; // XXX a value of 0 will be assumed even absolute y is unknown
		return y;
	}
	
	@Override
	public double getH() {
		if(h == null) 
			h = getTail() != null ? 
					 //some of the kids are not span instances
					getTail().as(Span.class).getY() + getTail().as(Span.class).getH() : 0; 
					
		return h;
	}
	
	@Override
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public void setH(double h) {
		this.h = h;
	}
	
	@Override
	public double y_absolute(int depth) {
		// A negative depth never reaches 0 as it is decremented, so it adds offsets up through
		// every Span ancestor. Depth 1 with its own y=3 and a parent y=4 gives 7.
		if(depth == 0) return getY();
		
		return getMom() instanceof Span ? 
			   getY() + ((Span) getMom()).y_absolute(--depth) : getY();
	}
	
	
	@Override
	public double x_absolute(int depth) {
		if(depth == 0) return getX();
		
		return getMom() instanceof Span ? 
			   getX() + ((Span) getMom()).x_absolute(--depth) : getX();
	}

	public double y_absolute() {
		return y_absolute(-1);
	}
	
	public double x_absolute() {
		return x_absolute(-1);
	}
	
	public String toString() {
		return String.format("%s: x=%.1f, y=%.1f, w=%.1f, h=%.1f", PropUtil.get(this, "key"), getX(), getY(), getW(), getH());
	}
	
	@SuppressWarnings("unchecked")
	public <T extends Tree> T mk(Object key, Class<T> type) {

		// A kid already stored under the key is returned as it is; Class.cast throws if that kid
		// is of another type.
		if(to(key) != null)
			return type.cast(to(key));
		
		T kid = null;

		try {
			// Top-level and static nested types are built through their no-arg constructor.
			if(null == type.getEnclosingClass() || 
					Modifier.isStatic(type.getModifiers()))
				kid = type.newInstance();
			else {
				// inner class: look up the nearest ancestor that can serve as the enclosing instance
				Tree outer = this;
				while(null != outer && !type.getEnclosingClass().isAssignableFrom(outer.getClass()))
					outer = outer.getMom();
				
				// With no ancestor of the enclosing type the inner class cannot be built, so null
				// is returned and nothing is added.
				if(outer == null) return null;
				
				kid = type.getConstructor(type.getEnclosingClass()).newInstance(outer);
			}
		} catch (NoSuchMethodException e) {
			System.err.println("Must define empty constructor for class [" + type.getName() + "]!");
		} catch (Exception e) {
			Debug.logExp(e);
		}
		
		addTo(kid, key);
		
		return kid;
	}
	
	
	@Override
	public void initialize(int phase) {
		if(!(this instanceof Initializer)) return;
		
		// Each Span kid gets the same phase and passes it on to its own Span kids.
		for(Span kid : Trees.kids(this, Span.class)) 
			kid.initialize(phase);
	}
	
	public boolean add(Object kid) {
		return addTo(kid, null);
	}
	
	public boolean addTo(Object kid, Object key) {
		// The key is recorded only if the base tree accepted the kid.
		if(!super.add(kid)) return false;
		
		if(null == key)
			key = String.format("%s#%H", kid.getClass().getSigners(), kid.hashCode());
		
		if(null == map) map = new HashMap<>();
		map.put(key, (Tree) kid);
		// The key is also stored on the kid, so rmv and toString can read it back.
		PropUtil.set(kid, "key", key);
		return true;
	}
	
	public Tree to(Object key) {
		return null != map ? map.get(key) : null;
	}
	
	
	@SuppressWarnings("unchecked")
	public <T> T rmv(T kid) {
		if(super.rmv(kid) == null) return null;

		// The map entry is found by the key that addTo stored on the kid.
		if(null != map)
			map.remove(PropUtil.get(kid, "key"));
		
		return kid;
	}
	
	@SuppressWarnings("unchecked")
	public void clear() {
		super.clear();
		if(map != null) {
			map.clear();
			map = null;
		}
	}

	
	@Override
	public int getNumKid() {
		// Counts only the kids recorded in the map.
		return map != null ? map.size() : 0;
	}
	
	public boolean isLeaf() {
		return map != null ? map.isEmpty() : true;
	}

	public Tree getNext() {
		// The position is taken from the parent's kid list, so the parent must be set.
		int index = mom.getKid().indexOf(this);
		if(index < 0) return null;
		
		++index;
		if(index < mom.getKid().size())
			return mom.getKid().get(index);
		
		return null;
	}
	
	public Tree getPrev() {
		int index = mom.getKid().indexOf(this);
		if(index < 0) return null;
		
		--index;
		if(index < 0) return null;
		
		return mom.getKid().get(index);
	}
}
