/*
 * A tree node of project data that can be redirected to another such node.
 */
package zju.prj.inf;

import zju.tree.Tree;

public interface PrjDat extends Tree {
    public void redirect(PrjDat tree);
}
