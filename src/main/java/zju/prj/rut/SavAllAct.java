package zju.prj.rut;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import zju.prj.bas.BasPrjAct;

public class SavAllAct extends BasPrjAct<RootPrj>{
    public SavAllAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "Save");
        putValue(Action.SHORT_DESCRIPTION, "Create new project.");
    }

    public void actionPerformed(ActionEvent e) {
    }
}
