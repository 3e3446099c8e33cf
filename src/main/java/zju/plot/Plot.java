package zju.plot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import zju.acs.Accessory;
import zju.tree.Tree;

/**
 * Drawing side of a tree node: content area, local transform, margin, background and vertical
 * flip.
 */
public interface Plot<S extends Tree> extends Accessory<S>, Serializable {

	int cx();
	int cy();
	int cw();
	int ch();
	double tx();
	double ty();
	double rt();
	double sx();
	double sy();
	int mg();
	Color bg();
	boolean fy();

	/**
	 * Draw itself on the global context, applying its own transform
	 * @param context
	 */
	void world(Graphics2D context);
	
	/**
	 * Draw itself on a local context
	 * @param context
	 */
	void local(Graphics2D context);
	
	/**
	 * Draw the whole plot including margin and background, e.g. for display or export as file
	 * @param context
	 */
	void go(Graphics context);
	
	/**
	 * scale relative to global
	 */
	double uy();
	double ux();
}
