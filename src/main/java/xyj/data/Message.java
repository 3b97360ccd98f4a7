/*
 * Holds one chat message with its channel, sender id and name, logging each creation through
 * Debug. getChatMsg prefixes the text with the bracketed channel name, and msgChange passes text
 * through ChatExpression to apply expression styles.
 */
package xyj.data;

import com.qq.engine.utils.Debug;

import xyj.game.square.chat.ChatChannel;
import xyj.game.square.chat.expression.ChatExpression;

public class Message {
	protected byte channel;
	protected int senderID;
	protected String senderName;
	protected String chatMsg;

	public Message(byte channel, int senderID, String senderName, String msg) {
		this.channel = channel;
		this.senderID = senderID;
		this.senderName = senderName;
		this.chatMsg = msg;
		Debug.i(this, "  create  channel=", channel, "  senderID=", senderID,
				"  sendername=", senderName, "  msg=" + msg);
	}

	public byte getChannel() {
		return channel;
	}

	public String getChatMsg() {
		String s = "";
		// Channel -1 returns the raw text; otherwise channel 2 with text hi gives "[" +
		// ChatChannel.getName(2) + "]hi".
		if (channel == -1) {
			return chatMsg;
		} else {
			s = "[" + ChatChannel.getName(channel) + "]";
		}

		return s + chatMsg;
	}

	public static String msgChange(String str) {
		String msg = str;
		return ChatExpression.getInstance().getExpStyles(msg);

	}

	public String getSenderName() {

		return senderName;
	}

	public int getSenderId() {
		return senderID;

	}
}
