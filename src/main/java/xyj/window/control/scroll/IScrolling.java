/*
 * Receives a scroll position as x and y values.
 */
package xyj.window.control.scroll;

public interface IScrolling {
	void scroll(float x, float y);
}
