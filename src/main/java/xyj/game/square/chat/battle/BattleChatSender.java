/*
 * Adapts the generic chat sender to the battle chat view. After the superclass has handled a send
 * error, error code 3 makes the view reopen its recent-contact picker. Result codes 5, 3 and 2
 * each append a tip message to the shared chat message list. Any other code adds nothing here.
 */
package xyj.game.square.chat.battle;

import com.calterel.teendukybansung.R;

import xyj.data.Message;
import xyj.game.square.chat.msg.ChatMessages;
import xyj.game.square.chat.sender.ChatSender;
import xyj.resource.Strings;

public class BattleChatSender extends ChatSender {
	private BattleChatView mChatView;
	
	
	public BattleChatSender(BattleChatView chatView) {
		super();
		mChatView = chatView;
	}

	@Override
	protected void sendError(int error) {
		super.sendError(error);
		switch (error) {
		case 3:
			mChatView.selectContactRoleFromRecentlyRoles();
			break;
		}
	}

	@Override
	protected void tipMessage(int result) {
		Message msg = null;
		switch (result) {
		case 5:
			msg = new Message((byte) 0, 1, "", Strings.format(R.string.chat_tip2, new Object[]{""}));
			ChatMessages.getInstance().addMessage(msg);
			break;
		case 3:
			msg = new Message((byte) 0, 1, "", Strings.getString(R.string.chat_tip6));
			ChatMessages.getInstance().addMessage(msg);
			break;
		case 2:
			msg = new Message((byte) 0, 1, "", Strings.getString(R.string.chat_tip7));
			ChatMessages.getInstance().addMessage(msg);
			break;
		}
	}

}
