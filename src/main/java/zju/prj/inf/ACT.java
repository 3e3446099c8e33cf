package zju.prj.inf;

import javax.swing.Action;

import zju.acs.Accessory;
import zju.prj.Project;

/**
 * 
 * A project action link this project and its graphic user interface. 
 * An ACT supply menu and tool bar item for {@code GUI}.
 * <p>
 * Analogous to {@code JComponent}, an {@code ACT} contains actions that will attach to {@code GUI}.
 * Each action should be added by calling {@code addAction(String, Class, boolean)} sequencely, the {@code String} specifies name of action.
 * 
 * 
 * @see GUI
 * @see ProjectAction
 */
public interface ACT<P extends Project> extends Accessory<P> {
    public void appendGui(GUI<?> gui);
    public void dependGui();
    public void addAction(String name, Class<? extends ProjectAction<P>> action, boolean en);
    public Action getAction(String name);
}
