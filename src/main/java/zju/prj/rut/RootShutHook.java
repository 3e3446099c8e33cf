/*
 * Shutdown-hook thread that closes the root project, and with it saves every sub project, as the
 * JVM exits.
 */
package zju.prj.rut;

public class RootShutHook extends Thread {
    private RootPrj project;
    public RootShutHook(RootPrj project) {
        this.project = project;
    }
    
    public void run() {
        project.setOpen(false);
    }
}
