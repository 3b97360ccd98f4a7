/*
 * Maps a selection flag to the list button that should appear selected.
 */
package xyj.window.control.scroll;

import xyj.window.control.button.Button;

public interface IListItemSelected {
	Button listItemSelected(int flag);
}
