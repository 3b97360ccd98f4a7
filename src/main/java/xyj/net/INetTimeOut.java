package xyj.net;

/**
 * 网络超时接口
 * 
 */
public interface INetTimeOut {
	/**
	 * 
	 * @return boolean  true 资源已经清理,false  还没有处理完成
	 */
	public boolean timeOut();
}
