/*
 * The Save action: writes every direct sub project of the root through RootPrj.save, which skips
 * BadPrj instances and stores each binary and its properties in the project's home.
 */
package zju.prj.rut;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import zju.prj.Project;
import zju.prj.bas.BasPrjAct;
import zju.tree.Trees;

public class SavAllAct extends BasPrjAct<RootPrj>{
    public SavAllAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "Save");
        putValue(Action.SHORT_DESCRIPTION, "Save all projects.");
    }

    public void actionPerformed(ActionEvent e) {
        for(Project subprj : Trees.kids(project, Project.class)) project.save(subprj);
    }
}
