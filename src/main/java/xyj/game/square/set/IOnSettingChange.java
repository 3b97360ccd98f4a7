/*
 * Callback that receives the integer key of a changed setting.
 */
package xyj.game.square.set;

public interface IOnSettingChange {

	void onSettingChange(int key);
}
