package xyj.common;

/**
 * Implementers receive the result and its related object when an action completes.
 */
public interface IEventCallback {
	/**
	 * event事件类型为Action中的OK或CANCEL
	 * @param event
	 * @param obj 事件关联的对像
	 */
	public void eventCallback(EventResult event, Object obj);
}
