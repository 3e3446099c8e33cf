/*
 * Project that RootPrj puts in place of a saved binary that cannot be deserialized; it reports no
 * window and keeps a VoidACT as its action set.
 */
package zju.prj.rut;

import zju.prj.bas.BasePrj;
import zju.prj.def.VoidACT;
import zju.prj.inf.ACT;
import zju.prj.inf.GUI;

public class BadPrj extends BasePrj {
    private final ACT<BadPrj> badAct = new VoidACT<BadPrj>(this);
    public GUI<?> getGui() { return null; }
    public ACT<?> getAct() { return badAct; }
}
