package zju.acs;

import java.io.Serializable;

/**
 * 依赖于某一个实体的实体，甚至不能独立存在。
 * @param <M> 附属的主体宿主类名
 */
public interface Accessory<M> extends Serializable {
	/**
	 * The host entity that this accessory depends on and cannot exist without.
	 */
	public M getMaster();
	public void setMaster(M m);
}
