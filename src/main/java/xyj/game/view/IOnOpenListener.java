/*
 * Callback that SystemOpenManager.open invokes with the entry it has just opened.
 */
package xyj.game.view;

public interface IOnOpenListener {

	void onOpenListener(SystemOpenVo sov );
}
