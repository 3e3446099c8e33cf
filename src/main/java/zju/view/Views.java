/*
 * Keeps a registry from data classes to Swing view classes and to the public setter that feeds
 * data into each view class, plus global two-way maps between data objects and the view instances
 * attached to them. makeViewFor picks a view class and instantiates it, attach records the pair
 * and pushes the data through the setter, and detach removes the pair and pushes null through the
 * same setter. All of this state is static and none of it is synchronized.
 */
package zju.view;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import zju.plot.PlotView;
import zju.plot.Plotable;
import zju.plot1.Plot1;
import zju.plot1.PlotView3;
import zju.utl.Debug;

public class Views {

  //
  // ========== View Factories ==========
  //

  /***
   * Convenient {@link JLabel} showing the string form of its data.
   */
  public static class ObjectView extends JLabel {
    private static final long serialVersionUID = 3456056678750153L;
    private Object data;

    public ObjectView(final Object d) {
      setData(d);
    }

    public ObjectView() {
      this(null);
    }

    public void setData(final Object d) {
      // Null data is shown as the text NULL rather than an empty label.
      super.setText(d == null ? "NULL" : d.toString());
      data = d;
    }

    public Object getData() {
      return data;
    }
  }


  /** [Data] -> its attached [View]s */
  private static final Multimap<Object, Component> instD2V = LinkedHashMultimap.create();
  /** [View] -> its [Data] */
  private static final Map<Component, Object> instV2D = new HashMap<>();

  public static Object dataOf(final Component view) {
    return instV2D.get(view);
  }

  public static Component viewOf(final Object data) {
    Collection<Component> views = instD2V.get(data);
    // LinkedHashMultimap keeps insertion order, so this returns the earliest attached view still
    // recorded for the data.
    return !views.isEmpty() ? views.iterator().next() : null;
  }

  public LinkedHashSet<Component> viewSetOf(final Object data) {
    return new LinkedHashSet<>(instD2V.get(data));
  }

  /** View-type -> its data setter method */
  private static final HashMap<Class<? extends Component>, Method> trigV2D = new HashMap<>();

  /**
   * Looks up only the view's exact runtime class, so that class must have been registered. A
   * missing setter and setter failures are logged, not thrown.
   */
  private static void invokeViewTrigger(final Object data, final Component view) {
    try {
      trigV2D.get(view.getClass()).invoke(view, data);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NullPointerException e) {
      Debug.logExp(e);
    }
  }


  /** Bond for Data-Type (Class) and its View-Type (Class) */
  private static final HashMap<Class<?>, Class<? extends Component>> typeD2V = new HashMap<>();

  static {
    // Object is registered with ObjectView, so a data type whose close-type search reaches Object
    // gets a plain label view.
    Views.register(Object.class, ObjectView.class, "Data");
    Views.register(Plotable.class, PlotView.class, "Data");
    Views.register(Plot1.class, PlotView3.class, "Plot");
  }

  public final static void register(final Class<?> dataType, final Class<? extends Component> viewType, final String dataPropertyName) {
    Method trigger = null;

    String[] setterNames;
    if (dataPropertyName == null) {
      // With no property name, setData is tried before setModel; otherwise only one setter, for
      // example setPlot for the property name Plot, is looked up.
      setterNames = new String[] { "setData", "setModel" };
    } else {
      setterNames = new String[] { "set" + dataPropertyName };
    }
    for (String setterName : setterNames) {
      try {
        // getMethod finds only public methods whose parameter is exactly the data type, so a
        // setter taking a supertype or subtype is not found and the trigger stays null.
        trigger = viewType.getMethod(setterName, dataType);
      } catch (NoSuchMethodException e) {}
      catch (SecurityException e) {
        e.printStackTrace();
      }
      if (trigger != null)
        break;
    }

    // Registering the same data type again replaces its view type, and since triggers are keyed by
    // view class, a view class registered for two data types keeps only the last setter found.
    typeD2V.put(dataType, viewType);
    trigV2D.put(viewType, trigger);
  }

  public final static Class<? extends Component> viewTypeOf(final Class<? extends Object> dataType) {
    return typeD2V.get(dataType);
  }

  public final static Class<? extends Component> findViewTypeFor(final Class<?> dataType) {
    Class<? extends Component> viewType = typeD2V.get(dataType);
    // The result is the first type from CloseTypeIterable.make(dataType) that has a registered
    // view; the exact lookup above remains only if the iteration yields no types at all.
    for (Class<?> closeType : CloseTypeIterable.make(dataType)) {
      viewType = typeD2V.get(closeType);
      if (viewType != null) {
        break;
      }
    }

    return viewType;
  }

  public final static Component attach(final Object data, final Component view) {

    Preconditions.checkNotNull(data, "Cannot assign views to null object");
    Preconditions.checkNotNull(view, "Cannot assign null view to an object");

    // Adding a pair that is already present leaves the multimap unchanged, while instV2D maps a
    // view to only one data object, so attaching a view to new data replaces its reverse entry.
    instD2V.put(data, view);
    instV2D.put(view, data);

    invokeViewTrigger(data, view);

    return view;
  }

  /** Attach and view instance of [data]'s class type */
  public final static Component attach(final Object data) {
    Component view = Views.makeViewFor(data);
    return view != null ? Views.attach(data, view) : null;
  }

  public final static void detach(final Object data) {
    Preconditions.checkNotNull(data, "Cannot detatch views from null data.");
    for (Component view : instD2V.removeAll(data)) {
      // The two-argument remove succeeds only if the view still maps to this data; a view since
      // attached to other data keeps that mapping and is not sent null.
      if (instV2D.remove(view, data)) {
        invokeViewTrigger(null, view);
      }
    }
  }

  public final static void detach(final Component view) {
    Preconditions.checkNotNull(view, "Cannot detatch null view from its data.");
    Object data = instV2D.remove(view);
    if (data != null) {
      instD2V.remove(data, view);
      invokeViewTrigger(null, view);
    }
  }

  /** view = new findViewTypeFor([data-shall-be-of-type]) */
  public final static Component makeViewFor(final Object data) {
    Preconditions.checkNotNull(data, "Cannot create default view for null object.");

    Component view = null;

    @SuppressWarnings("unchecked")
    Class<? extends Object> dataType = (Class<? extends Object>) data.getClass();
    Class<? extends Component> viewType = findViewTypeFor(dataType);

    if (viewType == null) {
      System.err.format("Cannot decide suitable view type for [%s].", dataType.getName());
    } else {
      try {
        // newInstance needs an accessible no-argument constructor; any failure is logged and null
        // is returned, which attach(data) then passes on.
        view = viewType.newInstance();
      } catch (Exception e) {
        Debug.logExp(e, "Failed to create [%s] view for [%s] Object '%s'.", viewType.getName(), dataType.getName(), data);
      }
    }
    return view;
  }


  public final static JScrollPane scroll(final Component view) {
    JViewport viewport = null;
    JScrollPane scroller = null;

    // Existing parents are reused, so a view already inside a scroll pane returns that same pane
    // and is not wrapped again.
    if (view.getParent() instanceof JViewport) {
      viewport = (JViewport) view.getParent();
    } else {
      viewport = new JViewport();
      viewport.setView(view);
    }

    if (viewport.getParent() instanceof JScrollPane) {
      scroller = (JScrollPane) viewport.getParent();
    } else {
      scroller = new JScrollPane();
      scroller.setViewport(viewport);
    }
    return scroller;
  }


  public final static void show(final Component view) {
    final JFrame frame = new JFrame();
    frame.add(view);
    frame.setPreferredSize(new Dimension(800, 600));
    // The view is added to the frame at once, while packing to the 800 by 600 preferred size and
    // showing run later on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        frame.pack();
        frame.setVisible(true);
      }
    });
  }

}
