/*
 * A callback contract for refreshing an icon from an item ID.
 */
package xyj.game.commonui.items;

public interface IUpdateIcon {
	public void updateIcon(int itemID);
}
