/*
 * Keeps the chat history in a lazily created singleton. addMessage appends a message, trims the
 * oldest entries past MAX_COUNT and raises the update flag, which ChatMsgListView polls and
 * clears. getCurrentFilterMessage returns a new list that holds only the messages whose channel
 * passes ChatChannel.checkChannelMsgShow.
 */
package xyj.game.square.chat.msg;

import java.util.ArrayList;

import xyj.data.Message;
import xyj.game.square.chat.ChatChannel;

/**
 * 聊天
 */
public class ChatMessages {

	private short MAX_COUNT = 50;

	private ArrayList<Message> list = new ArrayList<Message>();

	private Message selectedMessage;

	private boolean update;

	private static ChatMessages instance;

	// 选中聊天面板时获取角色message
	private Message chatSelectMsg;

	// 获取聊天单件实例
	public static ChatMessages getInstance() {
		if (instance == null) {
			instance = new ChatMessages();
		}
		return instance;
	}

	public void updateRect(int size) {

	}

	// 添加message
	public void addMessage(Message msg) {
		list.add(msg);
		updateMsg();
		// The flag is raised after trimming, so a reader sees the list already capped.
		update = true;
	}

	// 清空消息
	public void removeMessages() {
		list.clear();
	}

	// 更新消息数
	protected void updateMsg() {
		// Removing from the front drops the oldest first, so adding a 51st message removes index 0
		// and leaves 50.
		while (list.size() > MAX_COUNT) {
			list.remove(0);
		}
	}

	// 取消选中MESSAGE
	public void cancelSelected() {
		selectedMessage = null;
	}

	public void init() {
	}

	// 获取满足过滤条件的信息
	public ArrayList<Message> getCurrentFilterMessage() {
		ArrayList<Message> msges = new ArrayList<Message>();

		for (Message msg : list) {
			boolean ok = canShow(msg);

			if (ok) {
				msges.add(msg);
			}
		}

		return msges;
	}

	// 取当前选中MESSAGE
	public Message getSelectedMessage() {
		return selectedMessage;
	}

	// 选中聊天面板时获取角色message
	public Message getChatSelectMsg() {
		return chatSelectMsg;
	}

	// 选中聊天面板时获取角色message
	public void setChatSelectMsg(Message chatSelectMsg) {
		this.chatSelectMsg = chatSelectMsg;
	}

	// 获取消息总个数
	public int size() {
		return list.size();
	}

	// 清理
	public void clean() {
		list.clear();
		instance = null;
	}

	public boolean canShow(Message msg) {
		return ChatChannel.checkChannelMsgShow(msg.getChannel());
	}

	public Message getByIndex(int i) {
		return list.get(i);
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

}
