/*
 * Client-side handler for one network field that covers matchmaking, proposals, wedding parties,
 * gifts and divorce. Each public req method builds a Packet with a type number and optional
 * arguments, sends it, and usually shows the waiting indicator. parse routes each incoming packet
 * by its unsigned type to a private res method. Most res methods decode the packet in the exact
 * order its fields were written, store the results in public fields, push text to MessageManager,
 * cancel the waiting indicator and set a matching Enable flag that nothing in this class ever
 * resets. The master array, guest list, coast and remarry fields are shared by several responses,
 * so a later packet overwrites what an earlier one stored.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import xyj.data.match.Gift;
import xyj.data.match.Guest;
import xyj.data.match.InviteWeddingPartyMsgVo;
import xyj.data.match.LoveEathOtherValue;
import xyj.data.match.Master;
import xyj.data.match.MatchRole;
import xyj.data.match.Token;
import xyj.data.match.WeddingSize;
import xyj.data.match.WeddingTime;
import xyj.data.role.HeroData;
import xyj.game.square.match.invite.InviteWeddingPartyMessageList;
import xyj.game.square.match.invite.InviteWeddingpartyMessage;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * Decoded results live in public fields that callers read directly; a matching Enable flag turning
 * true signals that a reply has been stored.
 */
public class WeddingHandler extends Handler {

	public byte matchOption;
	public short attachToLevel;
	public String matchError;
	public boolean matchEnable;
	public ArrayList<MatchRole> matchRoleFriendList = new ArrayList<MatchRole>();
	public ArrayList<MatchRole> matchRoleGuildList = new ArrayList<MatchRole>();
	// 信物价格列表
	public ArrayList<Token> tokenList = new ArrayList<Token>();
	// 求亲
	public byte matchProposeOption;
	public String matchProposeError;
	public boolean matchProposeEnable;

	// 礼金场次和礼包
	public ArrayList<WeddingTime> weddingTimeList = new ArrayList<WeddingTime>();
	public ArrayList<WeddingSize> weddingSizeList = new ArrayList<WeddingSize>();
	public byte weddingPartyOption;
	public String weddingPartyError;
	public boolean weddingPartyEnable;

	public byte weddingPartyOrderOption;
	public String weddingPartyOrderError;
	public boolean weddingPartyOrderEnable;

	public boolean isWeddingPartyBegan;

	public byte weddingPartyBeginOption;
	public String weddingPartyBeginError;
	public boolean weddingPartyBeginEnable;

	public byte weddingPartyingOption;
	public String weddingPartyingError;
	public boolean weddingPartyingEnable;

	public String weddingPartyingTitle;
	public ArrayList<Guest> weddingGuestList = new ArrayList<Guest>();
	/**
	 * The two slots are indexed by Master.gender, so every decoded gender must be 0 or 1. Both
	 * resWeddingPartying and resWeddingLoveEathOther write and clear this array.
	 */
	public Master master[] = new Master[2]; // 按性别存放

	public float timeNow; // 当前时间
	public int timeTo; // 截止时间

	public short exp; // 经验
	public int coast; // 费用

	// 送喜糖
	public byte weddingPartyingXitangOption;
	public String weddingPartyingXitangError;
	public boolean weddingPartyingXitangEnable;

	public short addQinmi1;
	public short addQinmi2;
	public short addExp;
	public int addTong;
	// 放烟花
	public byte weddingPartyingYanhuaOption;
	public String weddingPartyingYanhuaError;
	public boolean weddingPartyingYanhuaEnable;

	/**
	 * resBreakWith fills this with exactly three ints, in array order.
	 */
	public int costTips[] = new int[3];

	// 邀请宾客
	public byte weddingInvateGuestOption;
	public String weddingInvateGuestError;
	public boolean weddingInvateGuestEnable;

	// 邀请来喜宴
	public boolean weddingCanJoyPartyEnable;
	public boolean weddingCanJoyPartyIsMySelf;
	public byte weddingReceiveJoyPartyBackOption;
	public String weddingReceiveJoyPartyBackError;
	public boolean weddingReceiveJoyPartyBackEnable;

	// 恩爱亲爱
	public byte weddingLoveEathOtherOption;
	public String weddingLoveEathOtherError;
	public boolean weddingLoveEathOtherEnable;
	public ArrayList<Gift> giftList = new ArrayList<Gift>();
	public boolean weddingLoveEathOtherPresentGiftEnable;
	public String weddingLoveEathOtherPresentGiftError;
	public byte weddingLoveEathOtherPresentGiftOption;
	public LoveEathOtherValue loveEathOtherValue;

	// 离婚
	public int remarryTime; // 重婚等待时间
	/**
	 * Local System.currentTimeMillis() recorded when remarryTime arrives in resBreakWith or option
	 * 2 of resBreakWithYou, so the wait value is paired with the moment it was received.
	 */
	public long remarryTimePoint; // 重婚等待时间点

	public byte breakWithOption;
	public String breakWithError;
	public boolean breakWithEnable;

	// 离婚对方
	public byte breakWithYouOption;
	public String breakWithYouError;
	public boolean breakWithYouEnable;

	// 重婚
	public byte breakWithRemarryOption;
	public String breakWithRemarryError;
	public boolean breakWithRemarryEnable;

	// 求婚
	public byte matchProposeNoticeOption;
	public String matchProposeNoticeError;
	public boolean matchProposeNoticeEnable;

	public WeddingHandler(int field) {
		super(field);
	}

	public void parse(Packet p) {
		// Masking gives 0–255, so a type byte stored as negative still matches, e.g. -1 becomes
		// 255. Types with no case fall through the switch and are ignored.
		int pst = p.getType() & 0xff;

		switch (pst) {
		case 2: {
			resMatch(p);
			break;
		}
		case 4: {
			resAttachTo(p);
			break;
		}
		case 6: {
			resPropose(p);
			break;
		}
		case 8: {
			resProposeAgree(p);
			break;
		}
		case 16: {
			resProposeRefuse(p);
			break;
		}
		case 18: {
			resWeddingParty(p);
			break;
		}
		case 20: {
			resWeddingPartyOrder(p);
			break;
		}
		case 24: {
			resWeddingPartyBegin(p);
			break;
		}
		case 36: {
			resWeddingPartying(p);
			break;
		}
		case 32: {
			resWeddingPartyingXitang(p);
			break;
		}
		case 34: {
			resWeddingPartyingYanhua(p);
			break;
		}
		case 38: {
			resWeddingInvateGuest(p);
			break;
		}
		case 40: {
			resWeddingLoveEathOther(p);
			break;
		}
		case 48: {
			resWeddingLoveEathOtherPresentGift(p);
			break;
		}
		case 56: {
			resBreakWith(p);
			break;
		}
		case 65: {
			resWeddingReceiveJoyBackParty(p);
			break;
		}
		case 50: {
			resBreakWithYou(p);
			break;
		}
		case 52: {
			resBreakWithRemarry(p);
			break;
		}
		case 57: {
			resProposeNotice(p);
			break;
		}

		}
	}

	// 进入姻缘菜单
	public void reqMatch() {
		// Type 1 carries no payload; the waiting indicator stays up until resMatch cancels it.
		Packet p = new Packet(1);
		send(p);
		WaitingShow.show();
	}

	private void resMatch(Packet p) {
		// The packet option carries the marriage status. A boolean follows only when the status is
		// 2, so for any other status HadWeddingParty keeps its previous value.
		HeroData.getInstance().marryStatus = p.getOption();
		if (HeroData.getInstance().marryStatus == 2) { // 已婚
			HadWeddingParty = p.decodeBoolean();
		}
		// attachToLevel is read after the optional boolean, so the status check above must follow
		// the packet layout or this short is read from the wrong bytes.
		attachToLevel = p.decodeShort();
		WaitingShow.cancel();
		matchEnable = true;
	}
	
	/**
	 * resProposeNotice option 1 also updates this, under the same status-2 condition.
	 */
	public boolean HadWeddingParty;

	// 识缘
	public void reqAttachTo() {
		Packet p = new Packet(3);
		send(p);
		WaitingShow.show();
	}

	/**
	 * Lists are cleared first, so a repeated reply replaces the old entries instead of appending
	 * to them.
	 */
	private void resAttachTo(Packet p) {
		matchRoleFriendList.clear();
		matchRoleGuildList.clear();
		tokenList.clear();
		// Three count-prefixed lists arrive in fixed order: guild roles, then friend roles, then
		// tokens. Each constructor consumes its own bytes from p, so this order cannot change.
		int count = p.decodeInt();
		for (int i = 0; i < count; i++) {
			matchRoleGuildList.add(new MatchRole(p));
		}
		count = p.decodeInt();
		for (int i = 0; i < count; i++) {
			matchRoleFriendList.add(new MatchRole(p));
		}
		count = p.decodeInt();
		for (int i = 0; i < count; i++) {
			tokenList.add(new Token(p));
		}
		WaitingShow.cancel();
		attachToEnable = true;
	}

	public boolean attachToEnable;

	public void reqPropose(int roleId, byte slotIndex) {
		Packet p = new Packet(5);
		// roleId is entered as an int and slotIndex as a byte, in that order.
		p.enter(roleId);
		p.enter(slotIndex);
		send(p);
		WaitingShow.show();
	}

	private void resPropose(Packet p) {
		matchProposeOption = p.getOption();
		matchProposeError = p.decodeString();
		// The string is shown for every option, so success and failure both produce a message.
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(matchProposeError));
		WaitingShow.cancel();
		matchProposeEnable = true;
	}

	// 接受
	public void reqProposeAgree() {
		Packet p = new Packet(7);
		send(p);
		WaitingShow.show();

	}

	private void resProposeAgree(Packet p) {
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(p.decodeString()));
		WaitingShow.cancel();
	}

	public void reqProposeRefuse() {
		Packet p = new Packet(9);
		send(p);
		WaitingShow.show();
	}

	private void resProposeRefuse(Packet p) {
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(p.decodeString()));
		WaitingShow.cancel();

	}

	// 召开姻缘派对
	public void reqWeddingParty() {
		Packet p = new Packet(17);
		send(p);
		WaitingShow.show();
	}

	/**
	 * Both lists are cleared before the option check, so an error reply (option 1) leaves them
	 * empty. An option other than 0 or 1 decodes nothing but still raises the flag.
	 */
	private void resWeddingParty(Packet p) {
		weddingTimeList.clear();
		weddingSizeList.clear();
		weddingPartyOption = p.getOption();
		if (weddingPartyOption == 0) {
			int count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				weddingTimeList.add(new WeddingTime(p));
			}
			count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				weddingSizeList.add(new WeddingSize(p));
			}
		} else if (weddingPartyOption == 1) {
			weddingPartyError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingPartyError));
		}
		WaitingShow.cancel();
		weddingPartyEnable = true;
	}

	public void reqWeddingPartyOrder(int timeIndex, byte sizeIndex) {
		Packet p = new Packet(19);
		// The time index is entered as an int and the size index as a byte.
		p.enter(timeIndex);
		p.enter(sizeIndex);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingPartyOrder(Packet p) {
		weddingPartyOrderOption = p.getOption();
		// The message string comes before the list and is read for every option. On success only
		// weddingTimeList is refreshed; weddingSizeList keeps the values from resWeddingParty.
		weddingPartyOrderError = p.decodeString();
		if (weddingPartyOrderOption == 0) {

			weddingTimeList.clear();
			int count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				weddingTimeList.add(new WeddingTime(p));
			}
		}
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(weddingPartyOrderError));
		WaitingShow.cancel();
		weddingPartyOrderEnable = true;
	}

	public void reqWeddingPartying() {
		Packet p = new Packet(35);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingPartying(Packet p) {
		weddingPartyingOption = p.getOption();

		// Option 0 is a full snapshot. State is reset first, so exp and any master slot not sent
		// in this packet do not carry over from earlier data.
		if (weddingPartyingOption == 0) {
			isWeddingPartyBegan = false;
			exp = 0;
			weddingGuestList.clear();
			for (int i = 0; i < master.length; i++) {
				master[i] = null;
			}

			weddingPartyingTitle = p.decodeString();
			int count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				weddingGuestList.add(new Guest(p));
			}
			// The master count is a byte, and each master lands in its gender slot; a second
			// master with the same gender overwrites the first.
			byte bcount = p.decodeByte();
			for (int i = 0; i < bcount; i++) {
				Master m = new Master(p);

				master[(int) m.gender] = m;

			}

			isWeddingPartyBegan = p.decodeBoolean();

			// exp and timeTo are present only once the party has begun; timeNow restarts at 0 with
			// each new deadline.
			if (isWeddingPartyBegan) {
				exp = p.decodeShort();
				timeTo = p.decodeInt();
				timeNow = 0;
			} else {
				exp = 0;
			}
			// These five values follow in every snapshot, whether or not the party has begun.
			coast = p.decodeInt();
			addQinmi1 = p.decodeShort();
			addQinmi2 = p.decodeShort();
			addExp = p.decodeShort();
			addTong = p.decodeInt();

		} else if (weddingPartyingOption == 1) {
			weddingPartyingError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingPartyingError));
		} else if (weddingPartyingOption == 2) {
			// Option 2 is a guest arrival. A known id is marked present in place and an unknown
			// one is appended, so a repeated arrival adds no second entry.
			boolean find = false;
			Guest guest = new Guest(p);
			for (Guest g : weddingGuestList) {
				if (g.id == guest.id) {
					find = true;
					g.isPresent = true;
					break;
				}
			}
			if (!find)
				weddingGuestList.add(guest);

		} else if (weddingPartyingOption == 3) {
			// Option 3 marks the guest as not present but keeps the entry in the list; an unknown
			// id changes nothing.
			int id = p.decodeInt();
			for (Guest g : weddingGuestList) {
				if (g.id == id) {
					g.isPresent = false;
					break;
				}
			}
		} else if (weddingPartyingOption == 4) {
			// Option 4 replaces whichever slot matches the decoded gender.
			Master m = new Master(p);

			master[(int) m.gender] = m;

		} else if (weddingPartyingOption == 5) {
			int id = p.decodeInt();
			// Option 5 clears every slot holding this id; the loop does not stop at the first
			// match.
			for (int i = 0; i < master.length; i++) {
				if ((master[i] != null) && (master[i].id == id)) {
					master[i] = null;
				}
			}

		} else if (weddingPartyingOption == 6) {
			weddingPartyingError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingPartyingError));
		}

		WaitingShow.cancel();
		// Option 1 (error) is the only case that leaves the flag unchanged. Options 2–6 are
		// incremental updates and still raise it.
		if (weddingPartyingOption != 1)
			weddingPartyingEnable = true;
	}

	public void reqWeddingPartyBegin() {
		Packet p = new Packet(23);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingPartyBegin(Packet p) {
		weddingPartyBeginOption = p.getOption();
		// exp and timeTo come before the string only on success, so the position of the string
		// depends on the option.
		if (weddingPartyBeginOption == 0) {
			isWeddingPartyBegan = true;
			exp = p.decodeShort();
			timeTo = p.decodeInt();
			timeNow = 0;
		}
		weddingPartyBeginError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(weddingPartyBeginError));
		WaitingShow.cancel();
		weddingPartyBeginEnable = true;
	}

	public void reqWeddingPartyingXitang() {
		Packet p = new Packet(25);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingPartyingXitang(Packet p) {
		weddingPartyingXitangOption = p.getOption();
		if (weddingPartyingXitangOption == 0) {
			// coast is shared with resWeddingPartying and resWeddingPartyingYanhua; whichever
			// reply arrives last sets its value.
			coast = p.decodeInt();
		} else if (weddingPartyingXitangOption == 1) {
			weddingPartyingXitangError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingPartyingXitangError));
		}
		WaitingShow.cancel();
		weddingPartyingXitangEnable = true;
	}

	public void reqWeddingPartyingYanhua() {
		Packet p = new Packet(33);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingPartyingYanhua(Packet p) {
		weddingPartyingYanhuaOption = p.getOption();
		if (weddingPartyingYanhuaOption == 0) {
			coast = p.decodeInt();
		} else if (weddingPartyingYanhuaOption == 1) {
			weddingPartyingYanhuaError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingPartyingYanhuaError));
		}
		WaitingShow.cancel();
		weddingPartyingYanhuaEnable = true;
	}

	public void reqQuiteWeddingPartying() {
		Packet p = new Packet(53);
		// Unlike most requests, this one shows no waiting indicator, so nothing depends on a later
		// cancel.
		send(p);
	}

	public void reqWeddingInvateGuest(int roleId) {
		Packet p = new Packet(37);
		p.enter(roleId);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingInvateGuest(Packet p) {
		weddingInvateGuestOption = p.getOption();
		weddingInvateGuestError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(weddingInvateGuestError));
		WaitingShow.cancel();
		weddingInvateGuestEnable = true;
	}

	Comparator<Token> comparator = new Comparator<Token>() {

		public int compare(Token a, Token b) {
			// Orders tokens by ascending price through the price difference; for example, 30
			// against 50 gives -20, so the 30 token sorts first.
			return a.price - b.price;
		}
	};

	public void reqAgreeOrRefuseToJoyParty(byte opt, int id) {
		Packet p = new Packet(64);
		// opt travels in the packet option and id as an int; no waiting indicator is shown.
		p.setOption(opt);
		p.enter(id);
		send(p);
	}

	private void resWeddingReceiveJoyBackParty(Packet p) {
		weddingReceiveJoyPartyBackOption = p.getOption();
		weddingReceiveJoyPartyBackError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(weddingReceiveJoyPartyBackError));
		WaitingShow.cancel();
		weddingReceiveJoyPartyBackEnable = true;
	}

	public void reqWeddingLoveEathOther() {
		Packet p = new Packet(39);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingLoveEathOther(Packet p) {
		weddingLoveEathOtherOption = p.getOption();
		// giftList and master are cleared for every option, including errors, so this reply also
		// wipes any party masters stored by resWeddingPartying.
		giftList.clear();
		for (int i = 0; i < master.length; i++) {
			master[i] = null;
		}
		if (weddingLoveEathOtherOption == 0) {
			// On success exactly master.length (two) masters are read, each placed by its gender,
			// followed by the value block and a byte-counted gift list.
			for (int i = 0; i < master.length; i++) {
				Master mas = new Master(p);
				master[(int) mas.gender] = mas;
			}
			loveEathOtherValue = new LoveEathOtherValue(p);
			byte count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				giftList.add(new Gift(p));
			}
		} else if (weddingLoveEathOtherOption == 1) {
			weddingLoveEathOtherError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(weddingLoveEathOtherError));
		}
		WaitingShow.cancel();
		weddingLoveEathOtherEnable = true;
	}

	public void reqWeddingLoveEathOtherPresentGift(byte giftId) {
		Packet p = new Packet(41);
		// The gift id travels in the option byte; the packet has no other payload.
		p.setOption(giftId);
		send(p);
		WaitingShow.show();
	}

	private void resWeddingLoveEathOtherPresentGift(Packet p) {
		weddingLoveEathOtherPresentGiftOption = p.getOption();
		weddingLoveEathOtherPresentGiftError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(weddingLoveEathOtherPresentGiftError));
		// update reads the rest of p only on success and only if loveEathOtherValue was loaded
		// earlier. Otherwise the remaining bytes stay unread and the flag is not raised.
		if (weddingLoveEathOtherPresentGiftOption == 0) {
			if (loveEathOtherValue != null) {

				loveEathOtherValue.update(p);
				weddingLoveEathOtherPresentGiftEnable = true;
			}
		}
		WaitingShow.cancel();
	}

	public void reqBreakWith() {
		Packet p = new Packet(55);
		send(p);
		WaitingShow.show();
	}

	private void resBreakWith(Packet p) {
		breakWithOption = p.getOption();
		if (breakWithOption == 0) {
			// On success three cost ints come first, then remarryTime.
			for (int i = 0; i < costTips.length; i++) {

				costTips[i] = p.decodeInt();
			}
			remarryTime = p.decodeInt();

			remarryTimePoint = System.currentTimeMillis();
		} else if (breakWithOption == 1) {
			breakWithError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(breakWithError));
		}
		WaitingShow.cancel();
		breakWithEnable = true;
	}

	public void reqBreakWithYou(byte opt) {
		Packet p = new Packet(49);
		p.setOption(opt);
		send(p);
		WaitingShow.show();
	}

	private void resBreakWithYou(Packet p) {
		breakWithYouOption = p.getOption();
		breakWithYouError = p.decodeString();
		// The string is read for every option. Option 0 clears remarryTime, option 2 reads a new
		// wait and re-stamps remarryTimePoint, and other options leave both unchanged.
		if (breakWithYouOption == 0) { // 单身
			remarryTime = 0;
		} else if (breakWithYouOption == 2) {
			remarryTime = p.decodeInt();

			remarryTimePoint = System.currentTimeMillis();
		}
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(breakWithYouError));
		WaitingShow.cancel();
		breakWithYouEnable = true;
	}

	public void reqBreakWithRemarry() {
		Packet p = new Packet(51);
		send(p);
		WaitingShow.show();
	}

	private void resBreakWithRemarry(Packet p) {
		breakWithRemarryOption = p.getOption();
		breakWithRemarryError = p.decodeString();
		// Option 0 clears remarryTime but leaves remarryTimePoint as it was.
		if (breakWithRemarryOption == 0) { // 单身
			remarryTime = 0;
		}
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(breakWithRemarryError));
		WaitingShow.cancel();
		breakWithRemarryEnable = true;
	}

	/**
	 * This notice is handled without cancelling the waiting indicator. Option 0 stores the text
	 * without sending it to MessageManager. Option 1 reads the marriage status as a decoded byte
	 * rather than from the option. Options 2 and 3 queue an invitation: option 2 is marked as the
	 * player's own and has no sender id, while option 3 carries the sender's id.
	 */
	private void resProposeNotice(Packet p) {
		matchProposeNoticeOption = p.getOption();
		if (matchProposeNoticeOption == 0) {
			matchProposeNoticeError = p.decodeString();
		} else if (matchProposeNoticeOption == 1) {
			HeroData.getInstance().marryStatus = p.decodeByte();
			if (HeroData.getInstance().marryStatus == 2) { // 已婚
				HadWeddingParty = p.decodeBoolean();
			}
		}else if (matchProposeNoticeOption == 2) {
			InviteWeddingPartyMsgVo inviteMsgVo = new InviteWeddingPartyMsgVo();
			inviteMsgVo.message = p.decodeString();
			inviteMsgVo.isMySelf = true;
			InviteWeddingPartyMessageList.getInstance().addMsg(new InviteWeddingpartyMessage(inviteMsgVo));
		} else if(matchProposeNoticeOption == 3){
			InviteWeddingPartyMsgVo inviteMsgVo = new InviteWeddingPartyMsgVo();
			inviteMsgVo.message = p.decodeString();
			inviteMsgVo.senderId = p.decodeInt();
			InviteWeddingPartyMessageList.getInstance().addMsg(new InviteWeddingpartyMessage(inviteMsgVo));
		}
		matchProposeNoticeEnable = true;
	}
}
