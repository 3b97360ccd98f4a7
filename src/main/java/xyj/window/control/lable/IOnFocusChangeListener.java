/*
 * Callback told when an EditTextLable gains or loses focus.
 */
package xyj.window.control.lable;

/**
 * focus change

 *
 */

public interface IOnFocusChangeListener {

    void onFocusChangeListener(EditTextLable editText, boolean hasFocus);
}
