/*
 * Links sender failures to a ChatView. A missing private-chat target opens selection from recent
 * contacts, and each failure code is shown as a numbered ChatView tip.
 */
package xyj.game.square.chat.sender;

import xyj.game.square.chat.ChatView;

public class CityChatSender extends ChatSender {

	private ChatView mChatView;

	public CityChatSender(ChatView chatView) {
		super();
		this.mChatView = chatView;
	}

	@Override
	protected void sendError(int result) {
		super.sendError(result);
		if (result == SEND_NO_SEND_NAME) {// 密聊但是没有指定要召给谁
			mChatView.selectContactRoleFromRecentlyRoles();
		}
	}

	@Override
	protected void tipMessage(int result) {
		// SEND_SUCCESS and unknown codes show no tip.
		switch (result) {
		case SEND_EMPTY:
			ChatView.tipMessage(2);
			break;

		case SEND_NO_SEND_NAME:
			ChatView.tipMessage(4);
			break;

		case SEND_NOT_HAS_LABA:
			ChatView.tipMessage(3);
			break;
		case SEND_NOT_GUILD:
			ChatView.tipMessage(1);
			break;
		default:
			break;
		}
	}
}
