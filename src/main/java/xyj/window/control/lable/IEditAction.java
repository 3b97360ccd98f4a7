/*
 * Callback receiving a keyboard action id and the edited text.
 */
package xyj.window.control.lable;

/**
 * editText键盘动作回调

 *
 */

public interface IEditAction {

    void onEditAction(int actionId, String text);
}
