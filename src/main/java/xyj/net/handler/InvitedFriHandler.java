/*
 * Handles the invite-friend feature over one protocol type. Each req method sends a packet whose
 * number (1–5) matches a case in parse. The reply decodes into public fields. Boolean flags are
 * cleared before decoding and set afterwards, so code that polls this handler can tell when fresh
 * data has arrived.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;

public class InvitedFriHandler extends Handler {

	/**
	 * One status byte per gift, in arrival order. The length is at least 4, so with 2 gifts,
	 * entries 2 and 3 stay 0.
	 */
	public byte[] giftStates;
	public boolean invitedOption;
	public int giftCount = 0;
	public ItemsArray itemsArray;
	public String giftMes = "";
	public boolean rewardOption;
	public int gotIndexCount = 0;
	public int sumCount = 0;
	public int level;
	public String roleName;
	public int roleId;
	public boolean friendOption;
	private int gotCount;
	public String invitedCode = "";
	public boolean inputCodeOption;
	public String inputMess = "";
	public String giftInfo = "";
	public int giftIndex;
	public boolean isShowGift;
	public int friendCount;

	public InvitedFriHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet in) {
		// Masking keeps the low eight bits, so the subtype is read as 0–255.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 1:
			resGift(in);
			break;
		case 2:
			resFriends(in);
			break;
		case 3:
			resInvitedCode(in);
			break;
		case 4:
			resGetGift(in);
			break;
		case 5:
			resInputCode(in);
			break;
		default:
			break;
		}

	}

	/**
	 * 请求获取奖励物品信息
	 */
	public void reqGift() {
		Packet p = new Packet(1);
		send(p);

	}

	/**
	 * 响应信息
	 */
	public void resGift(Packet p) {
		// Cleared first and set only after a complete option-0 decode, so any other option leaves
		// it false.
		isShowGift = false;
		if (p.getOption() == 0) {
			giftCount = p.decodeInt();// rcount 礼包数量
			itemsArray = new ItemsArray((short) giftCount, true);
			giftStates = new byte[Math.max(4, giftCount)];
			for (int i = 0; i < giftCount; i++) {
				// The id is only read and logged. Each gift's ItemValue and state byte follow it
				// in the stream.
				int id = p.decodeInt();// 物品id
				Debug.d(id);
				ItemValue ival = new ItemValue(p);
				itemsArray.append(ival);
				giftStates[i] = p.decodeByte();
			}
			giftMes = p.decodeString();
			Debug.d("已经领取的数量=" + gotIndexCount);
			isShowGift = true;
			// The code comes after the message here and overwrites any value set by
			// resInvitedCode.
			invitedCode=p.decodeString();
		} 
	}

	/**
	 * 请求加载我邀请的朋友
	 */
	public void reqFriends(int page) {
		Packet p = new Packet(2);
		p.enter(page);
		send(p);
	}

	/**
	 * 响应邀请朋友 的信息
	 */
	public void resFriends(Packet p) {
		if (p.getOption() == 0) {
			friendOption=false;
			sumCount = p.decodeInt();
			friendCount = p.decodeInt();
			Debug.d("friendCount"+friendCount);
			friendOption=true;
		}
	}

	/**
	 * 请求被邀请码
	 */
	public void reqInvitedCode() {
		Packet p = new Packet(3);
	     send(p);

	}
	/**
	 * <option:unsigned char><code:vstring>
	 */
	/**
	 * 响应被邀请码
	 */
	public void resInvitedCode(Packet p) {
		
		if (p.getOption() == 0) {
			invitedCode=p.decodeString();
			Debug.d("invitedCode="+invitedCode);
		}
	}

	/**
	 * 请求领取点击领取的物品
	 */
	public void reqGetGift() {
		Packet p = new Packet(4);
		send(p);
	}

/*	 <option:unsigned char><levelgiftinfo:struct><countinfo:uint><levelstatus1:int><status1:bool>...<levelstatusN:int><statusN:bool>
	 
	 每一级礼包信息字段<levelgiftinfo:struct>结构如下：
	{
　　		<levelgiftinfo:vstring>
	}
	 */
	/**
	 * 响应点击领取的物品
	 */
	public void resGetGift(Packet p) {
		invitedOption =false;
		if (p.getOption() == 0) {
			rewardOption=false;
			giftInfo = p.decodeString();
			gotCount = p.decodeInt();
			// After the loop, giftIndex holds the last index read (indices 0 and 2 leave 2), and
			// the flags are discarded. With a count of 0, giftIndex keeps its earlier value.
			for (int i = 0; i < gotCount; i++) {
				giftIndex = p.decodeInt();// 礼包下标,以0开始
				p.decodeBoolean();// 是否已领取
			}
			rewardOption=true;
		} else if (p.getOption() == 1) {
			giftInfo = p.decodeString();
		}
		// Set for every option, so it marks that a reply arrived, not that it succeeded.
		invitedOption=true;
	}

	/**
	 * 请求输入邀请码
	 * @param code 
	 */
	public void reqInputCode(String code) {
		Packet p = new Packet(5);
		p.enter(code);
		send(p);
	}

	/**
	 * 响应输入邀请码
	 */
	public void resInputCode(Packet p) {
		inputCodeOption=false;
		if (p.getOption() == 0) {
		inputMess=p.decodeString();
		}else{
			inputMess=p.decodeString();
		}
		inputCodeOption=true;
	}
}
