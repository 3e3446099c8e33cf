/*
 * Creates a new sub project from a dialog. The chosen class is instantiated through its public
 * no-argument constructor. The project is given a unique name, a home folder under the root's home
 * and a property base there, then added to the root and selected in the explorer. Each failure
 * prints or logs a message and returns before the root is changed.
 */
package zju.prj.rut;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.bas.BasPrjAct;
import zju.prj.dlg.PrjNewDlg;
import zju.utl.Debug;
import zju.utl.PropUtil;

public class NewPrjAct extends BasPrjAct<RootPrj>{

    private static final long serialVersionUID = 7298700190231398830L;

    public NewPrjAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "New");
        putValue(Action.SHORT_DESCRIPTION, "Create new project.");
    }

    public void actionPerformed(ActionEvent e) {
        PrjNewDlg dialog = new PrjNewDlg(project);
        dialog.setVisible(true);
        if(!dialog.accepted()) return;
        
        Class<?> type = dialog.getProjectType();
        Project newPrj = null;
        try { newPrj = (Project)type.getConstructor().newInstance();
        } catch (Exception exp) { Debug.logExp(exp); }
        if(newPrj == null) return;
        
        String name = dialog.getProjectName();
        // A given name that matches an existing project, ignoring case as find does, is refused.
        if(name != null && project.find(name) != null) {
            System.err.printf("A project named '%s' already exists.\n", name);
            return;
        }
        // if project does not specify a name, we use a automatically generated name
        else if(name == null) { 
            // Generated names start from the new object's hash code in hex and count upward until
            // a name is free. For example, class Foo with hash 0x1A tries 'Foo@1A', then 'Foo@1B'
            // if that is taken.
            for(int hash = newPrj.hashCode(); ; hash++) {
                name = String.format("%s@%X", type.getSimpleName(), hash);
                if(project.find(name) != null) {
                     continue;
                } else break;
            }
        }
        // initialize the directory name
        String home = project.getHome() + File.separator + name;
        newPrj.setHome(home);
        newPrj.setName(name);
        if(!FileUtil.isDir(home) && !FileUtil.mkdirs(home)) {
            System.err.printf("Can not create home directory '%s' for project '%s'", home, newPrj);
            return;
        }
        
        // initialze the project property
        PropUtil.setBase(newPrj, home);
        
        // add project to root, explorer display it
        project.add(newPrj);
        project.getExp().select(newPrj);
    }
}
