/*
 * Handles one protocol's miscellaneous sub-packets, dispatched on the low byte of the packet type,
 * and builds the matching requests for chat, notices, item sending, item info and purchases. Chat,
 * award tips and pay tips are pushed straight into their managers. The notice, item-send,
 * item-info and tip-message replies store their decoded data in public fields and then set a
 * matching Enable flag, which callers can check to learn that a reply arrived. Receive tips are
 * only logged.
 */
package xyj.net.handler;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.dialog.ChatDialog;

import java.util.ArrayList;

import xyj.data.Message;
import xyj.data.chat.RecentRole;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.data.role.RoleTipVo;
import xyj.data.role.RoleTipVos;
import xyj.game.room.chat.RoomChat;
import xyj.game.square.awarditems.AwardMessageItem;
import xyj.game.square.chat.contact.RecentlyContactRoles;
import xyj.game.square.chat.msg.ChatMessages;
import xyj.game.square.chat.top.TopChatMessages;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.control.MessItem;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 处理一些不知道分类的处理
 * 
 */
public class AttachHandler extends Handler {

	/** 提示信息 */
	public String tipMsg;
	public boolean tipMessageEnable;

	/** 系统通告队列 */
	public ArrayList<String[]> noticeMessages = new ArrayList<String[]>();
	public boolean noticeEnable;
	public boolean noticeEnd, noticeAdded;
	public byte noticePage;

	/** 发送道具结果 */
	public short msgIndex;
	public boolean sendPropEnable;

	/** 道具信息 */
	public byte propInfoOption;
	public ItemValue itemValue;
	public boolean propInfoEnable;
	public boolean roomMsg;
	public boolean battleMeg;
	public boolean showShop;

	public AttachHandler(int protocolType) {
		super(protocolType);
	}

	public void parse(Packet in) {
		// Masking with 0xff maps the type to 0..255, so case 255 still matches if getType returns
		// a negative byte; unknown types fall through and are ignored.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 2:
			resSendMessage(in);
			break;
		case 4:
			resNotice(in);
			break;
		case 6:
			resSendProp(in);
			break;
		case 8:
			resProInfo(in);
			break;
		case 255:
			resTipMessage(in);
			break;

		case 18:
			resAwardTipMessage(in);
			break;
		case 170:
			resPayTips(in);
			break;
		case 65:
			resReceiveTips(in);
			break;
		}

	}

	/** 发送信息 */
	private void resSendMessage(Packet in) {
		// The read order (id, option as channel, sender name, message) must match the order the
		// server writes them in.
		int senderid = in.getId();
		byte channel = in.getOption();
		String sendername = in.decodeString();
		String msg = in.decodeString();
		Debug.i(getClass().getSimpleName(), "  channel=", channel, "  msg=",
				msg);

		// 房间内消息需要直接加到列表中
		if (channel == 100) {
			RoomChat.getInstance().add(senderid, msg);
			return;
		}

		// When another player speaks on channel 1 and the sender is Bob, the text becomes
		// net_attach2 formatted with Bob, followed by the message. Channels 0 and 6 keep the raw
		// text. Channel 5 and the other channels use net_attach1, and they skip the prefix when
		// the name is empty.
		String appendMsg;
		if (senderid != HeroData.getInstance().id) {
			StringBuffer sb = new StringBuffer();
			if (channel == 5) {
				if (!sendername.equals("")) {
					sb.append(Strings.format(R.string.net_attach1,
							new Object[] { sendername }));
				}
				sb.append(msg);
			} else if (channel == 6) {
				sb.append(msg);
			} else {
				if (channel != 0
						&& !sendername.equals("")) {
					if (channel == 1) {
						sb.append(Strings.format(R.string.net_attach2,
								new Object[] { sendername }));
					} else {
						sb.append(Strings.format(R.string.net_attach1,
								new Object[] { sendername }));
					}
				}
				sb.append(msg);

			}
			if (channel == 5) {
				SoundManager.getInstance().playEffect(
						SoundManager.ID_EVENT_WARN);
			}
			appendMsg = sb.toString();
			// 加入最近联系
			if (channel == 5) {
				RecentlyContactRoles.getInstance().addRole(
						new RecentRole(sendername));
			}
		} else {
			// For the hero's own messages, private chat formats net_attach3 with the name sent by
			// the server; every other channel prefixes the hero's own name.
			StringBuffer sb = new StringBuffer();
			if (channel == 5) {
				sb.append(Strings.format(R.string.net_attach3,
						new Object[] { sendername }));
				sb.append(msg);
			} else {
				if (channel == 1) {
					sb.append(Strings.format(R.string.net_attach2,
							new Object[] { HeroData.getInstance().name }));
				} else {

					sb.append(Strings.format(R.string.net_attach1,
							new Object[] { HeroData.getInstance().name }));
				}
				sb.append(msg);
			}

			appendMsg = sb.toString();
		}

		if (appendMsg != null) {
			// 战斗中的聊天消息显示在发送者角色上
			if (battleMeg
					&& (channel == 2 || channel == 4)) {
				// The speech bubble is dropped silently when the sender id has no fighter in the
				// current battle.
				BattleFighter role = BattleRoles.getInstance().get(senderid);
				if (role != null) {
					ChatDialog rd = new ChatDialog(role, msg);
					role.addDialog(rd);
				}
			}

			// The top ticker and the chat history each get their own Message instance.
			Message message = new Message(channel, senderid, sendername,
					appendMsg);
			TopChatMessages.getInstance().addMessage(message);

			// 加入聊天记录
			Message m = new Message(channel, senderid, sendername, appendMsg);
			ChatMessages.getInstance().addMessage(m);

		}

	}

	/**
	 * Only private chat (channel 5) writes a recipient: a non-null name goes first with marker 0,
	 * otherwise the id is sent with marker 1. The message and props strings are always appended
	 * after it.
	 */
	public void reqSendMessage(byte channel, int receiveID, String receiveName,
			String msg, String props) {
		Packet p = new Packet(1);
		p.setOption(channel);
		// 私聊需要指定接收者
		if (channel == 5) {
			if (receiveName != null) {
				// 通过昵称
				p.enter((byte) 0);
				p.enter(receiveName);
				// 用于最近联系
				RecentlyContactRoles.getInstance().addRole(
						new RecentRole(receiveName));
			} else {
				// 通过id
				p.enter((byte) 1);
				p.enter(receiveID);
			}
		}
		p.enter(msg);
		p.enter(props);

		send(p);
	}

	/** 弹出服务器的通告信息 */
	private void resTipMessage(Packet in) {
		in.getOption();
		// The first getOption result is discarded; the string after it is stored before the
		// display option is examined.
		this.tipMsg = in.decodeString();

		// Option 1 passes the packet id divided by 1000, so 3000 gives 3 and 3500 also gives 3.
		// Any option other than 1 or 2 shows nothing, but tipMsg and the flag are still set.
		if (in.getOption() == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(this.tipMsg, in.getId() / 1000));
		} else if (in.getOption() == 2) {
			MessageManager.getInstance().addMessageItem(
					new MessItem(this.tipMsg));
		}

		this.tipMessageEnable = true;
	}

	/** 弹出服务器的奖励通告信息 */
	private void resAwardTipMessage(Packet in) {
		// The count is a signed byte, so a value above 127 reads as negative and the loop adds no
		// entries.
		byte size = in.decodeByte();
		com.qq.engine.utils.collections.ArrayList items = new com.qq.engine.utils.collections.ArrayList();
		for (int i = 0; i < size; i++) {
			com.qq.engine.utils.collections.ArrayList msges = new com.qq.engine.utils.collections.ArrayList();
			// Each entry holds three elements in wire order: the first int as a string, the second
			// int, and the string.
			msges.addElement("" + in.decodeInt() + "");
			msges.addElement(in.decodeInt());
			msges.addElement("" + in.decodeString() + "");
			items.addElement(msges);
		}
		MessageManager.getInstance().addMessageItem(
				AwardMessageItem.create(items));
	}

	/** 请求系统通告信息 */
	public void reqNotice(byte page) {
		Packet p = new Packet(3);
		send(p);
		// The page is recorded locally, where resNotice uses it to decide between replacing and
		// appending. The ended and added flags are reset before the reply arrives.
		noticePage = page;
		noticeEnd = false;
		noticeAdded = false;
	}

	private void resNotice(Packet p) {
		noticeEnable = true;
		byte count = p.decodeByte();

		// Page 0 replaces the queue; any other page appends to it.
		if (noticePage == 0) {
			noticeMessages.clear();
		}
		// An empty reply marks the end of the notices; each entry is a pair of decoded strings.
		noticeEnd = count == 0;
		for (int i = 0; i < count; i++) {
			String msgs[] = new String[2];
			msgs[0] = p.decodeString();
			msgs[1] = p.decodeString();
			noticeMessages.add(msgs);
		}
	}

	/** 发送道具 */
	public void reqSendProp(byte option, short index) {
		Packet p = new Packet(5);
		p.setOption(option);
		p.enter(index);
		send(p);
	}

	private void resSendProp(Packet p) {
		this.msgIndex = p.decodeShort();
		sendPropEnable = true;
	}

	/** 询问服务器获取道具信息 */
	public void reqProInfo(short index) {
		Packet p = new Packet(7);
		p.enter(index);
		send(p);
	}

	private void resProInfo(Packet p) {
		propInfoOption = p.getOption();
		// The item is cleared first, so a non-zero option never leaves an earlier item in place.
		// The rest of the packet is parsed into an ItemValue only when the option is 0.
		itemValue = null;
		if (this.propInfoOption == 0) {
			itemValue = new ItemValue(p);
		}
		this.propInfoEnable = true;
	}

	private void resReceiveTips(Packet p) {
		short type = p.decodeShort();
		String str = p.decodeString();
		Debug.w("receive tips:" + type + "_" + str);
	}

	private void resPayTips(Packet p) {
		RoleTipVo tv = new RoleTipVo(p);
		RoleTipVos.getInstance().addTipVo(tv);
	}

	/** 购买喇叭 */
	public void reqBuyLaba() {
		Packet p = new Packet(9);
		send(p);
	}

	/** 购买铜币 */
	public void reqBuyTongBi() {
		Packet p = new Packet(10);
		send(p);
	}
}
