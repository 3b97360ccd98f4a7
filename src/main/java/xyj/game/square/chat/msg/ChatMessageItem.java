/*
 * Builds one clickable chat row. The message text, after passing through Message.msgChange, goes
 * into a styled label coloured by the message's channel and placed inside a Button that carries
 * the row index. Both the button and the row take the label's height. The item key and role id
 * found in the label's styles are kept on the row.
 */
package xyj.game.square.chat.msg;

import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;

import xyj.data.Message;
import xyj.game.square.chat.ChatChannel;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.button.Button;

public class ChatMessageItem extends Layer {
	private short key;
	private int roleId;
	private Message msg;
	private StylesLable mStylesLable;

	public static ChatMessageItem create(Message msg, float width,
			int index) {
		ChatMessageItem cmi = new ChatMessageItem();
		cmi.init(msg, width, index);
		return cmi;
	}

	/**
	 * The label wraps 20 units narrower than the row, so a width of 400 wraps at 380. The button
	 * and layer sizes follow the label's measured height, so wrapped text makes the row taller.
	 */
	protected void init(Message msg, float width,
			int index) {
		super.init();
		this.msg = msg;
		String str = new StringBuilder().append(msg.getChatMsg()).toString();
		str = Message.msgChange(str);

		Button btn = Button.create(index);
		mStylesLable = StylesLable.create(str, GFont.create(27, ChatChannel.getColor(msg.getChannel())),
				(int) width - 20, 40);
		btn.addChild(mStylesLable);
		btn.setContentSize(width, mStylesLable.getHeight());
		addChild(btn);
		setContentSize(width, mStylesLable.getHeight());
		// ChatMsgListView treats a key above -1 as something to request details for when the row
		// is tapped.
		key = mStylesLable.getStyles().getItemTagItemKey();
		roleId = mStylesLable.getStyles().getItemTagRoleID();
	}

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	public short getKey() {
		return key;
	}

	public void setKey(short key) {
		this.key = key;
	}

	public int getRoleId() {
		return roleId;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
}
