/*
 * Holds a reference to a master object, set at construction or later; the no-argument constructor
 * leaves it null.
 */
package zju.acs;

/**
 * 依赖于某一个实体的实体，甚至不能独立存在。
 * @param <M> 附属的主体宿主类名
 */
public class BaseAccessory<M> implements Accessory<M> {
	private static final long serialVersionUID = -1195136619575972176L;
	protected M master;
	public BaseAccessory(M m){
		master = m;
	}
	public BaseAccessory(){
		master = null;
	}
	public M getMaster(){
		return master;
	}
	public void setMaster(M m){
		master = m;
	}
}
