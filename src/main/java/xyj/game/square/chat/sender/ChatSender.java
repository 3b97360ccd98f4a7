/*
 * Checks and sends chat text on one channel, optionally with an attached item. send runs
 * checkSend. Text alone goes out straight away with message index -1. With an item, send first
 * asks the server to register it through reqSendProp and shows a waiting indicator. doing, polled
 * with a frame time, notices the handler's sendPropEnable flag, sends the text with the returned
 * msgIndex and cancels the indicator. Failure codes go to sendError and, if requested, tipMessage,
 * which subclasses override.
 */
package xyj.game.square.chat.sender;

import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.game.square.chat.shortcut.ShortcutInputList;
import xyj.net.handler.AttachHandler;
import xyj.net.handler.HandlerManage;
import xyj.utils.styles.Styles;
import xyj.window.WaitingShow;

public class ChatSender {
	protected static final String[] filterStrs = { "<", ">" };
	protected byte channel;

	protected ItemValue mItemValue;// 发送道具

	protected String sendToName = "";
	protected String itemStyleString = "";
	protected String sendMsg = "";

	protected AttachHandler mAttachHandler;
	/**
	 * Result codes returned by checkSend and passed to the sendError and tipMessage hooks.
	 */
	protected static final byte SEND_SUCCESS = 1;
	protected static final byte SEND_EMPTY = 2;
	protected static final byte SEND_NO_SEND_NAME = 3;
	protected static final byte SEND_NOT_HAS_LABA = 4;
	protected static final byte SEND_NOT_GUILD = 5;
	/**
	 * Holds the item chosen when send was called, so the delayed tag uses that item even if
	 * mItemValue changes while the server replies.
	 */
	protected ItemValue cacheItem;

	public ChatSender() {
		mAttachHandler = HandlerManage.getAttachHandler();
	}

	public void send(String chatString, boolean showtip) {
		cacheItem = null;
		sendMsg = chatString;
		int result = checkSend(sendMsg);
		if (result == SEND_SUCCESS) {
			if (itemStyleString.length() > 0) {
				cacheItem = mItemValue;
				// Cleared before the request so that doing reacts only when the handler raises it
				// again for this request.
				mAttachHandler.sendPropEnable = false;
				mAttachHandler.reqSendProp(mItemValue.isEquiped() ? (byte) 1 : (byte) 0,
						mItemValue.getItemBase().getKey());
				WaitingShow.show();
			} else {
				reqSendMessage(sendMsg);
			}
			Debug.i(getClass().getSimpleName(),
					"  send sendMsg=" + sendMsg + " msg=", chatString, " 成功！");
		} else {
			sendError(result);
			if (showtip) {
				tipMessage(result);
			}
		}
	}

	protected void tipMessage(int result) {
	}

	protected void sendError(int result) {
	}

	private String handleIllegalChar(String msg, String... strs) {
		return msg;
	}

	/**
	 * Must be called repeatedly after an item send; the flag is reset first so the message goes
	 * out once per server reply.
	 */
	public void doing(float dt) {
		if (mAttachHandler.sendPropEnable) {
			mAttachHandler.sendPropEnable = false;
			reqSendMessage(sendMsg, mAttachHandler.msgIndex);
			WaitingShow.cancel();
		}
	}

	/**
	 * An item whose base name is Sword with strength 3 gives "[Sword+3]"; strength 0 gives
	 * "[Sword]". The text is then wrapped with msgIndex, the first quality colour and the hero's
	 * id.
	 */
	public static String getItemTagString(ItemValue item, int msgIndex) {

		StringBuffer sb = new StringBuffer();
		sb.append("[").append(item.getItemBase().getName());
		if (item.getItemBase().getStrengthLevel() > 0) {
			sb.append("+").append(item.getItemBase().getStrengthLevel());
		}
		sb.append("]");
		return Styles.createItemString(msgIndex,
				item.getQualityColor()[0], HeroData.getInstance().id,
				sb.toString());
	}

	private String initSendMsg(String content) {
		return handleIllegalChar(content, filterStrs);
	}

	private void reqSendMessage(String msg) {
		reqSendMessage(msg, -1);
	}

	private void reqSendMessage(String msg, int msgIndex) {
		ItemValue item;
		if (cacheItem != null) {
			// Only the delayed item path rebuilds the tag with the server's index. The direct path
			// is taken only when itemStyleString is empty.
			itemStyleString = getItemTagString(cacheItem, msgIndex);
			item = cacheItem;
		} else {
			item = mItemValue;
		}
		ShortcutInputList.getInstance().setLastChatMsg(msg, item);

		// addName ignores empty names, so sends without a target leave the stored name untouched.
		LastChatNames.getInstance().addName(sendToName);

		HandlerManage.getAttachHandler().reqSendMessage(channel, -1, sendToName, msg,
				itemStyleString);
	}

	protected int checkSend(String chatString) {// 返回1:可以发送, 返回2:发出空文字,
												// 返回3:没有发给谁, 返回5:没有公会
		int result = -1;
		// Channel 5 needs a target name and channel 3 needs guild membership; both checks run
		// before any item or text check.
		if (channel == 5 && sendToName.length() == 0) {
			result = SEND_NO_SEND_NAME;// 密聊但是没有指定要召给谁
		} else if (channel == 3
				&& !HeroData.getInstance().isHasSociaty()) {
			result = SEND_NOT_GUILD;
		} else {
			if (mItemValue == null) {
				itemStyleString = "";
			} else {
				// The placeholder only makes the length non-zero so send takes the item path; the
				// real tag is built later in reqSendMessage.
				itemStyleString = "item";
			}

			sendMsg = initSendMsg(chatString);

			// Empty text is still sent when an item is attached; only a send with neither text nor
			// item is refused.
			if (sendMsg.length() == 0 && itemStyleString.length() == 0) {
				result = SEND_EMPTY;
			} else {
				if (channel == 1) {
					hasLaBa();
				}
				result = SEND_SUCCESS;
			}
		}
		return result;
	}

	public void setSendToName(String name) {
		// Concatenation always yields a non-null string, so the length check in checkSend cannot
		// throw.
		sendToName = name + "";
	}

	public boolean hasLaBa() {
		return true;
	}

	public byte getChannel() {
		return channel;
	}

	public void setChannel(byte channel) {
		this.channel = channel;
	}

	public ItemValue getmItemValue() {
		return mItemValue;
	}

	public void setmItemValue(ItemValue mItemValue) {
		this.mItemValue = mItemValue;
	}

}
