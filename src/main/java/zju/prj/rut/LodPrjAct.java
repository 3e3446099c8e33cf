/*
 * Loads a saved project into the root. A dialog picks a home and a name, and the '.project' binary
 * in that folder, resolved through FileUtil.user, is deserialized. Its property base is set to
 * that folder and its properties are read from there. The project is then added to the root, and
 * selected and expanded in the explorer. A failure while reading or adding, including a name clash
 * in RootPrj.add, is only logged.
 */
package zju.prj.rut;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.Action;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.bas.BasPrjAct;
import zju.prj.dlg.PrjLodDlg;
import zju.utl.Debug;
import zju.utl.PropUtil;

public class LodPrjAct extends BasPrjAct<RootPrj>{
    public LodPrjAct(RootPrj project) {
        super(project);
        putValue(Action.NAME, "Load");
        putValue(Action.SHORT_DESCRIPTION, "Load current project.");
    }

    public void actionPerformed(ActionEvent e) {
        PrjLodDlg<RootPrj> dialog = new PrjLodDlg<RootPrj>(project);
        dialog.setVisible(true);
        if(!dialog.accepted()) return;
        try {
            Project loaded = null;
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            // For example, home 'a' and name 'b' give 'a/b/.project' before FileUtil.user resolves
            // it.
            String path = FileUtil.user(String.format("%s/%s/.project", dialog.home(), dialog.name()));
            fis = new FileInputStream(path);
            try {
                ois = new ObjectInputStream(fis);
                loaded = (Project)ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            // its settings are read from and saved into its own folder
            PropUtil.setBase(loaded, new java.io.File(path).getParent());
            PropUtil.set(loaded, PropUtil.load(loaded));
            project.add(loaded);
            project.getExp().select(loaded);
            project.getExp().expand(loaded);
        } catch (Exception exp) {
            Debug.logExp(exp);
        }
    }
}
