/*
 * Models size constraints as spans of cells and rewrites a set of such spans in place. hit
 * compares two spans and either merges identical ones, trims the one that overhangs the other, or
 * leaves both alone. reduce repeats hit across a collection until no queued range changes. divide
 * splits every multi-cell span into single cells, sharing its budget over the cells no single-cell
 * span already holds. resolve then turns each remaining dynamic value into a number.
 */
package zju.plot1.layout;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import zju.plot1.Plot1;

/**
 * A span of cells from sta to stb, both inclusive, with a min and max size to share.
 * Plot1.PSV in min or max marks that value as dynamic. When ranges are reconciled, the
 * lower gen wins.
 */
class Range {

    int sta;
    int stb;

    int max;
    int min;

    /**
     * hit sets a trimmed range's gen to one more than that of the range it was cut against, and a
     * merge copies the winning side's gen, so gen grows by one with each trim along a chain.
     */
    int gen;

    int psv;

    /**
     * Leaves out gen and psv.
     */
    @Override
    public String toString() {
        return "Range{" +
                "sta=" + sta +
                ", stb=" + stb +
                ", max=" + max +
                ", min=" + min +
                '}';
    }

    public Range(int sta, int stb, int min, int max) {
        this.sta = sta;
        this.stb = stb;
        this.max = max;
        this.min = min;
    }

    /**
     * Results of hit, telling reduce which of the two ranges, if either, changed and must be
     * compared again.
     */
    public static final int MERGE = 0;
    public static final int TRIM_THIS = 1;
    public static final int TRIM_THAT = 2;
    public static final int NONE = -1;

    /**
     * Compares this with that and may edit either. Only spans sharing an end or a start are
     * changed: the one reaching past the other is cut back to the cells the other does not cover,
     * and the other's concrete min and max are subtracted from its own. Example: this [0,4] min 10
     * against that [3,4] min 4 becomes [0,2] min 6. Spans sharing neither end, including one
     * nested strictly inside the other, give NONE.
     */
    public int hit(Range that) {
        if (this.sta < that.sta) {
            //<.
            if (this.stb == that.stb) {
                this.stb = that.sta - 1;
                //max min gen
                if (min == Plot1.PSV || that.min == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    min = min - that.min;
                }
                if (max == Plot1.PSV || that.max == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    max = max - that.max;
                }
                // Ranking the trimmed range one generation after the range it was cut against lets
                // the untrimmed side's values win a later merge. When either min or max was PSV
                // above, the trimmed range kept its old value.
                this.gen = that.gen + 1;
                return TRIM_THIS;
            } else {
                return NONE;
            }
        } else if (this.sta > that.sta) {
            //.<
            if (this.stb == that.stb) {
                that.stb = this.sta - 1;
                //max min gen
                if (min == Plot1.PSV || that.min == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    that.min = that.min - min;
                }
                if (max == Plot1.PSV || that.max == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    that.max = that.max - max;
                }
                that.gen = this.gen + 1;
                return TRIM_THAT;
            } else {
                return NONE;
            }
        } else {
            //.=
            if (this.stb == that.stb) {
                //merge
                if (min != Plot1.PSV && that.min == Plot1.PSV) {
                    // A concrete min beats a dynamic one whatever the gens, and the concrete
                    // side's gen goes with it.
                    that.min = min;
                    that.gen = this.gen;
                } else if (min == Plot1.PSV && that.min != Plot1.PSV) {
                    this.min = that.min;
                    this.gen = that.gen;
                } else {
                    //low gen cover high gen(this)
                    if (this.gen < that.gen) {
                        // Both concrete or both PSV: the lower gen's min is copied to the other
                        // side, together with that gen.
                        that.min = min;
                        that.gen = gen;
                    } else if (this.gen > that.gen) {
                        min = that.min;
                        gen = that.gen;
                    } else {
                        // With equal gens both sides keep the smaller min, e.g. 3 and 5 both
                        // become 3.
                        if (this.min < that.min) {
                            that.min = min;
                        } else {
                            min = that.min;
                        }
                    }
                }
                // The max pass reads gens that the min pass may already have made equal. At equal
                // gens both sides keep the larger max, e.g. 8 and 12 both become 12.
                if (max != Plot1.PSV && that.max == Plot1.PSV) {
                    that.max = max;
                    that.gen = gen;
                } else if (max == Plot1.PSV && that.max != Plot1.PSV) {
                    this.max = that.max;
                    this.gen = that.gen;
                } else {
                    if (this.gen < that.gen) {
                        that.max = max;
                        that.gen = gen;
                    } else if (this.gen > that.gen) {
                        max = that.max;
                        gen = that.gen;
                    } else {
                        if (this.max > that.max) {
                            that.max = max;//dynamic
                        } else {
                            max = that.max;
                        }
                    }
                }
                // After MERGE both ranges hold the same min and max, so reduce keeps this and
                // drops that.
                return MERGE;
            } else if (this.stb > that.stb) {
                //<>
                this.sta = that.stb + 1;
                //max min gen
                if (min == Plot1.PSV || that.min == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    min = min - that.min;
                }
                if (max == Plot1.PSV || that.max == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    max = max - that.max;
                }
                // Same start with this longer: this keeps only the cells after that ends, e.g.
                // [0,4] against [0,1] becomes [2,4].
                this.gen = that.gen + 1;
                return TRIM_THIS;
            } else {
                //><
                that.sta = this.stb + 1;
                //max min gen
                if (min == Plot1.PSV || that.min == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    that.min = that.min - min;
                }
                if (max == Plot1.PSV || that.max == Plot1.PSV) {
                    //dynamic not allowed for changed part
                } else {
                    that.max = that.max - max;
                }
                // Same start with that longer: the mirror case, so that is cut to begin after this
                // ends and becomes the range to recheck.
                that.gen = this.gen + 1;
                return TRIM_THAT;
            }
        }
    }

    /**
     * test is the queue of ranges still to compare and list holds the current survivors. Range
     * does not override equals, so both LinkedHashSets compare by identity and ranges with equal
     * fields stay distinct. Each pass takes the oldest queued range, compares it against every
     * other survivor and builds the next survivor set in swap.
     */
    public static final void reduce(Collection<Range> ranges) {
        LinkedHashSet<Range> test = new LinkedHashSet<>(ranges);
        LinkedHashSet<Range> list = new LinkedHashSet<>(ranges);
        while (!test.isEmpty()) {
            Range rng = test.iterator().next();
            test.remove(rng);
            LinkedHashSet<Range> swap = new LinkedHashSet<>();
            for (Range pop : list) {
                if (rng == pop) {
                    continue;
                }
                // NONE keeps pop. MERGE leaves pop out of both swap and the queue, so the merged
                // pair lives on as rng. A TRIM re-queues whichever range was cut so its new bounds
                // are compared again. Later pops in the same pass see rng with any bounds it was
                // already cut to.
                switch (rng.hit(pop)) {
                    case NONE:
                        swap.add(pop);
                        break;
                    case MERGE:
                        test.remove(pop);
                        break;
                    case TRIM_THIS:
                        test.add(rng);
                        swap.add(pop);
                        break;
                    case TRIM_THAT:
                        test.add(pop);
                        swap.add(pop);
                        break;
                }
            }
            // Adding rng after the loop moves it to the end of the survivor order.
            swap.add(rng);
            list = swap;
        }
        // The caller's collection is replaced in place, so it must support clear and addAll.
        ranges.clear();
        ranges.addAll(list);
    }

    /**
     * Breaks every range spanning more than one cell into single-cell ranges. Ranges already one
     * cell wide stay in the collection as fixed atoms. For each cell of a wide range, an atom
     * starting at that cell has its concrete values subtracted from the wide range's budget, and
     * the cell is skipped. The remaining budget is spread evenly over the other cells.
     */
    public static final void divide(Collection<Range> ranges) {
        LinkedList<Range> dst = new LinkedList<>();
        LinkedList<Range> src = new LinkedList<>();
        LinkedList<Range> tmp = new LinkedList<>();
        //pick up non[0,*] for master divide
        Iterator<Range> itr = ranges.iterator();
        while (itr.hasNext()) {
            Range rng = itr.next();
            // Removing through the iterator leaves only single-cell ranges for the atom lookup
            // below, and requires the collection to support removal. Cells made from earlier wide
            // ranges wait in dst, so they are not subtracted here. Only the first atom found at a
            // cell is subtracted.
            if (rng.stb > rng.sta) {
                src.add(rng);
                itr.remove();
            }
        }
        while (!src.isEmpty()) {
            Range rng = src.pollFirst();
            int max = rng.max;
            int min = rng.min;
            for (int s = rng.sta; s <= rng.stb; s++) {
                boolean skip = false;
                for (Range atom : ranges) {
                    if (atom.sta == s) {
                        //self or finals' gens
                        if (atom.min != Plot1.PSV) {
                            min -= atom.min;
                        }
                        if (atom.max != Plot1.PSV) {
                            max -= atom.max;
                        }
                        skip = true;
                        break;
                    }
                }
                if (skip) {
                    continue;
                }
                // The range's own min and max are placeholders that the allot step below
                // overwrites, unless they are dynamic.
                tmp.add(new Range(s, s, rng.min, rng.max));
            }
            //allot - kill '-1'
            int i = 0;
            // Cumulative split, so the n parts sum exactly to the budget: min 10 over n 3 gives 3,
            // then 6 - 3 = 3, then 10 - 6 = 4. When atoms hold every cell, n is 0 and the loop
            // body never runs. pollFirst empties tmp for the next wide range.
            int n = tmp.size();
            while (null != (rng = tmp.pollFirst())) {
                if (rng.min != Plot1.PSV) {
                    rng.min = (min * (i + 1) / n) - (min * i / n);
                } else {
                    //dynamic
                    rng.min = Plot1.PSV;
                }
                if (rng.max != Plot1.PSV) {
                    rng.max = (max * (i + 1) / n) - (max * i / n);
                } else {
                    //dynamic
                    rng.max = Plot1.PSV;
                }
                dst.add(rng);
                i++;
            }
        }
        // Among single cells, hit can only merge two on the same cell or return NONE, so this
        // joins cells produced from different wide ranges. dst holds no cell an atom starts at, so
        // adding it back puts no new range on an atom's cell.
        reduce(dst);
        ranges.addAll(dst);
    }

    /**
     * Replaces each dynamic value in place. A PSV min becomes 0, and a PSV max becomes the min,
     * read after the min was resolved. So min PSV with max PSV ends as 0 and 0, and min 5 with max
     * PSV ends as 5 and 5.
     */
    public static final void resolve(Collection<Range> ranges) {
        for (Range r : ranges) {
            if (r.min == Plot1.PSV) {
                r.min = 0;
            }
            if (r.max == Plot1.PSV) {
                r.max = r.min;
            }
            //no dynamic now
        }
    }


}
