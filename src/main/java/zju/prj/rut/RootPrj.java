/*
 * The application's root project. It builds its own action set, window and explorer, reads its
 * home folder from stored settings or a first-run dialog, and registers a shutdown hook. Opening
 * scans each folder under home for the property file of a configured class and adds the project
 * found there, either by deserializing its '.project' binary or by creating a fresh instance. The
 * root tracks one active sub project whose actions are shown on the window. Closing closes and
 * saves every sub project and then exits. main constructs the root, initializes it and shows the
 * window, whose opening opens the root.
 */
package zju.prj.rut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import zju.file.FileUtil;
import zju.prj.Project;
import zju.prj.def.VoidPrj;
import zju.prj.dlg.RutIniDlg;
import zju.stream.ViewablePrintStream;
import zju.tree.Trees;
import zju.utl.Debug;
import zju.utl.PropUtil;
import zju.view.Viewable;

/**
 * The RootPrj is the root project in an application.
 * <p>
 * The RootPrj keeps currently active sub project.
 * <p>
 * The active sub project is changeable, shall it changed,
 * the RootPrj will call {@code ACT.dependGui()} of old active project to remove
 * its gui components from gui, and call {@code ACT.appendGui(GUI)} of new 
 * active project.
 *  
 * @see zju.prj.Project
 * @see zju.prj.inf.EXP
 * @see zju.prj.inf.ACT
 * @see zju.prj.inf.GUI
 * 
 */
public class RootPrj extends VoidPrj implements Project {
    private static final long serialVersionUID = 2868393281150195542L;
    /**
     * Project classes named in the 'classes' property, filled each time the root opens; an entry
     * whose class fails to load stays null.
     */
    protected Class<?>[] classes = null;
    
    public RootGUI getGui() {
        return (RootGUI)super.getGui();
    }
    
    public RootACT getAct() {
        return (RootACT)super.getAct();
    }
    
    public RootPrj() {
        // set project executable
        super.setAct(new RootACT(this));
        super.setGui(new RootGUI(this));
        super.setExp(new RootEXP(this));
        
        // nothing is happend unless a home is set
        Properties properties = PropUtil.load(RutIniDlg.class);
        boolean skip = Boolean.valueOf(properties.getProperty("skip", "false"));
        home = properties.getProperty("home");
        // The stored home is used only when 'skip' is true and the home is non-blank; a missing or
        // blank home forces the dialog even if skip was saved as true.
        if(home == null || home.trim().isEmpty()) skip = false;
        
        // project should be set for first time, so a dialog must allow use to make choices
        if(!skip) {
            RutIniDlg dialog = new RutIniDlg(this);
            dialog.setVisible(true);
            if(dialog.accepted()) home = dialog.getRootHome();
            else {
                System.err.printf("Warnning: Home directory is not set, root not opened.\n");
                // Cancelling the first-run dialog ends the program with status 0.
                System.exit(0);
            }
        }
        // The hook closes the root when the JVM exits; setOpen(false) then skips System.exit
        // because it runs on the hook thread.
        Runtime.getRuntime().addShutdownHook(new RootShutHook(this));
    }
    
    /** Starts the application: the root project with its main window. */
    public static void main(String[] args) {
        RootPrj root = new RootPrj();
        root.initialize(0);
        root.getGui().setVisible(true);
    }
    
    public Class<?>[] classes() {
        return classes;
    }
    
    /**
     * Keeps the last project set active even after that project is removed; the getter returns
     * null once has() is false for it.
     */
    private Project activeProject = null;
    // a project removed from the root is active no more
    public Project getActiveProject() { return has(activeProject) ? activeProject : null; }
    /**
     * Swaps the active project only if the given project is a kid of this root. The old project's
     * actions leave the window before the new one's are added, and the previous active project,
     * possibly null, is returned. A project that is not a kid gets a warning, and the method
     * returns null.
     */
    public Project setActiveProject(Project project) {
        if(project == null) throw new NullPointerException("Must specify a non-null project.");
        
        Project current = null;
        if(has(project)) {
            if(activeProject != null) activeProject.getAct().dependGui();
            current = activeProject;
            activeProject = project;
            if(activeProject != null) activeProject.getAct().appendGui(getGui());
        } else System.err.printf("Warnning: '%s' is not a sub project of this root.\n", project, this);
        return current;
    }
    /**
     * Does the same swap by name, ignoring case; the first kid whose name matches wins, and with
     * no match the method warns and returns null.
     */
    public Project setActiveProject(String name) {
        Project current = null;
        for(Project project : Trees.kids(this, Project.class)) {
            if(project.getName().equalsIgnoreCase(name)) {
                if(activeProject != null) activeProject.getAct().dependGui();
                current = activeProject;
                activeProject = project;
                if(activeProject != null) activeProject.getAct().appendGui(getGui());
                return current;
            }
        }
        System.err.printf("Warnning: a project named '%s' does not exist.\n", name);
        return current;
    }
    
    /**
     * Case-insensitive lookup among direct child projects; returns the first match, or null.
     */
    public Project find(String name) {
        for(Project project : Trees.kids(this, Project.class)) {
            if(project.getName().equalsIgnoreCase(name)) return project;
        }
        return null;
    }
    
    /**
     * Names are unique ignoring case. Adding 'Demo' when 'demo' exists throws
     * IllegalArgumentException, and a null or blank name throws NullPointerException. The
     * lowercased name only feeds the message.
     */
    public <T extends Project> boolean add(T project) {
        if(project == null) throw new NullPointerException("Must specify a non-null project.");
        if(project.getName() == null || project.getName().trim().isEmpty()) {
            throw new NullPointerException("New project must hava a valid name.");
        }
        String projectName = project.getName().toLowerCase();
        
        Project current = find(project.getName());
        if(current != null) {
            throw new IllegalArgumentException(String.format(
                "A %s named '%s' already exist.", current.getClass().getName(), projectName));
        }
        return super.add(project);
    }
    
    /**
     * Removes a project by case-insensitive name and returns what the base rmv returns; when no
     * project matches, it warns and returns null.
     */
    public Project rmv(String name) {
        Project project = find(name);
        if(project != null) { 
            project = rmv(project);                
        }
        else System.err.printf("Warnning: a project named '%s' does not exist.\n", name);
        return project;
    }
    
    public Project rmv(Project proj) {
        return super.rmv(proj);
    }
    
    /** Redirects standard output and error to a log view deployed on the GUI. */ 
    public void initialize(int step) {
        super.initialize(step);
        // Output and error share one viewable stream wrapping the previous standard output, and
        // its view is deployed as the LOG screen.
        ViewablePrintStream logStream = new ViewablePrintStream(System.out);
        System.setOut(logStream);
        System.setErr(logStream);
        getGui().deploy(logStream.view(), Viewable.Site.INFO, "LOG", null, "I am the LOG screen!");
    }
    
    /**
     * Opening does nothing if the root is already open. Otherwise it creates the home folder when
     * missing, exiting on failure, normalizes it, loads the configured classes and scans the
     * subfolders of home.
     */
    public void setOpen(boolean open) {
        if(open) {
            if(isOpen()) return;
            
            File dir = new File(home);
            if(!dir.isDirectory()) {
                System.out.printf("Create home directory '%s'", home);
                try{
                    if(!dir.mkdirs()) throw new IOException("Cannot create " + home);
                } catch (Exception e) {
                    Debug.logExp(e);
                    System.exit(0);
                }
            }
            setHome(FileUtil.normalize(home));
            
            Properties config = PropUtil.load(getClass());
            // The 'classes' property is a colon-separated list of class names; for example,
            // 'a.B:c.D' gives two entries. With the property missing, the split yields one empty
            // name, whose load fails and is logged.
            String[] names = config.getProperty("classes", "").split(":");
            classes = new Class<?>[names.length];
            for(int i = 0; i < names.length; i++) {
                try {
                    classes[i] = Class.forName(names[i]);
                } catch (ClassNotFoundException e) {
                    Debug.logExp(e);
                }
            }
            
            // Only directories are scanned, and each is checked once per configured class.
            for(File sub : dir.listFiles()) if(!sub.isFile()) {
                for(Class<?> clazz : classes) {
                    // skip classes that could not be loaded
                    if(clazz == null) continue;
                    // For class a.B in folder p/x, this checks for p/x/a/B followed by
                    // PropUtil.SUFFIX.
                    String prop = sub.getPath() + File.separator + clazz.getName().replace('.', File.separatorChar) + PropUtil.SUFFIX;
                    if(FileUtil.exists(prop)) {
                        try {
                            File binary = new File(sub.getPath() + File.separator + ".project");
                            Project project = null;
                            // A saved binary is preferred; one that is incompatible or of the
                            // wrong type becomes a BadPrj, which skips loading properties. Without
                            // a binary, the class is instantiated fresh.
                            if(binary.exists()) {
                                FileInputStream fis = new FileInputStream(binary);
                                ObjectInputStream ois = new ObjectInputStream(fis);
                                try {
                                    project = (Project)ois.readObject();
                                } catch (InvalidClassException | ClassCastException e) {
                                    System.err.println(e);
                                    project = new BadPrj();
                                }
                                fis.close();
                                ois.close();
                            }
                            else project = (Project)clazz.newInstance();
                            if(!(project instanceof BadPrj)) {
                                PropUtil.setBase(project, sub.getPath());
                                Properties projectProperties = PropUtil.load(project);
                                PropUtil.set(project, projectProperties);
                            }
                            // The folder's name and path replace whatever name and home were
                            // stored in the binary.
                            project.setName(sub.getName());
                            project.setHome(sub.getPath());
                            add(project);
                        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | IOException e) {
                            Debug.logExp(e);
                        }
                    }
                }
            }
            // Making the first kid active also puts its actions on the window.
            if(getNumKid() > 0) setActiveProject((Project)getHead());
            super.setOpen(true);
        } // end if open
        else {
            if(!isOpen()) return;
            
            // Each sub project is closed before it is saved; all kids are then cleared before the
            // base marks the root closed.
            for(Project subprj : Trees.kids(this, Project.class)) {
                subprj.setOpen(false);
                save(subprj);
            }
            
            clear();
            super.setOpen(false);
            // exit blocks forever inside a shutdown hook, where the program is ending anyway
            if(!(Thread.currentThread() instanceof RootShutHook)) System.exit(0);
        }
    }
    
    /** Saves a sub project as closing does: its binary '.project' and its properties. */
    public void save(Project subprj) {
        // A BadPrj is never written, so its unreadable binary on disk is left as it was.
        if(subprj instanceof BadPrj) return;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            subprj.setMom(null);   // break the tie
            Path binary = Paths.get(subprj.getHome(), ".project");
            fos = new FileOutputStream(binary.toFile());
            oos = new ObjectOutputStream(fos);
            oos.writeObject(subprj);
        } catch (IOException exp) {
            Debug.logExp(exp);
        } finally {
            // The tie to the root is restored even when writing the binary fails.
            subprj.setMom(this);
            try {
                if(oos != null) oos.close();
                if(fos != null) fos.close();
            } catch (IOException ex) {
            }
        }
        // save and close project property
        Map<Object, Object> properties = PropUtil.get(subprj);
        // Properties are saved even if the binary write failed, since that exception is only
        // logged.
        PropUtil.save(subprj, properties);
    }
}
