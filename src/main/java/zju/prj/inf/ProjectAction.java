/*
 * A Swing action owned by a project, carrying a path string and fixed icon sizes for tool bar and
 * menu.
 */
package zju.prj.inf;

import javax.swing.Action;

import zju.acs.Accessory;
import zju.prj.Project;

public interface ProjectAction <P extends Project> extends Action, Accessory<P> {
    public static final int TOOL_ICON_SIZE = 32;
    public static final int MENU_ICON_SIZE = 24;
    
    public String getPath();
    public void setPath(String path);
}
