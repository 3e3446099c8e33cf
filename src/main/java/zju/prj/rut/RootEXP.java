/*
 * Explorer for the root project. When a direct child project of the root is looked at, it becomes
 * the active project. If the project returned as previously active differs from it, the old one's
 * actions are taken off the window and the new one's are put on.
 */
package zju.prj.rut;

import zju.prj.Project;
import zju.prj.def.VoidEXP;
import zju.tree.Tree;

public class RootEXP extends VoidEXP<RootPrj> {
    private static final long serialVersionUID = 4975680603914925045L;
    
    public RootEXP(RootPrj project) {
        super(project);
    }

    public void onLook(Tree tree) {
        super.onLook(tree);
        if((tree instanceof Project) && tree.getMom() == getMaster()) {
            Project newProj = (Project)tree;
            Project oldProj = getMaster().setActiveProject(newProj);
            
            // dependent ACT and GUI components update
            if(oldProj != newProj) {
                if(oldProj != null) oldProj.getAct().dependGui();
                newProj.getAct().appendGui(getMaster().getGui());
            }
        }
    }
}
