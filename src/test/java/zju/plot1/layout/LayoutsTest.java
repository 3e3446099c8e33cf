/*
 * Checks the rectangles that BondLayout, GridLayout, SackLayout and PageLayout give their kids.
 * The helpers are sized, which sets a kid's width and height range; bounds, which reads x, y, w,
 * h; and base, which builds a parent with a layout and margin. Each test calls Plots.layout on the
 * parent and compares bounds. These are relative to the area inside the margin, for example 800 −
 * 2·20 = 760 wide. The last tests check Range.divide and outlay, which derives a parent's ranges
 * from its kids' ranges plus the margin.
 */
package zju.plot1.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import zju.plot1.Plot1;
import zju.plot1.Plots;
import zju.plot1.TextPlot;

/** The bounds the layouts compute for the demos' set-ups, and the rules they rest on. */
public class LayoutsTest {
    /**
     * Sets the allowed range a layout may size the plot within; later tests use Integer.MIN_VALUE
     * and Plot1.PSV as special values.
     */
    static Plot1 sized(int minW, int maxW, int minH, int maxH) {
        Plot1 p = new Plot1();
        p.setMinW(minW);
        p.setMaxW(maxW);
        p.setMinH(minH);
        p.setMaxH(maxH);
        return p;
    }

    /**
     * Order x, y, width, height, matching the expected arrays below.
     */
    static int[] bounds(Plot1 p) {
        return new int[]{p.getX(), p.getY(), p.getW(), p.getH()};
    }

    static Plot1 base(Layout layout, int w, int h, int margin) {
        Plot1 base = new Plot1(0, 0, w, h);
        base.setLayout(layout);
        base.setMargin(new Margin(margin));
        return base;
    }

    @Test
    public void bondPlacesFivePlotsAroundTheCentreAndSharesTheSurplusByRange() {
        Plot1 base = base(new BondLayout(), 800, 700, 20);
        Plot1 c = sized(320, 800, 240, 600), t = sized(0, 4096, 50, 100), l = sized(40, 80, 0, 4096),
                b = sized(0, 4096, 80, 160), r = sized(80, 160, 0, 4096);
        base.add(c, BondLayout.C);
        base.add(t, BondLayout.T);
        base.add(l, BondLayout.L);
        base.add(b, BondLayout.B);
        base.add(r, BondLayout.R);
        Plots.layout(base);
        // Inside the margin the area is 760x660. L and R take their minima 40 and 80, leaving 640
        // for the centre (in 320..800). T and B take 50 and 80, leaving 530 (in 240..600).
        assertArrayEquals(new int[]{40, 50, 640, 530}, bounds(c));
        assertArrayEquals(new int[]{40, 0, 640, 50}, bounds(t));
        assertArrayEquals(new int[]{0, 50, 40, 530}, bounds(l));
        assertArrayEquals(new int[]{40, 580, 640, 80}, bounds(b));
        assertArrayEquals(new int[]{680, 50, 80, 530}, bounds(r));
        // wider than the centre may grow: L and R share the rest, 40 : 80 as their ranges
        base.setW(1100);
        Plots.layout(base);
        // At 1100 the inside width is 1060; the centre stops at its 800 maximum, and L and R reach
        // their maxima 80 and 160, so R ends at 1040.
        assertArrayEquals(new int[]{80, 50, 800, 530}, bounds(c));
        assertArrayEquals(new int[]{0, 50, 80, 530}, bounds(l));
        assertArrayEquals(new int[]{880, 50, 160, 530}, bounds(r));
    }

    @Test
    public void gridSizesColumnsAndRowsByTheirKidsAndClampsEachCell() {
        Plot1 base = base(new GridLayout(), 300, 150, 0);
        Plot1 a = sized(50, 100, 50, 100), b = sized(100, 300, 20, 40), c = sized(20, 60, 10, 10), d = sized(10, 10, 30, 90);
        base.add(a, 0, 0);
        base.add(b, 0, 1);
        base.add(c, 1, 0);
        base.add(d, 1, 1);
        Plots.layout(base);
        // columns 20..100 and 10..300 share 270 spare pixels 80 : 290; rows share 120 evenly
        assertArrayEquals(new int[]{0, 0, 78, 80}, bounds(a));
        assertArrayEquals(new int[]{78, 0, 222, 40}, bounds(b));
        assertArrayEquals(new int[]{0, 80, 60, 10}, bounds(c));
        assertArrayEquals(new int[]{78, 80, 10, 70}, bounds(d));
    }

    @Test
    public void sackPutsEachPlotOverTheCellsItsSiteNames() {
        Plot1 base = base(new SackLayout(), 440, 440, 20);
        // Each site reads first row, first column, last row, last column; sw and sh count the
        // cells it covers.
        int[][] sites = {{0, 2, 0, 2}, {1, 1, 1, 2}, {2, 2, 2, 3}, {3, 0, 3, 4}, {4, 0, 4, 4}};
        Plot1[] kids = new Plot1[sites.length];
        for (int i = 0; i < sites.length; i++) {
            int[] s = sites[i];
            int sw = s[3] - s[1] + 1, sh = s[2] - s[0] + 1;
            kids[i] = sized(sw * 50, sw * 100, sh * 50, sh * 100);
            base.add(kids[i], s);
        }
        Plots.layout(base);
        // 400 inside pixels over five columns and five rows give 80-pixel cells; kid 0 sits in row
        // 0, column 2, at 160,0.
        assertArrayEquals(new int[]{160, 0, 80, 80}, bounds(kids[0]));
        assertArrayEquals(new int[]{80, 80, 160, 80}, bounds(kids[1]));
        assertArrayEquals(new int[]{160, 160, 160, 80}, bounds(kids[2]));
        assertArrayEquals(new int[]{0, 240, 400, 80}, bounds(kids[3]));
        assertArrayEquals(new int[]{0, 320, 400, 80}, bounds(kids[4]));
    }

    @Test
    public void pageLaysTheTextsLeftToRightInsideTheMargin() {
        Plot1 base = base(new PageLayout(), 800, 800, 20);
        Plot1[] kids = new Plot1[10];
        for (int i = 0; i < 10; i++) {
            kids[i] = new TextPlot(String.valueOf(i));
            kids[i].setMaxW(100);
            base.add(kids[i]);
        }
        Plots.layout(base);
        // 760 inside pixels shared by ten texts give 76 each, under their 100 maximum; each text
        // takes the full 760 height.
        for (int i = 0; i < 10; i++)
            assertArrayEquals(new int[]{76 * i, 0, 76, 760}, bounds(kids[i]));
    }

    @Test
    public void pageOrdersKidsBySiteAndStacksTopToBottom() {
        // first (site 1), second (site 2) and last (no site) must be stacked in that order,
        // whatever order they were added in.
        Plot1 base = base(new PageLayout(PageLayout.T2B), 100, 100, 0);
        Plot1 last = sized(0, 50, 10, 10), second = sized(0, 50, 20, 60), first = sized(0, 80, 10, 30);
        base.add(last);
        base.add(second, 2);
        base.add(first, 1);
        Plots.layout(base);
        // 60 spare pixels shared 20 : 40 : 0, the last taking the rest
        assertArrayEquals(new int[]{0, 0, 80, 30}, bounds(first));
        assertArrayEquals(new int[]{0, 30, 50, 60}, bounds(second));
        assertArrayEquals(new int[]{0, 90, 50, 10}, bounds(last));
    }

    @Test
    public void sackLeavesUnsetBoundsAndEmptyParentsAlone() {
        Plot1 base = base(new SackLayout(), 200, 100, 0);
        // Laying out a parent with no kids must pass without error.
        Plots.layout(base);
        Plot1 kid = sized(50, Integer.MIN_VALUE, 50, 80);
        base.add(kid, 0, 0, 0, 0);
        Plots.layout(base);
        // With its maximum width left at Integer.MIN_VALUE, the kid keeps its 50 minimum width;
        // its height reaches the 80 maximum within the 100-pixel cell.
        assertArrayEquals(new int[]{0, 0, 50, 80}, bounds(kid));
        // a dynamic size stays dynamic in each cell it is split into; a fixed one is shared out
        List<Range> ranges = new LinkedList<>(Arrays.asList(new Range(0, 2, Plot1.PSV, 30)));
        Range.divide(ranges);
        // A range over cells 0..2 becomes one range per cell, and the fixed 30 is split as 30 / 3
        // = 10.
        assertEquals(3, ranges.size());
        for (Range r : ranges)
            assertArrayEquals(new int[]{Plot1.PSV, 10}, new int[]{r.min, r.max});
    }

    @Test
    public void outlaySumsTheKidsRangesWithTheMargin() {
        Plot1 bond = base(new BondLayout(), 0, 0, 5);
        bond.add(sized(10, 20, 30, 40), BondLayout.C);
        bond.add(sized(1, 2, 3, 4), BondLayout.L);
        bond.getLayout().outlay(bond);
        // L spans the centre row, so its height range narrows the centre's
        assertArrayEquals(new int[]{21, 32, 40, 14}, new int[]{bond.getMinW(), bond.getMaxW(), bond.getMinH(), bond.getMaxH()});
        Plot1 page = base(new PageLayout(), 0, 0, 1);
        page.add(sized(10, 20, 30, 40));
        page.add(sized(1, 2, 3, 4));
        page.getLayout().outlay(page);
        // Page kids sit side by side: widths add to 10 + 1 + 2 = 13 and 20 + 2 + 2 = 24. Heights
        // take min(30, 3) + 2 = 5 and max(40, 4) + 2 = 42.
        assertArrayEquals(new int[]{13, 24, 5, 42}, new int[]{page.getMinW(), page.getMaxW(), page.getMinH(), page.getMaxH()});
    }
}
