/*
 * Uses a 60 showTime and always claims touches after the parent handles them.
 */
package xyj.window.control;

import xyj.window.control.message.MessageItemString;

/**
 * 获得物品描述框
 */
public class MessItem extends MessageItemString {

	public MessItem(String title) {
		super(title);
		this.showTime = 60f;
	}

	public boolean onTouchBegan(int x, int y) {
		super.onTouchBegan(x, y);
		return true;
	}
}
