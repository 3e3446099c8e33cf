/*
 * Arranges up to five children of a Plot1 around a centre, with one band each at the top, left,
 * bottom and right and the centre between them. Both layout and outlay read each child's site code
 * and min/max bounds into five-slot arrays indexed by C..R. They then narrow the centre's width
 * range by the top and bottom children and its height range by the left and right ones. layout
 * splits the parent's inner size among the columns and rows and writes x, y, w and h onto each
 * child. outlay only sums the bounds onto the parent.
 */
package zju.plot1.layout;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

import zju.acs.BaseAccessory;
import zju.plot1.Plot1;
import zju.plot1.Plots;

/**
 * 
 * 边界布局，中部Center，东南西北T/L/B/R，每个区块能最大化
 */
public class BondLayout extends BaseAccessory<Plot1> implements Layout {

	/**
	 * Demo: one child per site inside a parent with a 20-pixel margin. The parent's bounds start
	 * at Plot1.NIL so that layout() fills them in.
	 */
	public static void main(String[] args) {
		
	    Plot1
        plotT=new Plot1(),
        plotL=new Plot1(),
        plotB=new Plot1(),
        plotR=new Plot1(),
        plotC=new Plot1() {
            public void plot(Graphics2D g) {
                g.draw(new Ellipse2D.Double(20, 20, 30, 60));
            }
        };

	    plotT.setSite(T);
        plotL.setSite(L);
        plotB.setSite(B);
        plotR.setSite(R);
        plotC.setSite(C);
        plotL.setShowClip(false);
        plotB.setShowClip(false);
        plotR.setShowClip(false);
        plotC.setShowClip(false);
        plotT.setShowSize(true);
        plotL.setShowSize(true);
        plotB.setShowSize(true);
        plotR.setShowSize(true);
        plotC.setShowSize(true);
        plotC.setMaxW(800);
        plotC.setMaxH(600);
        plotC.setMinW(320);
        plotC.setMinH(240);
        // Each side gets a range only along the axis it shares with the centre; layout takes its
        // other axis from the centre.
        plotL.setMinW(40); plotL.setMaxW(80);
        plotR.setMinW(80); plotR.setMaxW(160);
        plotT.setMinH(50); plotT.setMaxH(100);
        plotB.setMinH(80); plotB.setMaxH(160);

        Plot1
        plotM=new Plot1();
        plotM.setLayout(new BondLayout());
        // Plot1.NIL marks a bound as unset. layout() then replaces it with -1 minus the
        // summed child bounds and margins.
        plotM.setMinH(Plot1.NIL);
        plotM.setMaxH(Plot1.NIL);
        plotM.setMinW(Plot1.NIL);
        plotM.setMaxW(Plot1.NIL);
        plotM.setMargin(new Margin(20));
        plotM.add(plotT);
        plotM.add(plotL);
        plotM.add(plotB);
        plotM.add(plotR);
        plotM.add(plotC);
        plotM.setBorder(new Border(3));

		Plots.debug(plotM);
	}

	/**
	 * Site codes double as indices into every five-slot array in layout and outlay, so they must
	 * stay distinct and within 0 to 4.
	 */
	public static final int C = 0;
	public static final int T = 1;
	public static final int L = 2;
	public static final int B = 3;
	public static final int R = 4;
	public void layout(Plot1 base) {
		int mt = 0, ml = 0, mb = 0, mr = 0;
		int pH = 0, pW = 0;
		int[] minW = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] minH = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] maxW = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] maxH = new int[]{
				0, 0, 0, 0, 0,
		};
		int[] x = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] y = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] w = new int[]{
			0, 0, 0, 0, 0,
		};
		int[] h = new int[]{
				0, 0, 0, 0, 0,
		};
		Margin m = base.getMargin();
		if(m != null) {
			mt = m.getT();
			ml = m.getL();
			mb = m.getB();
			mr = m.getR();
		}
		Plot1[] p = new Plot1[]{
			null, null, null, null, null,
		};
		// Only the first site entry is read. Children with no site or a code outside C..R are
		// ignored, and a later child with the same code replaces an earlier one.
		for(Plot1 plot : base.getKid().toArray(new Plot1[0])) {
			if(plot.getSite() == null || plot.getSite().length < 1) continue;
			else {
				int s = plot.getSite()[0];
				if(s >= C && s <= R) {
					minW[s] = plot.getMinW();
					maxW[s] = plot.getMaxW();
					minH[s] = plot.getMinH();
					maxH[s] = plot.getMaxH();
					p[s] = plot;
				}
			}
		}
		// Top and bottom bands span the centre's width, and left and right bands span its height,
		// so the centre must also fit their ranges. Sites with no child keep zeros and are
		// skipped.
		if(p[T] != null) {
			minW[C] = Math.max(minW[C], minW[T]);
			maxW[C] = Math.min(maxW[C], maxW[T]);
		}
		if(p[L] != null) {
			minH[C] = Math.max(minH[C], minH[L]);
			maxH[C] = Math.min(maxH[C], maxH[L]);
		}
		if(p[B] != null) {
			minW[C] = Math.max(minW[C], minW[B]);
			maxW[C] = Math.min(maxW[C], maxW[B]);
		}
		if(p[R] != null) {
			minH[C] = Math.max(minH[C], minH[R]);
			maxH[C] = Math.min(maxH[C], maxH[R]);
		}
		// 宽度：L、C、R
		pW = base.getW() - ml - mr;
		// The inner width is clamped to what the three columns can take; max runs last, so the sum
		// of minimums wins over a smaller sum of maximums.
		pW = Math.min(pW, maxW[C] + maxW[L] + maxW[R]);
		pW = Math.max(pW, minW[C] + minW[L] + minW[R]);
		// The centre gets all the width the side minimums leave, within its own range. E.g. inner
		// width 960, sides at least 40 and 80, and a centre range of 320..800 give 840, which is
		// clamped to 800.
		w[C] = pW - minW[L] - minW[R];
		w[C] = Math.min(w[C], maxW[C]);
		w[C] = Math.max(w[C], minW[C]);
		// The width left over is shared by the sides in proportion to their ranges: integer
		// division rounds the left share down and the right takes the rest. Continuing the example
		// with side ranges 40 and 80, the 40 spare pixels give left 40*40/120 = 13 and right 27,
		// so 53 + 800 + 107 = 960. If neither side has a range, the spare width goes unused.
		int extW = pW - w[C] - minW[L] - minW[R];
		w[L] = minW[L];
		w[R] = minW[R];
		if(extW > 0) {
            int rngLW = maxW[L] - minW[L];
            int rngRW = maxW[R] - minW[R];
            if(rngLW > 0 || rngRW > 0) {
                int extLW = extW * rngLW / (rngLW + rngRW);
                int extRW = extW - extLW;
                w[L] += extLW;
                w[R] += extRW;
            }
		}
		// Only bounds still marked NIL are written. E.g. minimums 40, 320 and 80 with margins of
		// 20 and 20 store -1 - 480 = -481.
		if(base.getMinW() == Plot1.NIL)
			base.setMinW(-1 - minW[L] - minW[C] - minW[R] - ml - mr);
		if(base.getMaxW() == Plot1.NIL)
			base.setMaxW(-1 - maxW[L] - maxW[C] - maxW[R] - ml - mr);
		// 高度：T、C、B
		pH = base.getH() - mt - mb;
		pH = Math.min(pH, maxH[C] + maxH[T] + maxH[B]);
		pH = Math.max(pH, minH[C] + minH[T] + minH[B]);
		h[C] = pH - minH[T] - minH[B];
		h[C] = Math.min(h[C], maxH[C]);
		h[C] = Math.max(h[C], minH[C]);
		int extH = pH - h[C] - minH[T] - minH[B];
		h[T] = minH[T];
		h[B] = minH[B];
		if(extH > 0) {
            int rngTH = maxH[T] - minH[T];
            int rngBH = maxH[B] - minH[B];
            if(rngTH > 0 || rngBH > 0) {
                int extTH = extH * rngTH / (rngTH + rngBH);
                int extBH = extH - extTH;
                h[T] += extTH;
                h[B] += extBH;
            }
		}
		if(base.getMinH() == Plot1.NIL)
			base.setMinH(-1 - minH[T] - minH[C] - minH[B] - mt - mb);
		if(base.getMaxH() == Plot1.NIL)
			base.setMaxH(-1 - maxH[T] - maxH[C] - maxH[B] - mt - mb);
		// Positions are measured from 0; the margins only reduce pW and pH. The centre sits right
		// of the left band and below the top band.
		x[C] = 0 + w[L];
		y[C] = 0 + h[T];

		// Bands take the centre's span along their long axis, so the four corners stay empty; w or
		// h is overwritten only for sites that have a child.
		x[T] = x[C]; y[T] = 0; if(p[T] != null) w[T] = w[C];
		x[L] = 0; y[L] = y[C]; if(p[L] != null) h[L] = h[C];
		x[B] = x[C]; y[B] = y[C] + h[C]; if(p[B] != null) w[B] = w[C];
		x[R] = x[C] + w[C]; y[R] = y[C]; if(p[R] != null) h[R] = h[C];
		
		for(int s = 0; s < p.length; s++) if(p[s] != null) {
			p[s].setX(x[s]);
			p[s].setY(y[s]);
			p[s].setW(w[s]);
			p[s].setH(h[s]);
		}
	}
	/**
	 * Collects and narrows the bounds as layout does, but writes the parent's bounds
	 * unconditionally as plain sums plus margins. E.g. minimum widths 40, 320 and 80 with margins
	 * of 20 and 20 give 480.
	 */
	public void outlay(Plot1 base) {
        int mt = 0, ml = 0, mb = 0, mr = 0;
        int[] minW = new int[]{
            0, 0, 0, 0, 0,
        };  
        int[] minH = new int[]{
            0, 0, 0, 0, 0,
        };  
        int[] maxW = new int[]{
            0, 0, 0, 0, 0,
        };  
        int[] maxH = new int[]{
            0, 0, 0, 0, 0,
        };  
        Margin m = base.getMargin();
        if(m != null) {
            mt = m.getT();
            ml = m.getL();
            mb = m.getB();
            mr = m.getR();
        }   
        Plot1[] p = new Plot1[]{
            null, null, null, null, null,
        };  
        for(Plot1 plot : base.getKid().toArray(new Plot1[0])) {
            if(plot.getSite() == null || plot.getSite().length < 1) continue;
            else {
                int s = plot.getSite()[0];
                if(s >= C && s <= R) {
                    minW[s] = plot.getMinW();
                    maxW[s] = plot.getMaxW();
                    minH[s] = plot.getMinH();
                    maxH[s] = plot.getMaxH();
                    p[s] = plot;
                }   
            }   
        }   
        if(p[T] != null) {
            minW[C] = Math.max(minW[C], minW[T]);
            maxW[C] = Math.min(maxW[C], maxW[T]);
        }   
        if(p[L] != null) {
            minH[C] = Math.max(minH[C], minH[L]);
            maxH[C] = Math.min(maxH[C], maxH[L]);
        }   
        if(p[B] != null) {
            minW[C] = Math.max(minW[C], minW[B]);
            maxW[C] = Math.min(maxW[C], maxW[B]);
        }   
        if(p[R] != null) {
            minH[C] = Math.max(minH[C], minH[R]);
            maxH[C] = Math.min(maxH[C], maxH[R]);
        }   
        base.setMinW(minW[L] + minW[C] + minW[R] + ml + mr);
        base.setMaxW(maxW[L] + maxW[C] + maxW[R] + ml + mr);
        base.setMinH(minH[T] + minH[C] + minH[B] + mt + mb);
        base.setMaxH(maxH[T] + maxH[C] + maxH[B] + mt + mb);
	}
}
