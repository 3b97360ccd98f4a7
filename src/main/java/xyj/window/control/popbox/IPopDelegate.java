/*
 * Listener interface that PopDelegates calls when pop is broadcast.
 */
package xyj.window.control.popbox;

public interface IPopDelegate {
	void pop();
}
