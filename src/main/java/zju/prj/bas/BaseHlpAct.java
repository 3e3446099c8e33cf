/*
 * Opens the project's help document with the desktop's default application. The action is named
 * "<project> Help" from the project class's ClassTip text or simple name, and each run loads that
 * class's properties and opens the file named by help_file, logging any IOException.
 */
package zju.prj.bas;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Action;

import zju.ano.ClassTip;
import zju.prj.Project;
import zju.utl.Debug;
import zju.utl.PropUtil;

/**
 * Show the help of the project.
 * <p>
 * Note: property 'help_file' should be set in the project's properties.
 */
public class BaseHlpAct<P extends Project> extends BasPrjAct<P> {

	public BaseHlpAct(P project) {
		super(project);
		String pname = project.getClass().isAnnotationPresent(ClassTip.class) ?
				project.getClass().getAnnotation(ClassTip.class).text() :
				project.getClass().getSimpleName();
		putValue(Action.NAME,  pname + " Help");
		putValue(Action.SHORT_DESCRIPTION, "Help");
	}
	

	@Override
	public void actionPerformed(ActionEvent ae) {
		Properties props = PropUtil.load(project.getClass());
		String path = props.getProperty("help_file");
		File pdfFile = new File(path);
		try {
			Desktop.getDesktop().open(pdfFile);
		} catch (IOException e) {
			Debug.logExp(e);		
		}
	}
}
