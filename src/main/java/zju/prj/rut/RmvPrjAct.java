/*
 * Deletes the active sub project after an OK on a warning dialog. Its actions are taken off the
 * window, and it is closed and removed from the root. A neighbouring project becomes active, and
 * finally its home folder is deleted from disk.
 */
package zju.prj.rut;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.bas.BasPrjAct;

public class RmvPrjAct extends BasPrjAct<RootPrj> {
    public RmvPrjAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "Drop");
        putValue(Action.SHORT_DESCRIPTION, "Remove selected project.");
    }

    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        // get project to delete
        Project rmvproj = project.getActiveProject();
        if(rmvproj == null) return;
        String prjHome = rmvproj.getHome();
        
        // deploy a dialog to confirm the action
        Component owner = project.getGui();
        String msg = String.format("Delete project '%s'?", rmvproj.getName());
        String cap = "project deletion confirmation.";
        int opt = JOptionPane.CANCEL_OPTION;
        opt = JOptionPane.showConfirmDialog(owner, msg, cap, opt, JOptionPane.WARNING_MESSAGE);
        if(opt != JOptionPane.OK_OPTION) return;
        
        // dependent delete
        rmvproj.getAct().dependGui();
        rmvproj.setOpen(false);
        Project atvproj = null;
        // The index is read before removal so that the kid sliding into that slot becomes active.
        // For example, removing the second of three makes the old third active; removing the last
        // falls back to the new last; an empty root sets nothing active.
        int index = project.getKid().indexOf(rmvproj);
        project.rmv(rmvproj);
        if(project.getKid().size() > index) 
            atvproj = (Project)project.getKid().get(index);
        else if(!project.getKid().isEmpty()) 
            atvproj = (Project)project.getKid().get(project.getKid().size()-1);
        else
            atvproj = null;
        if(atvproj != null) {
            project.setActiveProject(atvproj);
            project.signify(atvproj);
        }
        System.out.printf("Delete project directory '%s'.\n", prjHome);
        FileUtil.rmdir(prjHome);
    }    
}
