/*
 * Places children in a grid whose row and column come from the first two entries of each child's
 * site. layout and outlay both scan the children for the grid size and store it in the row and col
 * fields. Each then folds every child's width bounds into its column and its height bounds into
 * its row. outlay writes the summed bounds plus margins onto the parent. layout splits the
 * parent's inner size among the columns and rows and sets each child's position and size within
 * its cell.
 */
package zju.plot1.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import zju.acs.BaseAccessory;
import zju.plot1.Plot1;
import zju.plot1.Plots;
import zju.tree.Tree;

/**
 * Java 风格的 Grid 布局
 * 每行/列的最大尺寸 = 其中各个组件最大尺寸的最大值
 * 每行/列的最小尺寸 = 其中各个组件最小尺寸的最小值
 * 超出最小尺寸之和的空间按各行/列的可变化尺寸（最大-最小）比例分配
 */
public class GridLayout extends BaseAccessory<Plot1> implements Layout {
	public static void main(String[] args) {

		final int c = 3, r = 3;
		Plot1 plotG = new Plot1();
		GridLayout layout = new GridLayout(0, 0);
		plotG.setLayout(layout);
		plotG.setMargin(new Margin(20));
		Plot1[][] plots = new Plot1[r][c];
		for(int i = 0; i < r; i++) for(int j = 0; j < c; j++) {
			// Column j allows widths from 25*(j+1) to 100*(j+1), and each cell's height range is
			// 100 plus or minus a random amount below 90.
			int w = 100, h = 100, dw = (int)(Math.random()*90), dh = (int)(Math.random()*90);
			plots[i][j] = new Plot1() {
                public void plot(Graphics2D g) {
					g.setColor(new Color(12, 12, 100, 32));
					g.fillRect(minW, minH, maxW - minW, maxH - minH);
                }
			};
			plots[i][j].setMaxW(w * (j+1));
			plots[i][j].setMinW(w * (j+1) / 4);
			plots[i][j].setMaxH(h + dh);
			plots[i][j].setMinH(h - dh);
			plotG.add(plots[i][j], i, j);
		}
		plotG.setMinW(Plot1.NIL);
		plotG.setMaxW(Plot1.NIL);
		plotG.setMinH(Plot1.NIL);
		plotG.setMaxH(Plot1.NIL);

		Plots.debug(plotG);
	}

	/**
	 * layout and outlay overwrite these with the grid size found among the children, so values
	 * given to the constructor or setters do not last past a pass.
	 */
	private int row = 0, col = 0;
	public GridLayout(int rows, int cols) {
		this.row = rows;
		this.col = cols;
	}
	public GridLayout() {
		this(0, 0);
	}
	public int getRow() {
		return row;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public int getCol() {
		return col;
	}
	public void setCol(int col) {
		this.col = col;
	}
	public void layout(Plot1 parent) {
		row = -1;
		col = -1;
		LinkedList<Plot1> lsPlot = new LinkedList<Plot1>();
		for(Tree tree : parent.getKid()) {
			if(!(tree instanceof Plot1))
				continue;
			Plot1 plot = (Plot1)tree;
			// Kids that are not Plot1, or whose site has fewer than two entries, are left out of
			// the grid.
			if(plot.getSite().length < 2)
				continue;
			lsPlot.add(plot);
			row = Math.max(row, plot.getSite()[0]);
			col = Math.max(col, plot.getSite()[1]);
		}
		// Indices are 0-based, so the highest index plus one is the count. With no usable child
		// both stay 0 and the method returns.
		row += 1;
		col += 1;
		if(row < 1 || col < 1)
			return;

		int[][] minW = new int[row][col];
		int[][] maxW = new int[row][col];
		int[][] minH = new int[row][col];
		int[][] maxH = new int[row][col];
		for(int r = 0; r < row; r++) {
			for(int c = 0; c < col; c++) {
				minW[r][c] = 0;
				maxW[r][c] = 0;
				minH[r][c] = 0;
				maxH[r][c] = 0;
			}
		}
		
		int[] colMaxW = new int[col];
		int[] colMinW = new int[col];
		int[] rowMaxH = new int[row];
		int[] rowMinH = new int[row];
		for(int r = 0; r < row; r++) {
			rowMaxH[r] = 0;
			rowMinH[r] = Integer.MAX_VALUE;
		}
		for(int c = 0; c < col; c++) {
			colMaxW[c] = 0;
			colMinW[c] = Integer.MAX_VALUE;
		}
		int sumMaxW = 0, sumMinW = 0, sumMaxH = 0, sumMinH = 0;
		int mt = 0, ml = 0, mb = 0, mr = 0;
		Margin m = parent.getMargin();
		if(m != null) {
			mt = m.getT();
			ml = m.getL();
			mb = m.getB();
			mr = m.getR();
		}
		Plot1[][] child = new Plot1[row][col];
		for(Plot1 plot : lsPlot) {
			int r = plot.getSite()[0];
			int c = plot.getSite()[1];
			child[r][c] = plot;
			minW[r][c] = plot.getMinW();
			maxW[r][c] = plot.getMaxW();
			minH[r][c] = plot.getMinH();
			maxH[r][c] = plot.getMaxH();
			colMinW[c] = Math.min(colMinW[c], minW[r][c]);
			colMaxW[c] = Math.max(colMaxW[c], maxW[r][c]);
			rowMinH[r] = Math.min(rowMinH[r], minH[r][c]);
			rowMaxH[r] = Math.max(rowMaxH[r], maxH[r][c]);
		}
		// A row or column with no child still holds MAX_VALUE as its minimum; it is reset to 0 so
		// it adds nothing to the sums.
		for(int r = 0; r < row; r++) if(rowMinH[r] == Integer.MAX_VALUE)
			rowMinH[r] = 0;
		for(int c = 0; c < col; c++) if(colMinW[c] == Integer.MAX_VALUE)
			colMinW[c] = 0;
		for(int i = 0; i < row; i++) {
			sumMaxH += rowMaxH[i];
			sumMinH += rowMinH[i];
		}
		for(int i = 0; i < col; i++) {
			sumMaxW += colMaxW[i];
			sumMinW += colMinW[i];
		}
		
		int[] colW = new int[col];
		int[] rowH = new int[row];
		for(int i = 0; i < col; i++)
			colW[i] = 0;
		for(int i = 0; i < row; i++)
			rowH[i] = 0;
		int pW = parent.getW() - ml - mr;
		int pH = parent.getH() - mt - mb;
		// max runs last, so the sum of minimums wins over a smaller sum of maximums.
		pW = Math.min(pW, sumMaxW);
		pW = Math.max(pW, sumMinW);
		pH = Math.min(pH, sumMaxH);
		pH = Math.max(pH, sumMinH);

		int colSumW = pW - sumMinW, colUseW = 0, colIncW = 0;
		int[] colRngW = new int[col];// 每列的可变化尺寸（最大-最小）
		int sumColR = 0, useColR = 0;
		for(int i = 0; i < col; i++) {
			colRngW[i] = colMaxW[i] - colMinW[i];
			sumColR += colRngW[i];
		}
		for(int i = 0; i < col - 1; i++) {
			if(colRngW[i] > 0) {
				useColR += colRngW[i];
				// Each share is the cumulative proportion minus what has already been handed out.
				// It is computed in long so the product cannot overflow, and rounding errors do
				// not pile up. E.g. 10 spare pixels over three columns of range 1: the first gets
				// 10*1/3 = 3 and the second gets 20/3 - 3 = 3.
				colIncW = (int)((long)colSumW * useColR / sumColR) - colUseW;
				colUseW += colIncW;
				colW[i] = colMinW[i] + colIncW;
			}
			else
				colW[i] = colMinW[i];
		}
		// 最后一列
		colW[col - 1] = colMinW[col - 1] + colSumW - colUseW;

		int rowSumH = pH - sumMinH, rowUseH = 0, rowIncH = 0;
		int[] rowRngH = new int[row];// 每行的可变化尺寸（最大-最小）
		int sumRowR = 0, useRowR = 0;
		for(int i = 0; i < row; i++) {
			rowRngH[i] = rowMaxH[i] - rowMinH[i];
			sumRowR += rowRngH[i];
		}
		// Rows share the spare height by the same cumulative scheme as the columns.
		for(int i = 0; i < row - 1; i++) {
			if(rowRngH[i] > 0) {
				useRowR += rowRngH[i];
				rowIncH = (int)((long)rowSumH * useRowR / sumRowR) - rowUseH;
				rowUseH += rowIncH;
				rowH[i] = rowMinH[i] + rowIncH;
			}
			else
				rowH[i] = rowMinH[i];
		}
		// 最后一行
		rowH[row - 1] = rowMinH[row - 1] + rowSumH - rowUseH;

		// 设置组建布局
		int y = 0;
		for(int r = 0; r < row; r++) {
			int x = 0;
			for(int c = 0; c < col; c++) {
				if(child[r][c] != null) {
					child[r][c].setX(x);
					child[r][c].setY(y);
					int cW = colW[c];
					int cH = rowH[r];
					// The cell size is clamped to this child's own range, so a child can be
					// smaller than its cell. The upper clamp runs last and wins when the minimum
					// exceeds the maximum.
					cW = Math.max(cW, minW[r][c]);
					cW = Math.min(cW, maxW[r][c]);
					cH = Math.max(cH, minH[r][c]);
					cH = Math.min(cH, maxH[r][c]);
					child[r][c].setW(cW);
					child[r][c].setH(cH);
				}
				// The offset advances by the column width even for empty cells, which keeps later
				// columns aligned.
				x += colW[c];
			}
			y += rowH[r];
		}
	}
	/**
	 * Repeats the grid scan and folding from layout, then writes the summed minimums and maximums
	 * plus margins onto the parent. With no usable child it returns before changing them.
	 */
	public void outlay(Plot1 parent) {
		row = -1;
		col = -1;
		LinkedList<Plot1> lsPlot = new LinkedList<Plot1>();
		for(Tree tree : parent.getKid()) {
			if(!(tree instanceof Plot1))
				continue;
			Plot1 plot = (Plot1)tree;
			if(plot.getSite().length < 2)
				continue;
			lsPlot.add(plot);
			row = Math.max(row, plot.getSite()[0]);
			col = Math.max(col, plot.getSite()[1]);
		}
		row += 1;
		col += 1;
		if(row < 1 || col < 1)
			return;
		
		int[] colMaxW = new int[col];
		int[] colMinW = new int[col];
		int[] rowMaxH = new int[row];
		int[] rowMinH = new int[row];
		for(int r = 0; r < row; r++) {
			rowMaxH[r] = 0;
			rowMinH[r] = Integer.MAX_VALUE;
		}
		for(int c = 0; c < col; c++) {
			colMaxW[c] = 0;
			colMinW[c] = Integer.MAX_VALUE;
		}
		int sumMaxW = 0, sumMinW = 0, sumMaxH = 0, sumMinH = 0;
		int mt = 0, ml = 0, mb = 0, mr = 0;
		Margin m = parent.getMargin();
		if(m != null) {
			mt = m.getT();
			ml = m.getL();
			mb = m.getB();
			mr = m.getR();
		}
		for(Plot1 plot : lsPlot) {
			int r = plot.getSite()[0];
			int c = plot.getSite()[1];
			colMinW[c] = Math.min(colMinW[c], plot.getMinW());
			colMaxW[c] = Math.max(colMaxW[c], plot.getMaxW());
			rowMinH[r] = Math.min(rowMinH[r], plot.getMinH());
			rowMaxH[r] = Math.max(rowMaxH[r], plot.getMaxH());
		}
		for(int r = 0; r < row; r++) if(rowMinH[r] == Integer.MAX_VALUE)
			rowMinH[r] = 0;
		for(int c = 0; c < col; c++) if(colMinW[c] == Integer.MAX_VALUE)
			colMinW[c] = 0;
		for(int i = 0; i < row; i++) {
			sumMaxH += rowMaxH[i];
			sumMinH += rowMinH[i];
		}
		for(int i = 0; i < col; i++) {
			sumMaxW += colMaxW[i];
			sumMinW += colMinW[i];
		}
		
		parent.setMinW(sumMinW + ml + mr);
		parent.setMaxW(sumMaxW + ml + mr);
		parent.setMinH(sumMinH + mt + mb);
		parent.setMaxH(sumMaxH + mt + mb);
	}
}
