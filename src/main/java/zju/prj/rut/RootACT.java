/*
 * Registers the root's project actions (New, Load, Save, Move, Drop) and About, in this order,
 * under dotted names; what the flag and the class-less '|_00' entry mean is left to BasACT.
 */
package zju.prj.rut;

import zju.prj.bas.BasACT;

public class RootACT extends BasACT<RootPrj> {
    public RootACT(RootPrj project) {
        super(project);
        
        addAction("Root.Project.New", NewPrjAct.class, true);
        addAction("Root.Project.Lod", LodPrjAct.class, false);
        addAction("Root.Project.Sav", SavAllAct.class, false);
        addAction("Root.Project.Mov", MovPrjAct.class, false);
        addAction("Root.Project.Rmv", RmvPrjAct.class, true);
        addAction("|_00", null, true);
        addAction("Help.About", AbtAllAct.class, false);
    }
}
