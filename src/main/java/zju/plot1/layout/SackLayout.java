/*
 * Arranges child plots on a grid in which each child's site array gives its top, left, bottom and
 * right cell indices. Both layout and outlay collect the children with a usable site and build one
 * width Range per child over its columns and one height Range over its rows. They pass each list
 * through Range.reduce, divide and resolve, then read per-column and per-row minimum and maximum
 * sizes from the result. outlay writes the summed bounds plus margins into the parent's size
 * range. layout fits the parent's inner size into that range, spreads the spare space over columns
 * and rows, and sets each child's position and size.
 */
package zju.plot1.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import zju.plot1.Plot1;
import zju.plot1.Plots;
import zju.tree.Tree;

/**
 * 特殊的布局。
 * <ul>
 * <li>此布局针对两个维度起作用。</li>
 * <li>只对被定位的组件起作用，以实现大小的约束设置</li>
 * <li>依赖于各子组件的{@link zju.plot1.Plot1#site}成员，按网格布局计算各网格的的大小，再按网格设置或计算子组件的大小</li>
 * </ul>
 */
public class SackLayout implements Layout {

    /**
     * 等待布局内部套有本层布局的组件。
     */
    private Plot1 plot;

    /**
     * 构造器
     *
     * @param plot 等待布局的目标组件
     */
    public SackLayout(Plot1 plot) {
        this.plot = plot;
    }

    /**
     * 无参构造器，重置{@link #plot}为{@code null}。
     */
    public SackLayout() {
        this(null);
    }

    @Override
    public Plot1 getMaster() {
        return plot;
    }

    @Override
    public void setMaster(Plot1 master) {
        plot = master;
    }

    /**
     * 测试主方法，检验布局效果，验证大小计算范围及套用本布局组件后的结果容纳大小。
     *
     * @param args 命令行参数
     */
    public static void main(String[] args) {
        // Demo: a 5 by 5 grid holding five test plots, each sized by its span, inside a container
        // with a 20 margin, shown through Plots.debug.
        int c = 5;
        int r = 5;
        Plot1 plotG = new Plot1();
        SackLayout layout =  new SackLayout();
        plotG.setLayout(layout);
        plotG.setMargin(new Margin(20));
        Plot1[][] plots = new Plot1[r][c];
        // Fills a translucent rectangle whose corners are taken from the plot's min and max size
        // fields, so the drawing shows the bounds the plot was given.
        class TestPlot extends Plot1 {
            @Override
            public void plot(Graphics2D g) {
                g.setColor(new Color(12, 12, 100, 32));
                g.fillRect(minW, minH, maxW - minW, maxH - minH);
            }
        }
        plots[0][2] = new TestPlot();
        plots[1][1] = new TestPlot();
        plots[2][2] = new TestPlot();
        plots[3][0] = new TestPlot();
        plots[4][0] = new TestPlot();
        plotG.add(plots[0][2], 0, 2, 0, 2);
        plotG.add(plots[1][1], 1, 1, 1, 2);
        plotG.add(plots[2][2], 2, 2, 2, 3);
        plotG.add(plots[3][0], 3, 0, 3, 4);
        plotG.add(plots[4][0], 4, 0, 4, 4);

        for (int i = 0; i < r; i++) {
            for (int j = 0; j < c; j++) {
                if (plots[i][j] != null) {
                    // sw counts spanned columns (R - L + 1) and sh spanned rows (B - T + 1), so a
                    // site over columns 0 to 4 gets widths 250 to 500.
                    int[] s = plots[i][j].getSite();
                    int sw = s[3] - s[1] + 1;
                    int sh = s[2] - s[0] + 1;
                    plots[i][j].setMaxW(sw * 100);
                    plots[i][j].setMinW(sw * 50);
                    plots[i][j].setMaxH(sh * 100);
                    plots[i][j].setMinH(sh * 50);
                }

            }
        }
        // The container's four bounds get Plot1.NIL, the marker that the clamp at the end of
        // layout does not apply.
        plotG.setMinW(Plot1.NIL);
        plotG.setMaxW(Plot1.NIL);
        plotG.setMinH(Plot1.NIL);
        plotG.setMaxH(Plot1.NIL);

        Plots.debug(plotG);
    }

    /**
     * Reads parent.getW and getH, so the parent's own size must be set before this runs; only
     * children with a usable site get setX, setY, setW and setH.
     */
    @Override
    public void layout(Plot1 parent) {
        final int T = 0;
        final int L = 1;
        final int B = 2;
        final int R = 3;

        // A null parent leaves everything unchanged.
        if (parent == null) {
            return;
        }

        //获得子节点有效坐标范围
        int row = 0;
        // row and col track the largest bottom and right index, and the +1 below turns them into
        // counts: sites reaching B = 4 and R = 4 give a 5 by 5 grid. Since both start at 0, the
        // grid is at least 1 by 1 even with no usable child.
        int col = 0;
        LinkedList<Plot1> lsPlot = new LinkedList<>();
        for (Tree tree : parent.getKid()) {
            if (!(tree instanceof Plot1)) {
                continue;
            }
            Plot1 p = (Plot1)tree;
            int[] s = p.getSite();
            // A child is kept only if its site holds at least four entries and is not inverted.
            // Other kids are neither positioned nor sized here.
            if (s != null
                    && s.length >= 4
                    && s[T] <= s[B]
                    && s[L] <= s[R]) {
                lsPlot.add(p);
                row = Math.max(row, s[B]);
                col = Math.max(col, s[R]);
            }
        }
        row += 1;
        col += 1;
        if (row < 1 || col < 1) {
            return;
        }

        int[][] minW = new int[row][col];
        int[][] maxW = new int[row][col];
        int[][] minH = new int[row][col];
        int[][] maxH = new int[row][col];

        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                minW[r][c] = 0;
                maxW[r][c] = 0;
                minH[r][c] = 0;
                maxH[r][c] = 0;
            }
        }

        //容器控件边缘
        int mt = 0;
        int ml = 0;
        int mb = 0;
        int mr = 0;
        {
            // A null margin counts as zero on every side.
            Margin m = parent.getMargin();
            if (m != null) {
                mt = m.getT();
                ml = m.getL();
                mb = m.getB();
                mr = m.getR();
            }
        }

        //获得子节点有效大小范围
        Plot1[] child = lsPlot.toArray(new Plot1[0]);
        // Each child adds one Range per axis, holding its spanned index range and its own min and
        // max. The same bounds go into the plotMin and plotMax arrays, indexed like child, for the
        // clamp at the end.
        LinkedList<Range> lsRngW = new LinkedList<>();
        LinkedList<Range> lsRngH = new LinkedList<>();
        int[] plotMinW = new int[child.length];
        int[] plotMaxW = new int[child.length];
        int[] plotMinH = new int[child.length];
        int[] plotMaxH = new int[child.length];
        for (int i = 0; i < child.length; i++) {
            Plot1 p = child[i];
            plotMinW[i] = p.getMinW();
            plotMaxW[i] = p.getMaxW();
            plotMinH[i] = p.getMinH();
            plotMaxH[i] = p.getMaxH();
            lsRngW.add(new Range(p.getSite()[L], p.getSite()[R], plotMinW[i], plotMaxW[i]));
            lsRngH.add(new Range(p.getSite()[T], p.getSite()[B], plotMinH[i], plotMaxH[i]));
        }
        // Widths and heights go through the same three passes on separate lists, so a child's
        // width bounds never feed into row heights.
        Range.reduce(lsRngW);
        Range.reduce(lsRngH);
        Range.divide(lsRngW);
        Range.divide(lsRngH);
        Range.resolve(lsRngW);
        Range.resolve(lsRngH);
        Range[] rngW = lsRngW.toArray(new Range[0]);
        Range[] rngH = lsRngH.toArray(new Range[0]);
        int[] colMaxW = new int[col];
        int[] colMinW = new int[col];
        int[] rowMaxH = new int[row];
        int[] rowMinH = new int[row];
        // This relies on the resolved list holding col entries, taken in column order. Columns
        // past its end, as with no placed child, keep 0 to 0.
        for (int i = 0; i < col && i < rngW.length; i++) {
            colMinW[i] = rngW[i].min;
            colMaxW[i] = rngW[i].max;
        }
        for (int i = 0; i < row && i < rngH.length; i++) {
            rowMinH[i] = rngH[i].min;
            rowMaxH[i] = rngH[i].max;
        }
        // The summed column and row bounds give the range of inner width and height the grid can
        // take.
        int sumMaxW = 0;
        int sumMinW = 0;
        int sumMaxH = 0;
        int sumMinH = 0;
        for (int c = 0; c < col; c++) {
            sumMinW += colMinW[c];
            sumMaxW += colMaxW[c];
        }
        for (int r = 0; r < row; r++) {
            sumMinH += rowMinH[r];
            sumMaxH += rowMaxH[r];
        }

        //设置行列
        int[] colW = new int[col];
        int[] colX = new int[col];
        int[] rowH = new int[row];
        int[] rowY = new int[row];
        // The inner size is the parent size less its margins, then clamped to the grid's range.
        // Because the lower bound is applied last, it wins when sumMin exceeds sumMax. Example:
        // width 500, margins 20 and 20, sums 250 to 1000 give pW = 460.
        int pW = parent.getW() - ml - mr;
        int pH = parent.getH() - mt - mb;
        pW = Math.min(pW, sumMaxW);
        pW = Math.max(pW, sumMinW);
        pH = Math.min(pH, sumMaxH);
        pH = Math.max(pH, sumMinH);

        //排版计算
        int colSumW = pW - sumMinW;
        int colUseW = 0;
        int[] colRngW = new int[col];
        int sumColR = 0;
        for (int i = 0; i < col; i++) {
            colRngW[i] = colMaxW[i] - colMinW[i];
            sumColR += colRngW[i];
        }
        int useColR = 0;
        colX[0] = 0;
        for (int i = 0; i < col - 1; i++) {
            if (colRngW[i] > 0) {
                useColR += colRngW[i];
                // Each increment is the share owed to the running range total minus what was
                // already handed out, so rounding never piles up. The long cast keeps the product
                // from overflowing. Example: spare 10 over ranges 1, 1, 1 gives 3, then 6 - 3 = 3.
                int colIncW = (int)(((long)colSumW) * useColR / sumColR) - colUseW;
                colUseW += colIncW;
                colW[i] = colMinW[i] + colIncW;
            } else {
                colW[i] = colMinW[i];
            }
            // Each column starts where the previous one ends, counted from 0.
            colX[i + 1] = colX[i] + colW[i];
        }
        // The last column takes whatever spare width is left instead of its own share, so the
        // widths add up exactly to pW. In the example it gets 10 - 6 = 4. With a single column the
        // loop is skipped and that column takes all the spare width.
        colW[col - 1] = colMinW[col - 1] + colSumW - colUseW;

        // Heights are shared over rows the same way, using row ranges, rowY offsets and the
        // remainder in the last row.
        int rowSumH = pH - sumMinH;
        int rowUseH = 0;
        int[] rowRngH = new int[row];
        int sumRowR = 0;
        for (int i = 0; i < row; i++) {
            rowRngH[i] = rowMaxH[i] - rowMinH[i];
            sumRowR += rowRngH[i];
        }
        int useRowR = 0;
        rowY[0] = 0;
        for (int i = 0; i < row - 1; i++) {
            if (rowRngH[i] > 0) {
                useRowR += rowRngH[i];
                int rowIncH = (int)(((long)rowSumH) * useRowR / sumRowR) - rowUseH;
                rowUseH += rowIncH;
                rowH[i] = rowMinH[i] + rowIncH;
            } else {
                rowH[i] = rowMinH[i];
            }
            rowY[i + 1] = rowY[i] + rowH[i];
        }
        rowH[row - 1] = rowMinH[row - 1] + rowSumH - rowUseH;

        //子组件属性设置
        for (int i = 0; i < child.length; i++) {
            Plot1 p = child[i];
            int[] s = p.getSite();
            // The child sits at the offset of its top-left cell, and its size adds up the spanned
            // cells. For example, columns 1 to 2 of widths 120 and 80 give pw = 200.
            int px = colX[s[L]];
            int py = rowY[s[T]];
            int pw = 0;
            int ph = 0;
            for (int r = s[T]; r <= s[B]; r++) {
                ph += rowH[r];
            }
            for (int c = s[L]; c <= s[R]; c++) {
                pw += colW[c];
            }
            // A bound equal to Plot1.PSV (dynamic) or Plot1.NIL (unset) is not applied.
            // Any other value, negative ones included, clamps the size summed from the spanned
            // cells. The child may then be smaller or larger than its cells, and it stays at their
            // top-left corner.
            if (plotMinW[i] > Plot1.PSV) {
                pw = Math.max(pw, plotMinW[i]);
            }
            if (plotMaxW[i] > Plot1.PSV) {
                pw = Math.min(pw, plotMaxW[i]);
            }
            if (plotMinH[i] > Plot1.PSV) {
                ph = Math.max(ph, plotMinH[i]);
            }
            if (plotMaxH[i] > Plot1.PSV) {
                ph = Math.min(ph, plotMaxH[i]);
            }
            p.setX(px);
            p.setY(py);
            p.setW(pw);
            p.setH(ph);
        }
    }

    /**
     * Works out the container's size bounds without moving or sizing any child, using the same
     * collection and Range passes as layout.
     */
    @Override
    public void outlay(Plot1 parent) {
        final int T = 0;
        final int L = 1;
        final int B = 2;
        final int R = 3;

        if (parent == null) {
            return;
        }

        //获得子节点有效坐标范围
        int row = 0;
        int col = 0;
        LinkedList<Plot1> lsPlot = new LinkedList<>();
        for (Tree tree : parent.getKid()) {
            if (!(tree instanceof Plot1)) {
                continue;
            }
            Plot1 p = (Plot1)tree;
            int[] s = p.getSite();
            if (s != null
                    && s.length >= 4
                    && s[T] <= s[B]
                    && s[L] <= s[R]) {
                lsPlot.add(p);
                row = Math.max(row, s[B]);
                col = Math.max(col, s[R]);
            }
        }
        row += 1;
        col += 1;
        if (row < 1 || col < 1) {
            return;
        }

        int[][] minW = new int[row][col];
        int[][] maxW = new int[row][col];
        int[][] minH = new int[row][col];
        int[][] maxH = new int[row][col];

        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                minW[r][c] = 0;
                maxW[r][c] = 0;
                minH[r][c] = 0;
                maxH[r][c] = 0;
            }
        }

        //容器控件边缘
        int mt = 0;
        int ml = 0;
        int mb = 0;
        int mr = 0;
        {
            Margin m = parent.getMargin();
            if (m != null) {
                mt = m.getT();
                ml = m.getL();
                mb = m.getB();
                mr = m.getR();
            }
        }

        //获得子节点有效大小范围
        Plot1[] child = lsPlot.toArray(new Plot1[0]);
        LinkedList<Range> lsRngW = new LinkedList<>();
        LinkedList<Range> lsRngH = new LinkedList<>();
        for(Plot1 p : child) {
            lsRngW.add(new Range(p.getSite()[L], p.getSite()[R], p.getMinW(), p.getMaxW()));
            lsRngH.add(new Range(p.getSite()[T], p.getSite()[B], p.getMinH(), p.getMaxH()));
        }
        Range.reduce(lsRngW);
        Range.reduce(lsRngH);
        Range.divide(lsRngW);
        Range.divide(lsRngH);
        Range.resolve(lsRngW);
        Range.resolve(lsRngH);
        Range[] rngW = lsRngW.toArray(new Range[0]);
        Range[] rngH = lsRngH.toArray(new Range[0]);
        int[] colMaxW = new int[col];
        int[] colMinW = new int[col];
        int[] rowMaxH = new int[row];
        int[] rowMinH = new int[row];
        for (int i = 0; i < col && i < rngW.length; i++) {
            colMinW[i] = rngW[i].min;
            colMaxW[i] = rngW[i].max;
        }
        for (int i = 0; i < row && i < rngH.length; i++) {
            rowMinH[i] = rngH[i].min;
            rowMaxH[i] = rngH[i].max;
        }
        int sumMaxW = 0;
        int sumMinW = 0;
        int sumMaxH = 0;
        int sumMinH = 0;
        for (int c = 0; c < col; c++) {
            sumMinW += colMinW[c];
            sumMaxW += colMaxW[c];
        }
        for (int r = 0; r < row; r++) {
            sumMinH += rowMinH[r];
            sumMaxH += rowMaxH[r];
        }

        //设置容器大小范围
        parent.setMinW(sumMinW + ml + mr);
        parent.setMaxW(sumMaxW + ml + mr);
        parent.setMinH(sumMinH + mt + mb);
        parent.setMaxH(sumMaxH + mt + mb);
    }
}
