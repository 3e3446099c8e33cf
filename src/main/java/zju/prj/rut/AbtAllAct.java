/*
 * The root project's About action; all of its behaviour comes from AbtAct.
 */
package zju.prj.rut;

import zju.prj.bas.AbtAct;

public class AbtAllAct extends AbtAct<RootPrj> {

    public AbtAllAct(RootPrj project) {
        super(project);
    }

}
