/*
 * Shows a Plotable's plot as an AWT component: paint hands the graphics to the plot's go, and the
 * preferred size is the content area plus the margin on each side.
 */
package zju.plot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

public class PlotView extends Component {

	private static final long serialVersionUID = -3456056934267946013L;
	
	private String path = System.getProperty("user.home");
	
	public String getPath() {
		return this.path;
	}
	
	public void setPath(String path) {
		// The default path is the user's home folder.
		this.path = new File(path).getPath(); // normalize the path
	}
	
	public PlotView(Plotable dat) {
		setData(dat);
	}
	
	public PlotView() {
		this(null);
	}
	
	public void setData(Plotable data) {
		this.plotable = data;
	}

	public Plotable getData() {
		return this.plotable;
	}

	private Plotable plotable;
	
	@Override
	public void paint(Graphics context) {
		// Data must be set first, because the no-arg constructor leaves it null.
		plotable.plot().go(context);	
	}

	@Override
	public Dimension getPreferredSize() {
		// Example: mg=10 and cw=200 give a width of 220.
		return new Dimension(plotable.plot().mg() * 2 + plotable.plot().cw(), plotable.plot().mg() * 2 + plotable.plot().ch());
	}
}
