/*
 * Renames the active sub project. Its home folder is moved to the new name under the root's home;
 * its name, home and property base are updated; and its '.project' binary is rewritten in the new
 * folder. The project is detached from the root while this runs and is reattached in the finally
 * block whatever happens. Errors are logged rather than thrown.
 */
package zju.prj.rut;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.Action;

import zju.prj.bas.BasPrjAct;
import zju.prj.dlg.MovPrjDlg;
import zju.utl.Debug;
import zju.utl.PropUtil;

public class MovPrjAct extends BasPrjAct<RootPrj> {
    public MovPrjAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "Move");
        putValue(Action.SHORT_DESCRIPTION, "Move current project.");
    }

    public void actionPerformed(ActionEvent e) {
        if(project.getActiveProject() == null) return;
        
        MovPrjDlg dialog = new MovPrjDlg(project);
        dialog.setProjectName(project.getActiveProject().getName());
        dialog.setVisible(true);
        if(!dialog.accepted()) return;
        
        try {
            project.getActiveProject().setMom(null);   // break the tie
            ObjectOutputStream oos = null;
            FileOutputStream fos = null;
            
            // move project directory
            Path oldHome = Paths.get(project.getActiveProject().getHome());
            Path newHome = Paths.get(project.getHome(), dialog.getProjectName());
            // REPLACE_EXISTING lets the move overwrite the target path. If the move throws, the
            // name, home and binary stay untouched, but the project is still reattached.
            Files.move(oldHome, newHome, StandardCopyOption.REPLACE_EXISTING);
            System.out.printf("Project '%s' moved to '%s'.", oldHome, newHome);
            
            // modify project attribute
            project.getActiveProject().setName(dialog.getProjectName());
            project.getActiveProject().setHome(newHome.toString());
            PropUtil.setBase(project.getActiveProject(), newHome.toString());
            
            // save binary
            Path binary = Paths.get(newHome.toString(), ".project");
            fos = new FileOutputStream(binary.toFile());
            try {
                oos = new ObjectOutputStream(fos);
                oos.writeObject(project.getActiveProject());
                oos.close();
            } finally {
                fos.close();
            }
        } catch (Exception exp) {
            Debug.logExp(exp);
        } finally {
            project.getActiveProject().setMom(project);
        }
    }
}
