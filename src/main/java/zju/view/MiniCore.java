package zju.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputListener;

import zju.utl.JClrUtil;

/**
 * A Reduced-Size version of another component (used as a viewport overview map).
 */
public class MiniCore extends Component
//   ---------------------------------------------------------
implements ComponentListener, ChangeListener, MouseInputListener, HierarchyListener {


  //
  // ========== Data and Getters ==========
  //

  private double    scale    = 1.0;       // REDUCTION RATIO

  /**
   * Viewport's visible rectangle in this component's own pixels, which is the view rectangle
   * multiplied by scale.
   */
  private Rectangle miniPort = new Rectangle(0, 0, 0, 0);

  private Component realCore = null;

  /**
   * Tracks realCore's parent. It is non-null only while that parent is a JViewport.
   */
  private JViewport realPort = null;


  /**
   * Listens to realCore for resizes and reparenting, and to itself for resizes. A null component
   * is rejected before any listener is added.
   */
  public MiniCore(final Component cc)
  //   ---------------------------------
  {
    if (cc != null) {
      realCore = cc;
      realCore.addComponentListener(this);
      realCore.addHierarchyListener(this);
    } else {
      throw new IllegalArgumentException("Cannot create Mini view core for null Component.");
    }

    // ===== Initialize =====
    addComponentListener(this);
    // A synthetic event whose source and changed component are both realCore passes the guard in
    // hierarchyChanged, so a core already inside a JViewport is hooked up at once.
    hierarchyChanged(new HierarchyEvent(realCore, HierarchyEvent.PARENT_CHANGED, realCore, realCore.getParent()));
  }


  //
  // ========== View Repaint ==========
  //

  @Override
  public void paint(final Graphics context)
  //   -------------------------------------
  {
    // Nothing at all is drawn while the core is not on screen.
    if (!realCore.isShowing()) return;

    Graphics2D context2D = (Graphics2D) context;

    // The core paints into this graphics under the scale, then the transform is restored. The
    // rectangle is therefore drawn in unscaled mini pixels. At scale 0.25 an 800x600 core fills
    // 200x150.
    AffineTransform save = context2D.getTransform();
    context2D.scale(scale, scale);
    realCore.paint(context);
    context2D.setTransform(save);

    if (miniPort != null) {
      context2D.setColor(Color.blue.darker());
      context2D.setStroke(new BasicStroke(4F));
      context2D.draw(miniPort);
      context2D.setColor(JClrUtil.opacity(Color.blue.darker(), 0.25F));
      context2D.fill(miniPort);
    }

  }


  //
  // ========== Data Management ==========
  //

  @Override
  public void hierarchyChanged(final HierarchyEvent e)
  //   -------------------------------------------------
  {

    // Reacts only to changes of realCore itself, not of its ancestors. The old port's listeners
    // are removed before new ones are added, so mouse listeners are only ever registered while a
    // port exists, and never twice.
    if (e.getComponent() == realCore && e.getChanged() == realCore) {
      System.out.println(e.getID() + "," + e.getChangeFlags());
      if (realPort != null) {
        realPort.removeChangeListener(this);
        removeMouseListener(this);
        removeMouseMotionListener(this);
      }
      if (realCore.getParent() instanceof JViewport) {
        realPort = (JViewport) realCore.getParent();
      } else {
        realPort = null;
      }
      // Without a viewport no mouse listeners are attached, so dragging does nothing.
      if (realPort == null) {
      System.out.println(String.format("[%s] Warnning: Core Component [%s] is not in a JViewport, port dragging unavailable.",
                                       this.getClass().getName(), realCore.getClass().getName()));
        return;
      }
      realPort.addChangeListener(this);
      addMouseListener(this);
      addMouseMotionListener(this);
      miniPortUpdate();
      repaint();
    }

  }

  @Override
  public void componentResized(final ComponentEvent e)
  //   -------------------------------------------------
  {
    // One listener serves both the core and this component; the event source tells them apart.
    if (e.getComponent() == realCore)    realCoreSizeChanged();
    else if (e.getComponent() == this)  miniCoreSizeChanged();
  }

  @Override
  public void componentMoved(final ComponentEvent e) { /* nothing */ }

  @Override
  public void componentShown(final ComponentEvent e) { /* nothing */ }

  @Override
  public void componentHidden(final ComponentEvent e) { /* nothing */ }

  @Override
  public void stateChanged(final ChangeEvent e)
  //   ----------------------------------------------
  {
    // While dragging, miniPort drives the view position. Recomputing it from the port would
    // replace the pointer-centred position with a value truncated on the way there and back.
    if (e.getSource() == realPort && !portDrag) {
      miniPortUpdate();
      repaint();
    }
  }


  /**
   * When size of real core changed, follow it, by updating scale,
   * setting new size, and updating miniport.
   */
  protected void  realCoreSizeChanged()
  //  ----------------------------------
  {
    // The scale is taken from the current mini size before resizing. The flag is set before
    // setSize so that the resize event it causes is treated as self-made; a size that does not
    // change causes no event, so it sets no flag.
    scaleUpdate();
    miniPortUpdate();
    int w = (int) (realCore.getWidth() * scale), h = (int) (realCore.getHeight() * scale);
    miniCoreSizeGood = w != getWidth() || h != getHeight();  // prevent actual action in miniCoreSizeChanged()
    setSize(w, h);
  }

  /**
   * When size of miniCore changed, update scale, size, and miniPort,
   * so that the scale of MiniCore can fit any size of MiniCore.
   */
  protected void  miniCoreSizeChanged()
  //  ----------------------------------
  {
    // The flag marks one resize as self-made. It is cleared here, and only a later resize
    // recomputes the scale.
    if (miniCoreSizeGood) {  // caused by setSize() inside realCoreSizeChanged(), nothing happen then.
      miniCoreSizeGood = false;
    } else {
      scaleUpdate();
      miniPortUpdate();
      int w = (int) (realCore.getWidth() * scale), h = (int) (realCore.getHeight() * scale);
      miniCoreSizeGood = w != getWidth() || h != getHeight();
      setSize(w, h);
    }
  }

  /**
   * Whether the current size of the minicore was just set to match
   * the real core, so the following resize event is to be ignored.
   */
  private boolean miniCoreSizeGood = false;

  /** Update scale according to MiniCore's size */
  private void scaleUpdate()
  //  ------------------------
  {
    // The smaller ratio keeps the aspect and fits the whole core. A 200x300 mini with an 800x600
    // core gives min(0.25, 0.5) = 0.25, so the mini becomes 200x150. A zero-sized core falls back
    // to 1.0 and avoids dividing by zero.
    if (realCore.getWidth() > 0 && realCore.getHeight() > 0) {
      scale = Math.min((double) getWidth() / realCore.getWidth(),
                       (double) getHeight() / realCore.getHeight());
    } else {
      scale = 1.0;
    }
  }

  /** Update miniport  rectangle. */
  private void miniPortUpdate()
  //  ----------------------------------------------
  {
    // With no port, miniPort keeps its last values.
    if (realPort == null) return;
    // Core coordinates scaled down and truncated: a view x of 403 at scale 0.25 becomes 100.
    miniPort.x = (int) (realPort.getViewRect().x * scale);
    miniPort.y = (int) (realPort.getViewRect().y * scale);
    miniPort.width  = (int) (realPort.getViewRect().width  * scale);
    miniPort.height = (int) (realPort.getViewRect().height * scale);
  }


  //
  // ========== Event Handlers ==========
  //

  private boolean portDrag = false;

  protected void realPortChanged() { }


  @Override
  public void mouseClicked(final MouseEvent e) { /* nothing */ }

  @Override
  public void mousePressed(final MouseEvent e)
  //   ---------------------------------------
  {
    // A left press starts the drag and at once centres the rectangle on the pointer, so a single
    // click jumps the view.
    if (e.getButton() == MouseEvent.BUTTON1)  {
      portDrag = true;  mouseDragged(e);
    }
  }

  @Override
  public void mouseReleased(final MouseEvent e)
  //   ----------------------------------------
  {
    if (e.getButton() == MouseEvent.BUTTON1) {
      portDrag = false;
    }
  }

  @Override
  public void mouseEntered(final MouseEvent e) { /* nothing */ }

  @Override
  public void mouseExited(final MouseEvent e) { /* nothing */ }

  @Override
  public void mouseDragged(final MouseEvent e)
  //   ---------------------------------------
  {
    // Centre the rectangle on the pointer, then clamp it inside this component's bounds.
    miniPort.setLocation(e.getX() - miniPort.width / 2,
                         e.getY() - miniPort.height / 2);

    // Push miniPort back in when it runs out of minicore
    if      (miniPort.x < 0)                      miniPort.x = 0;
    else if (miniPort.x + miniPort.width > getWidth())   miniPort.x = getWidth() - miniPort.width;
    if      (miniPort.y < 0)                      miniPort.y = 0;
    else if (miniPort.y + miniPort.height > getHeight())  miniPort.y = getHeight() - miniPort.height;

    repaint();
    // Mini pixels back to core pixels: x 100 at scale 0.25 becomes 400.
    realPort.setViewPosition(new Point((int) (miniPort.x / scale),
                                       (int) (miniPort.y / scale)));
  }

  @Override
  public void mouseMoved(final MouseEvent e) { /* nothing */ }

}
