package zju.plot;

/**
 * Parent plots reached through this interface supply inherited ux and uy.
 */
public interface Plotable {

	/**
	 * get the instance of Plot which is bound to this object
	 * @return
	 */
	Plot<?> plot();
}
