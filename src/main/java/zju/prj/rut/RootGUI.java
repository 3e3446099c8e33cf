/*
 * The root's main window, built on VoidGUI with nothing added of its own.
 */
package zju.prj.rut;

import zju.prj.def.VoidGUI;

public class RootGUI extends VoidGUI<RootPrj> {
    private static final long serialVersionUID = -2889860469994548935L;

    public RootGUI(RootPrj project) {
        super(project);
    }
}
