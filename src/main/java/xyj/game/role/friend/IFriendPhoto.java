/*
 * Callbacks a friend photo page provides for its widget and buttons.
 */
package xyj.game.role.friend;

import xyj.window.uieditor.widget.UEWidget;

public interface IFriendPhoto {
	UEWidget getPhotoUEWidget();

	// 本人页
	boolean isMySelf();

	// 设置按钮状态
	void setButtonIcon();
}
