/*
 * A box inside a tree, whose absolute position is resolved up to a given number of ancestors.
 */
package zju.plot;

import zju.tree.Initializer;
import zju.tree.Tree;

public interface Span extends Tree, Initializer {

	double getX();
	
	double getW();
	
	void setX(double x);
	
	void setW(double w);
	
	double getY();
	
	double getH();
	
	void setY(double y);
	
	void setH(double h);
	
	double y_absolute(int depth);
	
	double x_absolute(int depth);
}
