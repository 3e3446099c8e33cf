/*
 * Places a plot's kids side by side and derives the plot's own size bounds from those kids. Along
 * each axis whose flag is set in the direction, kids are stacked one after another; across any
 * other axis, they are stretched instead. layout and outlay each copy the kids into an array
 * sorted by the first element of each kid's site, read every kid's min and max width and height,
 * and compute the same sums and extremes. layout then writes x, y, width and height into each kid,
 * while outlay writes min and max width and height, padded by the margin, into the parent. The
 * direction field is the only state, and both methods read it.
 */
package zju.plot1.layout;

import java.util.Arrays;
import java.util.Comparator;

import zju.acs.BaseAccessory;
import zju.plot1.Plot1;
import zju.plot1.Plots;
import zju.plot1.TextPlot;

public class PageLayout extends BaseAccessory<Plot1> implements Layout {
    /**
     * Bit flags, tested with & in both layout and outlay. L2R stacks kids along x and T2B stacks
     * them along y, so a direction of L2R | T2B (3) stacks along both axes. Along any axis whose
     * flag is clear, every kid starts at 0 and is stretched across that axis.
     */
    public static final int L2R = 1;
    public static final int T2B = 2;

    /**
     * Defaults to L2R. setDirection can change it between calls, and the next layout or outlay
     * reads the new value.
     */
    private int dir = L2R;

    public PageLayout(int direction) {
        super(null);
        dir = direction;
    }

    public PageLayout() {
        this(L2R);
    }

    public int getDirection() {
        return dir;
    }

    public void setDirection(int direction) {
        this.dir = direction;
    }

    /**
     * Demo: an 800 by 800 parent with Margin(20), auto fit off and Border(2), holding ten text
     * kids each capped at 100 wide, laid out by this class and passed to Plots.debug.
     */
    public static void main(String[] args) {
        Plot1 plotM = new Plot1();
        plotM.setMargin(new Margin(20));
        plotM.setAutoFit(false);
        plotM.setH(800);
        plotM.setW(800);
        // With T2B instead, the kids are stacked along y and each gets the common width clamped to
        // its own bounds, here at most its 100 max.
        int type = L2R;
        for (int i = 0; i < 10; i++) {
            Plot1 p = new TextPlot(String.valueOf(i));
            p.setMaxW(100);
            plotM.add(p);
        }
        plotM.setLayout(new PageLayout(type));
        plotM.setMinH(Plot1.NIL);
        plotM.setMaxH(Plot1.NIL);
        plotM.setMinW(Plot1.NIL);
        plotM.setMaxW(Plot1.NIL);
        plotM.setBorder(new Border(2));
        Plots.debug(plotM);
    }

    /**
     * Sizes and places every kid inside base's width and height less the margin. Along a stacked
     * axis, the space above the summed minimum is shared out in proportion to each kid's slack
     * (max minus min). Positions there start at 0, and each kid begins where the previous one
     * ends.
     */
    @Override
    public void layout(Plot1 base) {
        //calc min + max
        int sumMinW = 0;
        int sumMinH = 0;
        int sumMaxW = 0;
        int sumMaxH = 0;
        // Start value for the smallest minimum. It stays Plot1.MAX when there are no kids, or
        // when every kid's minimum is above it.
        int minMinW = Plot1.MAX;//too large to run a single end
        int maxMaxW = 0;
        int minMinH = Plot1.MAX;//too large to run a single end
        int maxMaxH = 0;
        //margin
        int mt = 0, ml = 0, mb = 0, mr = 0;
        // A null margin counts as zero on every side.
        Margin m = base.getMargin();
        if (m != null) {
            mt = m.getT();
            ml = m.getL();
            mb = m.getB();
            mr = m.getR();
        }
        //tmp
        int pW = 0;
        int pH = 0;
        //layout
        Plot1[] plots = base.getKid().toArray(new Plot1[0]);

        // Orders kids by site[0], ascending. A kid whose site is null or empty sorts after any kid
        // with a site, and two such kids compare equal. Arrays.sort on objects is stable, so equal
        // kids keep the order base.getKid() gave.
        Comparator<Plot1> comparator = new Comparator<Plot1>() {
            @Override
            public int compare(Plot1 o1, Plot1 o2) {
                //plots without a site go last
                if (o1.getSite() == null || o1.getSite().length < 1) {
                    return (o2.getSite() == null || o2.getSite().length <= 0) ? 0 : 1;
                }
                return (o2.getSite() == null || o2.getSite().length <= 0) ? -1
                        : o1.getSite()[0] - o2.getSite()[0];
            }
        };
        //sort 4 x
        Arrays.sort(plots, comparator);
        int[] minW = new int[plots.length];
        int[] maxW = new int[plots.length];
        int[] minH = new int[plots.length];
        int[] maxH = new int[plots.length];
        // Caches each kid's bounds in parallel arrays indexed in sorted order. It also accumulates
        // the sums used along a stacked axis and the smallest min and largest max used across an
        // unstacked one.
        for (int i = 0; i < plots.length; i++) {
            Plot1 plot = plots[i];
            minW[i] = plot.getMinW();
            maxW[i] = plot.getMaxW();
            minH[i] = plot.getMinH();
            maxH[i] = plot.getMaxH();
            sumMinW += minW[i];
            sumMaxW += maxW[i];
            sumMinH += minH[i];
            sumMaxH += maxH[i];
            minMinW = Math.min(minMinW, minW[i]);
            maxMaxW = Math.max(maxMaxW, maxW[i]);
            minMinH = Math.min(minMinH, minH[i]);
            maxMaxH = Math.max(maxMaxH, maxH[i]);
        }
        //calc x + w
        pW = base.getW() - ml - mr;
        pH = base.getH() - mt - mb;
        // Clamping the available width to [sumMinW, sumMaxW] keeps kids within their own bounds
        // even if they then overflow or underfill base. The max is applied last, so the summed
        // minimum wins if it exceeds the summed maximum.
        if ((dir & L2R) > 0) {
            pW = Math.min(pW, sumMaxW);
            pW = Math.max(pW, sumMinW);
            int[] rngW = new int[plots.length];
            int sumRngW = 0;
            int useRngW = 0;
            for (int i = 0; i < plots.length; i++) {
                rngW[i] = maxW[i] - minW[i];
                sumRngW += rngW[i];
            }
            // sumW is the spare width beyond every minimum, to be split among the kids by their
            // slack.
            int sumW = pW - sumMinW;
            int useW = 0;
            if (plots.length > 0) {
                plots[0].setX(0);
            }
            // The loop stops before the last kid, which takes whatever spare width is left, so the
            // widths add up to exactly pW.
            for (int i = 0; i < plots.length - 1; i++) {
                if (rngW[i] > 0) {
                    useRngW += rngW[i];
                    // Cumulative rounding: each share is the running total sumW * useRngW /
                    // sumRngW minus what earlier kids already got, so truncation never loses width
                    // overall. The long cast keeps the product within range. Example: sumW 150
                    // with slacks 100, 50, 0 gives shares 100 and then 150 - 100 = 50, so minimums
                    // of 50 become widths 150 and 100 at x 0 and 150, and the third kid starts at
                    // 250.
                    int trbW = (int) (((long) sumW) * useRngW / sumRngW) - useW;
                    useW += trbW;
                    plots[i].setW(minW[i] + trbW);
                } else {
                    plots[i].setW(minW[i]);
                }
                plots[i + 1].setX(plots[i].getX() + plots[i].getW());
            }
            if (plots.length > 0) {
                // Continuing the example, the last kid gets 50 + 150 - 150 = 50 and ends at 300,
                // which equals pW.
                plots[plots.length - 1].setW(minW[plots.length - 1] + sumW - useW);
            }
        } else {
            //full width
            pW = Math.min(pW, maxMaxW);
            pW = Math.max(pW, minMinW);
            // Unstacked axis: each kid gets the common width clamped again to its own bounds and
            // starts at x 0, so kids overlap along this axis.
            for (int i = 0; i < plots.length; i++) {
                int plotW = pW;
                plotW = Math.min(plotW, maxW[i]);
                plotW = Math.max(plotW, minW[i]);
                plots[i].setW(plotW);
                plots[i].setX(0);
            }
        }
        //calc y + h
        if ((dir & T2B) > 0) {
            pH = Math.min(pH, sumMaxH);
            pH = Math.max(pH, sumMinH);
            int[] rngH = new int[plots.length];
            int sumRngH = 0;
            int useRngH = 0;
            for (int i = 0; i < plots.length; i++) {
                rngH[i] = maxH[i] - minH[i];
                sumRngH += rngH[i];
            }
            int sumH = pH - sumMinH;
            int useH = 0;
            int trbH = 0;
            if (plots.length > 0) {
                plots[0].setY(0);
            }
            for (int i = 0; i < plots.length - 1; i++) {
                if (rngH[i] > 0) {
                    useRngH += rngH[i];
                    trbH = (int) (((long) sumH) * useRngH / sumRngH) - useH;
                    useH += trbH;
                    plots[i].setH(minH[i] + trbH);
                } else {
                    plots[i].setH(minH[i]);
                }
                plots[i + 1].setY(plots[i].getY() + plots[i].getH());
            }
            //last plot takes the rest
            if (plots.length > 0) {
                plots[plots.length - 1].setH(minH[plots.length - 1] + sumH - useH);
            }
        } else {
            //full height
            pH = Math.min(pH, maxMaxH);
            pH = Math.max(pH, minMinH);
            for (int i = 0; i < plots.length; i++) {
                int plotH = pH;
                plotH = Math.min(plotH, maxH[i]);
                plotH = Math.max(plotH, minH[i]);
                plots[i].setH(plotH);
                plots[i].setY(0);
            }
        }
    }

    /**
     * Reports how big base may be given its kids. Along a stacked axis the kids' minimums and
     * maximums add up, across an unstacked axis the smallest minimum and largest maximum bound it,
     * and the margin is added at both ends. Example: three kids 50 to 150 wide stacked L2R, with
     * left and right margins of 20, give base a min of 190 and a max of 490.
     */
    @Override
    public void outlay(Plot1 base) {
        //calc min + max
        int sumMinW = 0;
        int sumMinH = 0;
        int sumMaxW = 0;
        int sumMaxH = 0;
        int minMinW = Plot1.MAX;//too large to run a single end
        int maxMaxW = 0;
        int minMinH = Plot1.MAX;//too large to run a single end
        int maxMaxH = 0;
        //margin
        int mt = 0, ml = 0, mb = 0, mr = 0;
        Margin m = base.getMargin();
        if (m != null) {
            mt = m.getT();
            ml = m.getL();
            mb = m.getB();
            mr = m.getR();
        }
        //layout
        Plot1[] plots = base.getKid().toArray(new Plot1[0]);
        Comparator<Plot1> comparator = new Comparator<Plot1>() {
            @Override
            public int compare(Plot1 o1, Plot1 o2) {
                //plots without a site go last
                if (o1.getSite() == null || o1.getSite().length < 1) {
                    return (o2.getSite() == null || o2.getSite().length <= 0) ? 0 : 1;
                }
                return (o2.getSite() == null || o2.getSite().length <= 0) ? -1
                        : o1.getSite()[0] - o2.getSite()[0];
            }
        };
        Arrays.sort(plots, comparator);
        int[] minW = new int[plots.length];
        int[] maxW = new int[plots.length];
        int[] minH = new int[plots.length];
        int[] maxH = new int[plots.length];
        for (int i = 0; i < plots.length; i++) {
            Plot1 plot = plots[i];
            minW[i] = plot.getMinW();
            maxW[i] = plot.getMaxW();
            minH[i] = plot.getMinH();
            maxH[i] = plot.getMaxH();
            sumMinW += minW[i];
            sumMaxW += maxW[i];
            sumMinH += minH[i];
            sumMaxH += maxH[i];
            minMinW = Math.min(minMinW, minW[i]);
            maxMaxW = Math.max(maxMaxW, maxW[i]);
            minMinH = Math.min(minMinH, minH[i]);
            maxMaxH = Math.max(maxMaxH, maxH[i]);
        }
        //output
        if ((dir & L2R) > 0) {
            base.setMinW(sumMinW + ml + mr);
            base.setMaxW(sumMaxW + ml + mr);
        } else {
            base.setMinW(minMinW + ml + mr);
            base.setMaxW(maxMaxW + ml + mr);
        }
        if ((dir & T2B) > 0) {
            base.setMinH(sumMinH + mt + mb);
            base.setMaxH(sumMaxH + mt + mb);
        } else {
            base.setMinH(minMinH + mt + mb);
            base.setMaxH(maxMaxH + mt + mb);
        }
    }
}
