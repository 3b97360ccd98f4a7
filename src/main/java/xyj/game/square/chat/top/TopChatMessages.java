/*
 * Keeps one shared queue of pending chat messages and a visibility flag. getInstance creates the
 * instance lazily. clean clears the list and drops the instance, so the next getInstance call
 * starts over with an empty queue.
 */
package xyj.game.square.chat.top;

import java.util.ArrayList;

import xyj.data.Message;

public class TopChatMessages {

	private static TopChatMessages instance;

	private ArrayList<Message> messages;

	private static final int MAX_COUNT = 100;

	/** 是否可以往下走 */
	private boolean canDoNext = true;

	public static TopChatMessages getInstance() {
		if (instance == null) {
			instance = new TopChatMessages();
		}
		return instance;
	}

	public TopChatMessages() {
		messages = new ArrayList<Message>();
	}

	/**
	 * Appends at the tail. When the size reaches 101, the oldest entry at index 0 is removed, so
	 * at most 100 messages stay queued.
	 */
	public void addMessage(Message msg) {
		messages.add(msg);
		if (messages.size() > MAX_COUNT) {
			messages.remove(0);
		}
	}

	public void removeMsg(int index) {
		messages.remove(index);
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	public boolean isCanDoNext() {
		return canDoNext;
	}

	public void setCanDoNext(boolean canDoNext) {
		this.canDoNext = canDoNext;
	}

	public void removeAllMessages() {
		messages.clear();
	}

	public void clean() {
		messages.clear();
		messages = null;
		instance = null;
	}
}
