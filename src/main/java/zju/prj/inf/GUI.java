/*
 * An abstract application window bound to one project. Subclasses supply the menu bar, the tool
 * bar, and the placing and removal of views. The base registers itself as its own window listener,
 * so opening the window marks the project open and a closed window marks it closed; it ignores all
 * other window events.
 */
package zju.prj.inf;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import zju.acs.Accessory;
import zju.prj.Project;

public abstract class GUI<P extends Project> extends JFrame implements Accessory<P>, WindowListener {
    private static final long serialVersionUID = 6697222248380439231L;
    private P project;
    
    public abstract JMenuBar menu();
    public abstract JToolBar tool();
    public abstract void deploy(Component perspective, Map<?, ?> constraints);
    public abstract void remove();
    
    public P getMaster() {
        return project;
    }
    
    public void setMaster(P project) {
        this.project = project;
    }
    
    public GUI(P project) {
        this.project = project;
        addWindowListener(this);
    }
    
    public GUI() {
        this(null);
    }

    /**
     * The project must be set by now; with the no-argument constructor, setMaster has to run
     * before the window first opens.
     */
    public void windowOpened(WindowEvent e) {
        project.setOpen(true);
    }

    public void windowClosing(WindowEvent e) {}

    public void windowClosed(WindowEvent e) {
        project.setOpen(false);
    }

    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
}
