/*
 * Receives the index before and after a slide tab change.
 */
package xyj.window.control.scroll.slidetab;

public interface IOnSlideTabChangeListener {

	public void onSlideTabChangeListener(int beforeIndex, int afterIndex);
}
