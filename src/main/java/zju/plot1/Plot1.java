package zju.plot1;

import java.awt.Color;
import java.awt.Graphics2D;

import zju.plot1.layout.Border;
import zju.plot1.layout.Layout;
import zju.plot1.layout.Margin;
import zju.plot1.layout.OverLayout;
import zju.tree.BaseTree;

/**
 * Model of Plot.
 * 
 * Auto layout:
 * <ul>
 * <li>size</li>
 * <li>margin</li>
 * <li>border</li>
 * </ul>
 * 
 * Plotting tips:
 * <ul>
 * <li>Always translate to the left-top corner of plot (0, 0) and draw in area (w x h)</li>
 * <li>Always apply transformations on coordinate system,not shape.(except rotate)</li>
 * <li>Always keep coordinate system neat after transformations</li> 
 * </ul>
 */
public class Plot1 extends BaseTree {
    /**
     * Shared placeholders, so the margin and border fields start non-null; getBorder tests for
     * DUMMY_BORDER by identity.
     */
    static final Margin DUMMY_MARGIN = new Margin();
    static final Border DUMMY_BORDER = new Border();
    
    /** min value */
    public static final int NIL = Integer.MIN_VALUE;
    /** passive value */
    public static final int PSV = Integer.MIN_VALUE + 1;
    /**
     * Default bounds for the min and max width and height fields.
     */
    public static final int MAX = 4096, MIN = 0;
    
    /** visual state */
    private boolean visible = true;
    
    /**
     * the 'lock' is set as a number for re-entry when firing recursively.
     */
    private int pcsLock = 0;
    /**
     * Every hold must be paired with one fire; nested holds need as many fires before events flow
     * again.
     */
    public void hold() {
        pcsLock++;
    }
    public void fire() {
        pcsLock--;
    }
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        // While held, events are dropped, not queued, so listeners never see changes made during a
        // hold.
        if (pcsLock > 0) return;
        pcs.firePropertyChange(name, oldValue, newValue);
    }
    
    /** space blank, this filed always not null, value maybe null */ 
    protected Margin margin = DUMMY_MARGIN;
    /** space blank, this filed always not null, value maybe null */
    protected Border border = DUMMY_BORDER;
    /** position by, r, c of table */
    private int[] site;
    /** box container layout, default is over-layout */
    private Layout layout;
    private Color bgc;
    
    /**
     * Fields are assigned directly, so constructing a plot fires no property events.
     */
    public Plot1(int x, int y, int w, int h) {
        layout = new OverLayout();
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
    public Plot1() {
        this(0, 0, 0, 0);
    }

    protected int minW = MIN;
    protected int maxW = MAX;
    protected int minH = MIN;
    protected int maxH = MAX;
    protected int x;
    protected int w;
    protected int y;
    protected int h;
    public int getMinW() {
        return minW;
    }
    public void setMinW(int minW) {
        int old = this.minW;
        this.minW = minW;
        firePropertyChange("minW", old, minW);
    }
    public int getMaxW() {
        return maxW;
    }
    /**
     * Don't exceed max size, which may cause inner plot overflow!
     * 
     * @param maxW
     */
    public void setMaxW(int maxW) {
        int old = this.maxW;
        this.maxW = maxW;
        firePropertyChange("maxW", old, maxW);
    }
    public int getMinH() {
        return minH;
    }
    public void setMinH(int minH) {
        int old = this.minH;
        this.minH = minH;
        firePropertyChange("minH", old, minH);
    }
    public int getMaxH() {
        return maxH;
    }
    /**
     * Don't exceed max size, which may cause inner plot overflow!
     * 
     * @param maxH
     */
    public void setMaxH(int maxH) {
        int old = this.maxH;
        this.maxH = maxH;
        firePropertyChange("maxH", old, maxH);
    }
    /** pixel */
    public int getX() {
        return x;
    }
    /** pixel */
    public void setX(int x) {
        int old = this.x;
        this.x = x;
        firePropertyChange("x", old, x);
    }
    /** pixel */
    public int getW() {
        return w;
    }
    /** pixel */
    public void setW(int w) {
        int old = this.w;
        this.w = w;
        firePropertyChange("w", old, w);
    }
    /** pixel */
    public int getY() {
        return y;
    }
    /** pixel */
    public void setY(int y) {
        int old = this.y;
        this.y = y;
        firePropertyChange("y", old, y);
    }
    /** pixel */
    public int getH() {
        return h;
    }
    /** pixel */
    public void setH(int h) {
        int old = this.h;
        this.h = h;
        firePropertyChange("h", old, h);
    }
    /**
     * NaN means unscaled; PlotView3 multiplies the size only when the factor is not NaN.
     */
    protected double sx = Double.NaN;
    /** scale factor of view plot size */
    public double getSX() {
        return sx;
    }
    public void setSX(double sx) {
        double old = this.sx;
        this.sx = sx;
        firePropertyChange("SX", old, sx);
    }
    protected double sy = Double.NaN;
    /** scale factor of view plot size */
    public double getSY() {
        return sy;
    }
    public void setSY(double sy) {
        double old = this.sy;
        this.sy = sy;
        firePropertyChange("SY", old, sy);
    }
    /**
     * Visibility, site, margin, border, layout and the debug flags change without an event, so
     * listeners are not told.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public boolean isVisible() {
        return visible;
    }
    /** structure */
    public int[] getSite() {
        return site;
    }
    /** structure */
    public void setSite(int...site) {
        // The array is stored without a copy; an array passed in directly stays shared with the
        // caller.
        this.site = site;
    }
    public Margin getMargin() {
        return margin;
    }
    public void setMargin(Margin margin) {
        this.margin = margin;
    }
    public Border getBorder() {
        // Only the shared placeholder is swapped for the debug border, and the swap sticks for
        // this plot; a border set explicitly is kept.
        if (border == DUMMY_BORDER && Plots.DEBUG) {
            border = Plots.DEBUG_BORDER;
        }
        return border;
    }
    public void setBorder(Border border) {
        this.border = border;
    }
    /** used for container, include itself */
    public Layout getLayout() {
        return layout;
    }
    public void setLayout(Layout layout) {
        // A null layout fails here with a NullPointerException, after the field has already been
        // set.
        this.layout = layout;
        layout.setMaster(this);
    }
    public Color getBGC() {
        return bgc;
    }
    public void setBGC(Color bgc) {
        Color old = this.bgc;
        this.bgc = bgc;
        firePropertyChange("BGC", old, bgc);
    }

    /**
     * called after layout and border drawn, origin translated to topleft corner of {@link #x} position on
     * the paper component.
     */
    protected void plot(Graphics2D g) {
        
    }

    public void add(Plot1 plot, int... site) {
        // The site goes onto the child before it joins the tree; calling with no site values
        // stores an empty array.
        plot.setSite(site);
        super.add(plot);
    }

    private boolean showClip = false;
    /** debug: show clip */
    public void setShowClip(boolean show) {
        this.showClip = show;
    }
    /** debug: show clip */
    public boolean isShowClip() {
        return showClip;
    }
    private boolean showSize = false;
    /** debug: show size */
    public void setShowSize(boolean show) {
        this.showSize = show;
    }
    /** debug: show size */
    public boolean isShowSize() {
        return showSize;
    }

    private boolean autoFit = true;
    /**
     * When AutoFit set true, if viewport reshaped, the plot will repack itself.<br>
     */
    public boolean isAutoFit() {
        return autoFit;
    }
    /**
     * When AutoFit set true, if viewport reshaped, the plot will repack itself.<br>
     */
    public void setAutoFit(boolean autoFit) {
        boolean old = this.autoFit;
        this.autoFit = autoFit;
        firePropertyChange("autoFit", old, autoFit);
    }

    @Override
    public String toString() {
        return String.format("x=%d, y=%d, w=%d, h=%d", getX(), getY(), getW(), getH());
    }
}
