package zju.utl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.RandomAccess;

public class MiscUtil {
	/**
	 * A helper class to implement {@link java.util.List List&lt;T&gt;} interface
	 * fast based on an array of {@code T}
	 *
	 * @param <T> parameter service to {@link java.util.List List&lt;T&gt;}
	 *
	 * @see zju.utl.MiscUtil.WrapedArrayIterator WrapedArrayIterator&lt;T&gt;
	 */
	public static class WrapedArrayList<T> implements List<T>, RandomAccess {
		private T[] array = null;
		private int start = 0, block = Integer.MAX_VALUE, count = 0;
		int index = 0, r = 0, step = 0;

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 * @param count how many element to wrapped
		 * @param step steping from underlying array. can be negative
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 * @throws java.lang.IllegalArgumentException on illegal step encountered
		 */
		public WrapedArrayList(T[] array, int from, int count, int step) {
			if (array == null)
				throw new NullPointerException("Cannot wrap a null array to an list.");
			// from == array.length is accepted; with step 1 it wraps an empty tail.
			if (from > array.length || from < 0)
				throw new ArrayIndexOutOfBoundsException();
			// This check must come before the divisions by step below. Otherwise a zero step would
			// fail there with an ArithmeticException instead of this message.
			if (step == 0)
				throw new IllegalArgumentException("Zero step size will froze the wrap list forever.");
			if (step < 0) {
				this.count = Math.min(-from / step, count);
				this.start = from - step;
			} else {
				// For a positive step, the count is the number of slots from, from+step, ... that
				// fit below array.length, capped by the requested count. For example, length 10,
				// from 2 and step 3 give (10-2-1)/3+1 = 3, which is slots 2, 5 and 8. With step 1
				// and from == array.length the result is (-1)/1+1 = 0, an empty list.
				this.count = Math.min(count, (array.length - from - 1) / step + 1);
				this.start = from;
			}
			// block is the slot one step past the last element; hasNext() and lastIndexOf() depend
			// on that. In the example above it is 2 + 3*3 = 11.
			this.block = start + this.count * step;
			this.array = array;
			this.index = from;
			this.step = step;
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 * @param count how many element to wrapped
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 */
		public WrapedArrayList(T[] array, int from, int count) {
			this(array, from, count, 1);
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 */
		public WrapedArrayList(T[] array, int from) {
			this(array, from, Integer.MAX_VALUE, 1);
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 */
		public WrapedArrayList(T[] array) {
			// Integer.MAX_VALUE is only an upper bound; the Math.min above cuts it to what fits.
			// For example, length 5 from 0 gives count 5.
			this(array, 0, Integer.MAX_VALUE, 1);
		}

		private WrapedArrayList() {
		}

		@Override
		public void add(int index, T element) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean add(T e) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(Collection<? extends T> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(int index, Collection<? extends T> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void clear() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(Object o) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean containsAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public T get(int index) {
			// Maps a list position to an array slot. With start 2 and step 3, index 1 reads slot
			// 5. Writes through set() land in the same shared array.
			return array[start + index * step];
		}

		@Override
		public int indexOf(Object o) {
			int i = 0, j = start;
			while (i < count && !Objects.equals(o, array[j])) {
				i++;
				j += step;
			}
			return i < count ? i : -1;
		}

		@Override
		public boolean isEmpty() {
			return count == 0;
		}

		@Override
		public Iterator<T> iterator() {
			return listIterator();
		}

		@Override
		public int lastIndexOf(Object o) {
			int i = count, j = block;
			do {
				i--;
				j -= step;
			} while (-1 < i && !Objects.equals(o, array[j]));
			return i;
		}

		@Override
		public ListIterator<T> listIterator() {
			// The iterator moves only through start, block and step, so count is not copied. index
			// starts at start, so the first next() returns get(0).
			WrapedArrayIterator<T> iterator = new WrapedArrayIterator<T>();
			iterator.array = this.array;
			iterator.start = this.start;
			iterator.block = this.block;
			iterator.index = this.start;
			iterator.step = this.step;
			return iterator;
		}

		@Override
		public ListIterator<T> listIterator(int index) {
			WrapedArrayIterator<T> iterator = (WrapedArrayIterator<T>) listIterator();
			iterator.index = start + index * step;
			return iterator;
		}

		@Override
		public T remove(int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean remove(Object o) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean removeAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean retainAll(Collection<?> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public T set(int index, T element) {
			return (array)[start + index * step] = element;
		}

		@Override
		public int size() {
			return count;
		}

		@Override
		public List<T> subList(int fromIndex, int toIndex) {
			WrapedArrayList<T> list = new WrapedArrayList<T>();
			list.array = this.array;
			if (fromIndex < toIndex) {
				list.start = this.start + this.step * fromIndex;
				list.block = this.start + this.step * toIndex;
				list.step = this.step;
				list.count = toIndex - fromIndex;

			} else {
				list.start = this.start + this.step * toIndex;
				list.block = this.start + this.step * fromIndex;
				list.step = -this.step;
			}
			return list;
		}

		@Override
		public Object[] toArray() {
			// fetch
			Object[] objects = null;
			if (start == 0 && block == array.length && step == 1) {
				objects = array;
			}
			// rebuild
			objects = new Object[count];
			for (int i = 0, j = start; i < count; i++, j += step) {
				objects[i] = array[j];
			}
			return objects;
		}

		/**
		 * Always fills and returns a new array with the component type of
		 *  {@code a}.<p>
		 *
		 * An {@link java.lang.IllegalArgumentException IllegalArgumentException}
		 *  is thrown when the component type of the wrapped array cannot be
		 *  assigned to the component type of {@code a}
		 */
		@SuppressWarnings("unchecked")
		@Override
		public <U> U[] toArray(U a[]) {
			// Preconditions are checked before anything is copied: a must be non-null, and the
			// wrapped array's component type must be assignable to a's. A list over an Object[] is
			// therefore rejected for a String[] even when every element is a String.
			if (a == null)
				throw new NullPointerException("Must specify valid array to dump list.");
			// check available
			Class<?> t = this.array.getClass().getComponentType(), u = a.getClass().getComponentType();
			// the check will let both object case pass, seems it is safe

			if (!u.isAssignableFrom(this.array.getClass().getComponentType()))
				throw new IllegalArgumentException(
						String.format("Cannot fill %s array with %s list.", u.getName(), t.getName()));
			// fetch
			Object[] objects = null;
			if (start == 0 && block == array.length && step == 1 && u.isAssignableFrom(t)) {
				objects = array;
			}
			// rebuild
			objects = (Object[]) Array.newInstance(u, count);
			// Only a's component type is used. a itself is never written, and the result always
			// has exactly count slots, copied in list order. For example, start 2, step 3, count 3
			// copies slots 2, 5 and 8.
			for (int i = 0, j = start; i < count; i++, j += step) {
				objects[i] = (U) array[j];
			}
			return (U[]) objects;
		}
	}

	/**
	 * A helper class to implement {@link java.util.ListIterator ListIterator&lt;T&gt;} interface
	 * fast based on an array of {@code T}
	 *
	 * @param <T> parameter service to {@link java.util.List List&lt;T&gt;}
	 *
	 * @see zju.utl.MiscUtil.WrapedArrayList WrapedArrayList&lt;T&gt;
	 */
	public static class WrapedArrayIterator<T> implements ListIterator<T> {
		private T[] array = null;
		private int start = 0, block = Integer.MAX_VALUE, step = 0, count = 0;
		int index = 0, r = 0;

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 * @param count how many element to wrapped
		 * @param step steping from underlying array. can be negative
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 * @throws java.lang.IllegalArgumentException on illegal step encountered
		 */
		public WrapedArrayIterator(T[] array, int from, int count, int step) {
			if (array == null)
				throw new NullPointerException("Cannot wrap a null array to an iterator.");
			if (from > array.length || from < 0)
				throw new ArrayIndexOutOfBoundsException();
			if (step == 0)
				throw new IllegalArgumentException("Zero step size will cause the iterator stand still forever.");
			if (step < 0) {
				this.count = Math.min(-from / step, count);
				this.start = from - step;
			} else {
				this.count = Math.min(count, (array.length - from - 1) / step + 1);
				this.start = from;
			}
			this.block = start + this.count * step;
			this.array = array;
			this.index = from;
			this.step = step;
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 * @param count how many element to wrapped
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 */
		public WrapedArrayIterator(T[] array, int from, int count) {
			this(array, from, count, 1);
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 * @param from start point
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 * @throws java.lang.ArrayIndexOutOfBoundsException on illegal from encountered
		 */
		public WrapedArrayIterator(T[] array, int from) {
			this(array, from, Integer.MAX_VALUE, 1);
		}

		/**
		 * Constructs a fast implements wrap of underlying array
		 *
		 * @param array wrap source
		 *
		 * @throws java.lang.NullPointerException on null array encountered
		 */
		public WrapedArrayIterator(T[] array) {
			this(array, 0, Integer.MAX_VALUE, 1);
		}

		private WrapedArrayIterator() {
		}

		@Override
		public void add(T e) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean hasNext() {
			// The comparison follows the sign of step because block lies below start when stepping
			// backwards. With start 2, step 3 and block 11, the slots 2, 5 and 8 pass and 11
			// stops.
			return step < 0 ? block < index : index < block;
		}

		@Override
		public boolean hasPrevious() {
			return step < 0 ? index < start : start < index;
		}

		@Override
		public T next() {
			// r keeps the slot last returned so that set() writes to it. index already points to
			// the following slot.
			r = index;
			index += step;
			return array[r];
		}

		@Override
		public int nextIndex() {
			// Converts the slot back to a list position. For example, start 2, step 3 and index 8
			// give 2.
			return (index - start) / step;
		}

		@Override
		public T previous() {
			// The iterator steps back before reading, so next() followed by previous() returns the
			// same element, as ListIterator requires.
			return array[r = (index -= step)];
		}

		@Override
		public int previousIndex() {
			return (index - start) / step - 1;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void set(T e) {
			// Writes through to the wrapped array at the slot of the last next() or previous().
			array[r] = e;
		}
	}

	/**
	 * Wraps the whole array into a list.
	 */
	public static <T> List<T> list(T[] array) {
		return new WrapedArrayList<T>(array);
	}

	/**
	 * This can convert an iterator to {@code Iterable<T>}.  That no nice
	 *  why not making iterator implements {@code Iterable<T>}? Or allow
	 *  one {@code Iterable<T>} to have only one 
	 *  {@link java.util.Iterator Iterator<T>}.
	 */
	public static <T> Iterable<T> iterable(final Iterator<T> iterator) {
		// The null check happens here rather than on first use, so the error points at the caller.
		if (iterator == null)
			throw new NullPointerException("Cannot transform a null iterator to an iterable.");
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				// Every call returns the same iterator, so the Iterable can be walked only once. A
				// second for-each finds it already exhausted.
				return iterator;
			}
		};
	}

	/**
	 * This can convert an array to {@code Iterable<T>}.  That no nice why not make the array implements {@code Iterable<T>}?
	 */
	public static <T> Iterable<T> iterable(final T[] array) {
		return new Iterable<T>() {
			@Override
			public Iterator<T> iterator() {
				// A fresh iterator per call makes this Iterable repeatable. A null array only
				// fails when iterator() is called, not here.
				return new WrapedArrayIterator<T>(array, 0);
			}
		};
	}

	public static <T> ListIterator<T> iterator(final T[] array) {
		// A null array fails on array.length before the constructor's own null check is reached.
		return new WrapedArrayIterator<T>(array, 0, array.length, 1);
	}

	/**
	 * This will make a linked list of all elements can be constructed
	 *  correctly from the former, but not happen to the latter or
	 *  otherwise.
	 *
	 * @param <S> former element type
	 * @param <T> latter element type
	 * @param source origin form which to be copied
	 * @param sType origin type
	 * @param tType destination type
	 *
	 * @return a copy form former but with latter elements in it
	 *
	 * @see zju.utl.MiscUtil enstring(List&lt;?&gt;)
	 */
	public static <S, T> List<T> transfer(List<S> source, Class<S> sType, Class<T> tType) {
		if (source == null)
			throw new NullPointerException("Null input list encountered.");
		if (sType == null)
			throw new NullPointerException("Null source type encountered.");
		if (tType == null)
			throw new NullPointerException("Null target type encountered.");
		//
		Constructor<T> constructor = null;
		try {
			// getConstructor finds only a public constructor whose single parameter is exactly
			// sType; a constructor taking a supertype of sType is not matched.
			constructor = tType.getConstructor(sType);
		} catch (NoSuchMethodException e) {
			Debug.logExp(e, "No proper constructor to transfer type %s objects into %s ones.", tType.getName(), sType.getName());
		}
		// A missing constructor is reported through Debug.logExp and turned into a null result,
		// not an exception.
		if (constructor == null)
			return null;
		//
		LinkedList<T> target = new LinkedList<T>();
		try {
			// Elements are converted in source order, and a null element is passed to the
			// constructor as null. If any construction fails, the partly filled list is dropped
			// and null is returned.
			for (S s : source) {
				target.add(constructor.newInstance(s));
			}
			return target;
		} catch (IllegalAccessException e) {
			Debug.logExp(e);
		} catch (InstantiationException e) {
			Debug.logExp(e);
		} catch (IllegalArgumentException e) {
			Debug.logExp(e);
		} catch (InvocationTargetException e) {
			Debug.logExp(e);
			Debug.logExp(e.getCause(), "This is exception thrown by reflectively invoked %s", constructor);
		}
		return null;
	}

	/**
	 * The auto expand version of
	 *  {@link zju.utl.MiscUtil#transfer(java.util.List,java.lang.Class,java.lang.Class) transfer(List&lt;S&gt;,Class&lt;S&gt;,Class&lt;T&gt;)}
	 *
	 * @see zju.utl.MiscUtil#transfer(java.util.List, java.lang.Class, java.lang.Class)  transfer(List&lt;S&gt;,Class&lt;S&gt;,Class&lt;T&gt;)
	 */
	public static <S, T> T transfer(S source, Class<S> sType, Class<T> tType) {
		// Unlike the list version, a null source object is rejected up front.
		if (source == null)
			throw new NullPointerException("Null source object encountered.");
		if (sType == null)
			throw new NullPointerException("Null source type encountered.");
		if (tType == null)
			throw new NullPointerException("Null target type encountered.");
		//
		Constructor<T> constructor = null;
		try {
			constructor = tType.getConstructor(sType);
		} catch (NoSuchMethodException e) {
			Debug.logExp(e, "No proper constructor to transfer type %s objects into %s ones.", tType.getName(), sType.getName());
		}
		if (constructor == null)
			return null;
		//
		try {
			return constructor.newInstance(source);
		} catch (IllegalAccessException e) {
			Debug.logExp(e);
		} catch (InstantiationException e) {
			Debug.logExp(e);
		} catch (IllegalArgumentException e) {
			Debug.logExp(e);
		} catch (InvocationTargetException e) {
			Debug.logExp(e);
			Debug.logExp(e.getCause(), "This is exception thrown by reflectively invoked %s", constructor);
		}
		return null;
	}

	/**
	 * This transfer a list of objects into a string list.<p>
	 *
	 * This could be more convenient if {@link java.lang.Object Object}
	 *  inheriting {@link zju.utl.Stringable Stringable}, for one can just
	 *  {@link java.util.List#contains(java.lang.Object) check}
	 *  {@link java.util.List List&lt;Object&gt;} to find if all
	 *  element has properly toString.
	 *
	 * @param source original list of objects can be handled by
	 *  {@link java.lang.Object#toString() toString}
	 *
	 * @return A {@link java.util.List List&lt;String&gt;} of which each
	 *  element a toString-ed corresponding form elements from source
	 *
	 * @see zju.utl.MiscUtil#transfer(java.util.List, java.lang.Class, java.lang.Class) transfer(List&lt;S&gt;,Class&lt;S&gt;,Class&lt;T&gt;)
	 */
	public static List<String> enstring(List<?> source) {
		if (source == null)
			throw new NullPointerException("Null input list encountered.");
		LinkedList<String> target = new LinkedList<String>();
		for (Object o : source) {
			// A null element throws NullPointerException here. The result keeps the source order
			// and length.
			target.add(o.toString());
		}
		return target;
	}

	/**
	 * Warps a comparable to a {@link java.util.Comparator Comparator&lt;Object&gt;}
	 *
	 * @param <T> the type of comparable. Elements compared should all be
	 *  castable to this
	 *
	 * @return a {@link java.util.Comparator Comparator&lt;Object&gt;} that
	 *  compare elements casted by {@code type}
	 */
	public static <T extends Comparable<T>> Comparator<Object> warp(final Class<T> type) {
		return new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				// Both arguments must be instances of type or of a subclass; otherwise
				// IllegalArgumentException is thrown. A null argument throws NullPointerException
				// from getClass().
				if (type.isAssignableFrom(o1.getClass())
						&& type.isAssignableFrom(o2.getClass()))
					return type.cast(o1).compareTo(type.cast(o2));
				throw new IllegalArgumentException(String.format(
						"Can not compare %s and %s", o1.getClass(), o2.getClass()));
			}
		};
	}

	/**
	 * Returns a multi-dimension comparator
	 *
	 * @see zju.utl.MiscUtil.GridComp GridComp
	 *
	 * @return a multi-dimension comparator
	 */
	public static GridComp gridcomp() {
		return new GridComp();
	}

	/**
	 * A multi-dimension comparator
	 */
	public static class GridComp implements Comparator<Object[]> {
		private LinkedList<Integer> fields = new LinkedList<>();
		private LinkedList<Comparator<Object>> compas = new LinkedList<>();
		private LinkedList<Integer> orders = new LinkedList<>();

		/**
		 * Warps a comparable to a {@link java.util.Comparator Comparator&lt;Object&gt;}
		 *
		 * @param <T> the type of comparable. Elements compared should all be
		 *  castable to this
		 *
		 * @return a {@link java.util.Comparator Comparator&lt;Object&gt;} that
		 *  compare elements casted by {@code type}
		 *
		 * @see zju.utl.MiscUtil#warp(java.lang.Class) warp(type)
		 */
		private static <T extends Comparable<T>> Comparator<Object> warp(final Class<T> type) {
			return new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					// There is no type check here; a value of the wrong type throws
					// ClassCastException from cast().
					return type.cast(o1).compareTo(type.cast(o2));
				}
			};
		}

		/**
		 * Warps a comparator to a {@link java.util.Comparator Comparator&lt;Object&gt;}
		 *
		 * @param <T> the type of comparator. Elements compared should all be
		 *  castable to this
		 *
		 * @return a {@link java.util.Comparator Comparator&lt;Object&gt;} that
		 *  compare elements casted by {@code type}, use {@code compare}
		 *  to compare
		 */
		private static <T> Comparator<Object> warp(final Class<T> type, final Comparator<T> comparator) {
			return new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return comparator.compare(type.cast(o1), type.cast(o2));
				}
			};
		}

		/**
		 * Adds a dimension to compare with
		 *
		 * @param <T> parameter service to the comparable
		 * @param field the field listed in the field array that wants to compare targets from
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 * @param order an order to order the compare, where less than 0 stands for backward and otherwise forward
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.GridComp GridComp
		 */
		public <T extends Comparable<T>> GridComp more(int field, Class<T> type, int order) {
			// The three lists are appended together so that entry i of each describes the same
			// key. compare() walks them in step.
			fields.addLast(field);
			compas.addLast(warp(type));
			orders.addLast(order);
			return this;
		}

		/**
		 * Adds a dimension to compare with
		 *
		 * @param <T> parameter service to the comparable
		 * @param field the field listed in the field array that wants to compare targets from
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 * @param order an order to order the compare, where less than 0 stands for backward and otherwise forward
		 * @param comparator for how to comparison from now on
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.GridComp GridComp
		 */
		public <T> GridComp more(int field, Class<T> type, int order, Comparator<T> comparator) {
			fields.addLast(field);
			compas.addLast(warp(type, comparator));
			orders.addLast(order);
			return this;
		}

		@Override
		public int compare(Object[] o1, Object[] o2) {
			int r = 0, f, o;
			Iterator<Integer> fieldIterator = fields.iterator();
			Iterator<Comparator<Object>> compaIterator = compas.iterator();
			Iterator<Integer> orderIterator = orders.iterator();
			// Keys are tried in the order they were added, and the loop stops at the first nonzero
			// result. With no keys, every pair compares equal.
			for (Comparator<Object> c; fieldIterator.hasNext() && r == 0;) {
				f = fieldIterator.next();
				o = orderIterator.next();
				// A backward order swaps the arguments instead of negating the result, so a
				// comparator returning Integer.MIN_VALUE is still reversed correctly. A field
				// index outside either row throws ArrayIndexOutOfBoundsException.
				if (o < 0)
					r = (c = compaIterator.next()).compare(o2[f], o1[f]);
				else
					r = (c = compaIterator.next()).compare(o1[f], o2[f]);
			}
			return r;
		}
	}

	/**
	 * Returns a multi-dimension property comparator
	 *
	 * @see zju.utl.MiscUtil.PropComp PropComp
	 *
	 * @return a multi-dimension property comparator
	 */
	public static PropComp propcomp() {
		return new PropComp();
	}

	/**
	 * A multi-dimension property comparator
	 */
	public static class PropComp implements Comparator<Object> {
		private LinkedList<String> fields = new LinkedList<>();
		private LinkedList<Comparator<Object>> compas = new LinkedList<>();
		private LinkedList<Integer> orders = new LinkedList<>();

		/**
		 * Warps a comparable to a {@link java.util.Comparator Comparator&lt;Object&gt;}
		 *
		 * @param <T> the type of comparable. Elements compared should all be
		 *  castable to this
		 *
		 * @return a {@link java.util.Comparator Comparator&lt;Object&gt;} that
		 *  compare elements casted by {@code type}
		 *
		 * @see zju.utl.MiscUtil#warp(java.lang.Class) warp(type)
		 */
		private static <T extends Comparable<T>> Comparator<Object> warp(final Class<T> type) {
			return new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return type.cast(o1).compareTo(type.cast(o2));
				}
			};
		}

		/**
		 * Warps a comparator to a {@link java.util.Comparator Comparator&lt;Object&gt;}
		 *
		 * @param <T> the type of comparator. Elements compared should all be
		 *  castable to this
		 *
		 * @return a {@link java.util.Comparator Comparator&lt;Object&gt;} that
		 *  compare elements casted by {@code type}, use {@code compare}
		 *  to compare
		 */
		private static <T> Comparator<Object> warp(final Class<T> type, final Comparator<T> comparator) {
			return new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return comparator.compare(type.cast(o1), type.cast(o2));
				}
			};
		}

		/**
		 * Adds a property to compare with naturally in ascending order
		 *
		 * @param <T> parameter service to the comparable
		 * @param field is a property name
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.PropComp PropComp
		 */
		public <T extends Comparable<T>> PropComp more(String field, Class<T> type) {
			// An order of 1 means ascending.
			return this.more(field, type, 1);
		}

		/**
		 * Adds a property to compare with naturally in specified order
		 *
		 * @param <T> parameter service to the comparable
		 * @param field a property of common infix name
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 * @param order an order to order the compare, where less than 0 stands for backward and otherwise forward
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.PropComp PropComp
		 */
		public <T extends Comparable<T>> PropComp more(String field, Class<T> type, int order) {
			fields.addLast(field);
			compas.addLast(warp(type));
			orders.addLast(order);
			return this;
		}

		/**
		 * Adds a property to compare with a comparator in ascending order
		 *
		 * @param <T> parameter service to the comparable
		 * @param field a property of common infix name
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 * @param comparator how to compare targets from now on
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.PropComp PropComp
		 */
		public <T> PropComp more(String field, Class<T> type, Comparator<T> comparator) {
			return this.more(field, type, 1, comparator);
		}

		/**
		 * Adds a property to compare with a comparator in specified order
		 *
		 * @param <T> parameter service to the comparable
		 * @param field a property of common infix name
		 * @param type type of the targets compare by, cannot be primitive types, convert them to wrapper class instead
		 * @param order an order to order the compare, where less than 0 stands for backward and otherwise forward
		 * @param comparator how to compare targets from now on
		 *
		 * @return {@code this}
		 *
		 * @throws java.lang.ClassCastException if the targets retrieved from {@code field} do not really
		 *  {@link java.lang.Class#isInstance(java.lang.Object) is instance} {@code type}
		 *
		 * @see zju.utl.MiscUtil.PropComp PropComp
		 */
		public <T> PropComp more(String field, Class<T> type, int order, Comparator<T> comparator) {
			fields.addLast(field);
			compas.addLast(warp(type, comparator));
			orders.addLast(order);
			return this;
		}

		@Override
		public int compare(Object o1, Object o2) {
			int r = 0, o;
			String field;
			Comparator<Object> c;
			Iterator<String> fieldIterator = fields.iterator();
			Iterator<Comparator<Object>> compaIterator = compas.iterator();
			Iterator<Integer> orderIterator = orders.iterator();
			// The same key order and early stop apply as in GridComp. Each property is fetched
			// from both objects anew through PropUtil.get on every call.
			while (fieldIterator.hasNext() && r == 0) {
				field = fieldIterator.next();
				o = orderIterator.next();
				c = compaIterator.next();
				// A negative order swaps the fetched values, reversing this key only.
				if (o < 0)
					r = c.compare(PropUtil.get(o2, field), PropUtil.get(o1, field));
				else
					r = c.compare(PropUtil.get(o1, field), PropUtil.get(o2, field));
			}
			return r;
		}
	}

	public static <R, T> Iterator<R> typeFilte(Iterator<T> iterator, Class<R> type, Class<?>... more) {
		// filterClasses[0] is type and the rest are more, so an element passes only if it is
		// assignable to every listed class.
		final Class<?>[] filterClasses = new Class[1 + more.length];
		for (int i = 0; i < more.length; i++) {
			filterClasses[i + 1] = more[i];
		}
		filterClasses[0] = type;
		return new Iterator<R>() {
			T next = null;

			@Override
			public boolean hasNext() {
				// Source elements are consumed until one passes, and that element is held in next.
				// Because the loop stops while next is set, repeated hasNext() calls do not skip
				// it. A null element from the source throws NullPointerException at getClass().
				while (iterator.hasNext() && next == null) {
					next = iterator.next();
					Class<?> clazz = next.getClass();
					for (Class<?> fc : filterClasses) {
						if (fc.isAssignableFrom(clazz)) {
							;
						} else {
							next = null;
							break;
						}
					}
				}
				return next != null;
			}

			@Override
			public R next() {
				// hasNext() must have found an element first. Otherwise next is null and cast()
				// returns null.
				R r = type.cast(next);
				next = null;
				return r;
			}

			@Override
			public void remove() {
				// pass
			}
		};
	}

	/**
	 * The auto expand version of
	 *  {@link zju.utl.MiscUtil#typeFilte(java.util.Iterator,java.lang.Class,java.lang.Class...)  typeFilte(Iterator&lt;T&gt;,Class&lt;R&gt;,Class&lt;?&gt;...more)}
	 *
	 * @see zju.utl.MiscUtil#typeFilte(java.util.Iterator, java.lang.Class, java.lang.Class...)  typeFilte(Iterator&lt;T&gt;,Class&lt;R&gt;,Class&lt;?&gt;...more)
	 */
	@SuppressWarnings("unchecked")
	public static <R, T> R[] typeFilte(T[] array, Class<R> type, Class<?>... more) {
		final Class<?>[] filterClasses = new Class[1 + more.length];
		for (int i = 0; i < more.length; i++) {
			filterClasses[i + 1] = more[i];
		}
		filterClasses[0] = type;
		int i = 0;
		Class<?> clazz;
		// The result has the runtime component type type and is sized for the worst case of every
		// element passing.
		R[] result = (R[]) Array.newInstance(type, array.length);
		for (T object : array) {
			clazz = object.getClass();
			for (Class<?> fc : filterClasses) {
				if (fc.isAssignableFrom(clazz)) {
					;
				} else {
					// Setting object to null marks it as rejected; a null element itself would
					// already have thrown NullPointerException at getClass().
					object = null;
					break;
				}
			}
			if (object != null)
				result[i++] = type.cast(object);
		}
		// Trims to the number that passed. For example, 5 inputs with 2 matches give a length-2
		// array.
		return Arrays.copyOf(result, i);
	}

	public static <T> T[] toArray(Iterator<T> iterator, T[] array) {
		List<T> list = new LinkedList<>();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		// The iterator is fully drained. As List.toArray(T[]) specifies, array is filled if it is
		// large enough, with a null after the last element when it is longer. Otherwise a new
		// array of the same component type is returned.
		return list.toArray(array);
	}
}
