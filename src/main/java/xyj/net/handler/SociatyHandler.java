/*
 * Keeps the client-side state of the guild feature and speaks its packet protocol. Most req
 * methods build a Packet whose constructor number selects the request, send it and show the
 * waiting indicator. The server's reply comes in through parse, which routes on the packet type to
 * a matching res method. A res method reads the option byte as the outcome, decodes the rest of
 * the body in a fixed order, updates the public lists and fields, usually cancels the waiting
 * indicator, and last sets that operation's Enable flag so the UI can see a result has landed. The
 * id and type fields carry request arguments over to the reply, so each reply is read against the
 * latest request of its kind.
 */
package xyj.net.handler;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import xyj.data.guild.GuildActivityValue;
import xyj.data.guild.GuildApplyValue;
import xyj.data.guild.GuildConstellationValue;
import xyj.data.guild.GuildMemberValue;
import xyj.data.guild.GuildValue;
import xyj.data.role.HeroData;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 工会的包
 *
 */
public class SociatyHandler extends Handler {
	/** 查看我的工会 */
	public GuildValue myGuild;
	/**
	 * Set true once a my-guild reply has been applied. Nothing in this class sets it back to
	 * false.
	 */
	public boolean myGuildEnable;
	/**
	 * 0 means myGuild and memberList were decoded; 1 means myGuildError holds the server's
	 * message.
	 */
	public byte myGuildOption;
	public String myGuildError;
	/**
	 * Members of myGuild in reply order. resKickOutGuild removes entries and lowers
	 * myGuild.memberCount to match.
	 */
	public ArrayList<GuildMemberValue> memberList = new ArrayList<GuildMemberValue>();

	/** 工会列表 */
	public boolean guildListEnable;
	public byte guildListOption;
	public String guildListError;
	/**
	 * The list, search, apply-list and deal-apply replies all write pageSum, pageIndex and count,
	 * so these fields describe whichever of those replies arrived last.
	 */
	public int pageSum;
	public int pageIndex;
	public byte count;
	public ArrayList<GuildValue> guildList = new ArrayList<GuildValue>();

	/** 搜索工会 */
	public boolean searchGuildEnable;
	public byte searchGuildOption;
	public String searchGuildError;

	/** 创建工会是否允许 */
	public boolean createGuildAllowEnable;
	public byte createGuildAllowOption;
	public String createGuildAllowError;
	/**
	 * Index 1 takes the first int of the allow reply and index 0 the second, so the array holds
	 * them in reverse wire order.
	 */
	public int[] createGuildAllowCost = new int[2];

	/** 创建工会 */
	public boolean createGuildEnable;
	public byte createGuildOption;
	public String createGuildError;

	/** 申请加入工会 */
	public boolean applyJoyGuildEnable;
	public byte applyJoyGuildOption;
	public String applyJoyGuildError;

	/** 撤销申请 */
	public boolean revokeJoyGuildEnable;
	public byte revokeJoyGuildOption;
	public String revokeJoyGuildError;

	/** 查看申请列表 */
	public boolean applyListEnable;
	public byte applyListOption;
	public String applyListError;
	/**
	 * Total pending applications as reported by the server. It can exceed applyList.size(),
	 * because applyList holds only the pages fetched so far.
	 */
	public int applyCount;
	public ArrayList<GuildApplyValue> applyList = new ArrayList<GuildApplyValue>();

	/** 处理申请 */
	public boolean dealJoyGuildEnable;
	public byte dealJoyGuildOption;
	public String dealJoyGuildError;

	/** 一键忽略申请列表 */
	public boolean ignoreAllApplyEnable;
	public byte ignoreAllApplyOption;
	public String ignoreAllApplyError;

	/** 接收加入或退出工会的通知 */
	public boolean receiveInOrOutGuildNoticeEnable;
	public byte receiveInOrOutGuildNoticeOption;
	public String receiveInOrOutGuildNoticeError;

	/** 踢出工会 */
	public boolean kickOutGuildEnable;
	public byte kickOutGuildOption;
	public String kickOutGuildError;

	/** 退出工会 */
	public boolean quitGuildEnable;
	public byte quitGuildOption;
	public String quitGuildError;

	/** 修改成员职位 */
	public boolean chengeMemberPostEnable;
	public byte chengeMemberPostOption;
	public String chengeMemberPostError;

	/** 转让会长 */
	public boolean transferLeaderEnable;
	public byte transferLeaderOption;
	public String transferLeaderError;

	/** 公会占卜列表 */
	public boolean constellationListEnable;
	public byte constellationListOption;
	public String constellationListError;
	public ArrayList<GuildConstellationValue> constellationList = new ArrayList<GuildConstellationValue>();

	/** 公会活动列表 */
	public boolean activityListEnable;
	public byte activityListOption;
	public String activityListError;
	public ArrayList<GuildActivityValue> activityList = new ArrayList<GuildActivityValue>();

	/** 编辑公会通知 */
	public boolean alterNoticeEnable;
	public byte alterNoticeOption;
	public String alterNoticeError;

	/** 执行当前活动 */
	public boolean operateActivityEnable;
	public byte operateActivityOption;
	public String operateActivityError;
	/**
	 * Selects how the rest of a successful operate reply is laid out: 1 and 2 each have their own
	 * layout in resOperateActivity.
	 */
	public byte activityId;
	public byte qiuqianType;
	public String qiuqianName;
	/**
	 * An activity 2 reply fills exactly five ints here, because the decode loop runs to the array
	 * length.
	 */
	public int[] qiuqianAward = new int[5];
	/**
	 * The TB pair changes only after a type 1 request and the JB pair only after a type 2 request.
	 * Each cost is read only when its count is above zero; otherwise the cost keeps its earlier
	 * value.
	 */
	public int qiuqianCountTB;
	public int qiuqianCostTB;
	public int qiuqianCountJB;
	public int qiuqianCostJB;
	/**
	 * When true, the operate reply also carried a message string, which is stored in
	 * operateActivityError but not queued for display.
	 */
	public boolean hadGotShengwang;
	public int fengluCount;
	/** 公会升级 */
	public boolean guildCahngeEnable;
	public byte guildCahngeOption;
	public String guildCahngeError;
	/**
	 * An upgrade reply with option 0 updates only exp. Option 1 sets level and isMaxLevel, and
	 * also exp and expNext unless the maximum level is reached.
	 */
	public int exp;
	public int expNext;
	public byte level;
	public boolean isMaxLevel;

	/**
	 * Kept from the request because the activity 2 reply carries nothing that says which
	 * count/cost pair follows.
	 */
	private byte type;// 执行活动时的类型 (1、2 时随请求发送)

    /**
     * String.format patterns indexed by notice option 0 to 5, each given the decoded string as its
     * single argument. The resource array must hold at least six entries.
     */
    private String[] receiveNotices;

    /** 邀请回调*/
    public boolean joinInviteCallbackEnable;
    public byte joinInviteCallbackOption;

	/**
	 * Loads the notice patterns once, so each notice reply only has to format.
	 */
	public SociatyHandler(int cmd) {
		super(cmd);
        receiveNotices = Strings.getStringArray(R.array.guild_receive_notices);
	}

	/**
	 * The type is masked with 0xff so it is matched as an unsigned 0-255 value. An unmatched type
	 * is ignored and leaves the waiting indicator showing. Reply types are not always one above
	 * their request: create (41) is answered by 48 and edit notice (25) by 32.
	 */
	@Override
	public void parse(Packet packet) {
		int pst = packet.getType() & 0xff;
		switch (pst) {
		case 2: {
			resMyGuild(packet);
			break;
		}
		case 4: {
			resGuildList(packet);
			break;
		}
		case 6: {
			resApplyJoyGuild(packet);
			break;
		}
		case 8: {
			resApplyList(packet);
			break;
		}
		case 16: {
			resDealJoyGuild(packet);
			break;
		}
		case 18: {
			resQuitGuild(packet);
			break;
		}
		case 22: {
			resSearchGuild(packet);
			break;
		}
		case 34: {
			resChengeMemberPost(packet);
			break;
		}
		case 48: {
			resCreateGuild(packet);
			break;
		}
		case 50: {
			resOperateActivity(packet);
			break;
		}
		case 52: {
			resReceiveInOrOutGuildNotice(packet);
			break;
		}
		case 68: {
			resRevokeJoyGuild(packet);
			break;
		}
		case 70: {
			resTransferLeader(packet);
			break;
		}
		case 72: {
			resConstellationList(packet);
			break;
		}
		case 80: {
			resActivityList(packet);
			break;
		}
		case 82: {
			resCreateGuildAllow(packet);
			break;
		}
		case 36: {
			resKickOutGuild(packet);
			break;
		}
		case 88: {
			resIgnoreAllApply(packet);
			break;
		}
		case 32: {
			resAlterNotice(packet);
			break;
		}
		case 38: {
			resGuildCahnge(packet);
			break;
		}
		}
	}

	/** 请求查看我的工会 */
	public void reqMyGuild() {
		// Request 1 has no body; its reply is type 2.
		Packet p = new Packet(1);
		send(p);
		WaitingShow.show();
	}

	/** 响应查看我的工会 */
	private void resMyGuild(Packet p) {
		// Cleared before any decoding, so a failed or repeated reply never leaves members from an
		// earlier reply.
		memberList.clear();
		myGuildOption = p.getOption();
		if (myGuildOption == 0) {
			// GuildValue decodes its own fields first, and its memberCount then says how many
			// member records follow. The two reads must stay in this order.
			myGuild = new GuildValue(p);
			for (int i = 0; i < myGuild.memberCount; i++) {
				memberList.add(new GuildMemberValue(p));
			}
		} else if (myGuildOption == 1) {
			myGuildError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(myGuildError));
		}

		// Runs for every option, so a UI polling the flag also learns about failures.
		WaitingShow.cancel();
		myGuildEnable = true;
	}

	/** 请求工会列表 */
	public void reqGuildList(int pageIndex) {
		Packet p = new Packet(3);
		p.enter(pageIndex);
		send(p);
		WaitingShow.show();
	}

	/** 响应工会列表 */
	private void resGuildList(Packet p) {
		guildListOption = p.getOption();
		// The creation level is read before the option check, so every list reply carries it,
		// whether it succeeded or failed.
		HeroData.CREATE_DUILD_LEVEL = p.decodeByte();
		guildList.clear();
		if (guildListOption == 0) {
			pageSum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				guildList.add(new GuildValue(p));
			}
		} else if (guildListOption == 1) {
			// On failure the paging drops to zero and guildList is left empty by the clear above.
			pageSum = 0;
			pageIndex = 0;
			guildListError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(guildListError));
		}

		WaitingShow.cancel();
		guildListEnable = true;
	}

	/** 请求创建工会是否允许 */
	public void reqCreateGuildAllow() {
		Packet p = new Packet(81);
		send(p);
		WaitingShow.show();
	}

	/** 响应创建工会是否允许 */
	private void resCreateGuildAllow(Packet p) {
		createGuildAllowOption = p.getOption();
		// Both ints are read whatever the option says.
		createGuildAllowCost[1] = p.decodeInt();
		createGuildAllowCost[0] = p.decodeInt();

		WaitingShow.cancel();
		createGuildAllowEnable = true;
	}

	/** 请求创建工会 */
	public void reqCreateGuild(String name) {
		Packet p = new Packet(41);
		p.enter(name);
		send(p);
		WaitingShow.show();
	}

	/** 响应创建工会 */
	private void resCreateGuild(Packet p) {
		createGuildOption = p.getOption();
		// The message is shown for every outcome; only createGuildOption tells success from
		// failure.
		createGuildError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(createGuildError));

		WaitingShow.cancel();
		createGuildEnable = true;
	}

	/** 当前操作的工会或成员 id */
	public int id;

	/** 请求申请加入工会 */
	public void reqApplyJoyGuild(int id) {
		Packet p = new Packet(5);
		// Remembered because the reply carries no guild id, yet it must mark the matching entry in
		// guildList.
		this.id = id;
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/** 响应申请加入工会 */
	private void resApplyJoyGuild(Packet p) {
		applyJoyGuildOption = p.getOption();
		if (applyJoyGuildOption == 0) {
			// On success the guild with the remembered id gets state 1. If guildList was replaced
			// since the request and no entry matches, nothing changes.
			for (GuildValue temp : guildList) {
				if (id == temp.id) {
					temp.state = 1;
					break;
				}
			}
		}
		// Decoded after the state update, for every option.
		applyJoyGuildError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(applyJoyGuildError));

		WaitingShow.cancel();
		applyJoyGuildEnable = true;
	}

	/** 请求撤销申请 */
	public void reqRevokeJoyGuild(int id) {
		Packet p = new Packet(67);
		this.id = id;
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/** 响应撤销申请 */
	private void resRevokeJoyGuild(Packet p) {
		revokeJoyGuildOption = p.getOption();
		// Mirrors the apply reply, setting the matching guild's state back to 0.
		if (revokeJoyGuildOption == 0) {
			for (GuildValue temp : guildList) {
				if (id == temp.id) {
					temp.state = 0;
					break;
				}
			}
		}
		revokeJoyGuildError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(revokeJoyGuildError));

		WaitingShow.cancel();
		revokeJoyGuildEnable = true;
	}

	/** 请求搜索工会 */
	public void reqSearchGuild(String name, String leader) {
		Packet p = new Packet(21);
		p.enter(name);
		p.enter(leader);
		send(p);
		WaitingShow.show();
	}

	/** 响应搜索工会 */
	private void resSearchGuild(Packet p) {
		// Option 0 replaces guildList the way a list reply does. Option 1 keeps the current list
		// and only zeroes the paging. Option 2 also empties the list. Both error options show the
		// message.
		searchGuildOption = p.getOption();
		if (searchGuildOption == 0) {
			guildList.clear();
			pageSum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				guildList.add(new GuildValue(p));
			}
		} else if (searchGuildOption == 1
				|| searchGuildOption == 2) {
			if (searchGuildOption == 2) {
				guildList.clear();
			}
			pageSum = 0;
			pageIndex = 0;
			searchGuildError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(searchGuildError));
		}
		WaitingShow.cancel();
		searchGuildEnable = true;
	}

	/** 请求查看申请列表 */
	public void reqApplyList(int pageIndex) {
		// Without myGuild there is no guild id to send, so the call does nothing and no waiting
		// indicator appears.
		if (myGuild == null)
			return;

		Packet p = new Packet(7);
		// Page 1 or lower starts a fresh list; later pages are appended by resApplyList. For
		// example, pages 1 then 2 with 10 entries each leave 20 entries.
		if (pageIndex <= 1) {
			applyList.clear();
		}
		p.enter(myGuild.id);
		p.enter(pageIndex);
		send(p);
		WaitingShow.show();
	}

	/** 响应查看申请列表 */
	private void resApplyList(Packet p) {
		applyListOption = p.getOption();
		if (applyListOption == 0) {
			// Wire order is total count, page sum, page index, then the entry count.
			applyCount = p.decodeInt();
			pageSum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				applyList.add(new GuildApplyValue(p));
			}
		} else if (applyListOption == 1) {
			// Failure wipes every piece of apply state, including the pages already gathered.
			applyList.clear();
			pageSum = 0;
			pageIndex = 0;
			applyCount = 0;
			applyListError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(applyListError));
		}
		WaitingShow.cancel();
		applyListEnable = true;
	}

	/** 请求处理申请 */
	public void reqDealJoyGuild(byte op, int id, int index) {
		Packet p = new Packet(9);
		// op travels in the option byte, not the body; id and index follow as ints.
		p.setOption(op);
		p.enter(id);
		p.enter(index);
		send(p);
		WaitingShow.show();
	}

	/** 响应处理申请 */
	private void resDealJoyGuild(Packet p) {
		dealJoyGuildOption = p.getOption();
		// The message is decoded before the option check. Option 0 also carries a refreshed apply
		// page, which replaces applyList instead of being appended. Option 2 shows no message.
		dealJoyGuildError = p.decodeString();
		if (dealJoyGuildOption == 0) {
			applyList.clear();
			applyCount = p.decodeInt();
			pageSum = p.decodeInt();
			pageIndex = p.decodeInt();
			count = p.decodeByte();
			for (int i = 0; i < count; i++) {
				applyList.add(new GuildApplyValue(p));
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(dealJoyGuildError));
		} else if (dealJoyGuildOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(dealJoyGuildError));
		} else if (dealJoyGuildOption == 2) {
		}
		WaitingShow.cancel();
		dealJoyGuildEnable = true;
	}

	/** 请求一键忽略申请 */
	public void reqIgnoreAllApply() {
		Packet p = new Packet(87);
		send(p);
		WaitingShow.show();
	}

	/** 响应一键忽略申请 */
	private void resIgnoreAllApply(Packet p) {
		ignoreAllApplyOption = p.getOption();
		// A successful ignore-all empties the local apply state without asking for the list again.
		if (ignoreAllApplyOption == 0) {
			applyList.clear();
			pageSum = 0;
			pageIndex = 0;
			applyCount = 0;
		}
		ignoreAllApplyError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(ignoreAllApplyError));

		WaitingShow.cancel();
		ignoreAllApplyEnable = true;
	}

	/** 接收加入（退出）工会的通知 */
	private void resReceiveInOrOutGuildNotice(Packet p) {
		// Unlike most replies, this one leaves the waiting indicator alone.
		receiveInOrOutGuildNoticeOption = p.getOption();
		// Option 0 stores the string as HeroData's guild name, option 1 blanks that name, and
		// option 2 reads an extra int into id, which overwrites the id kept from the last request.
		receiveInOrOutGuildNoticeError = p.decodeString();
        // An option outside 0 to 5 leaves tip empty, and the empty message item is still queued.
        String tip = "";
		if (receiveInOrOutGuildNoticeOption == 0) {
			HeroData.getInstance().guildName = receiveInOrOutGuildNoticeError;
            tip = String.format(receiveNotices[0], receiveInOrOutGuildNoticeError);
		} else if (receiveInOrOutGuildNoticeOption == 1) {
			HeroData.getInstance().guildName = "";
            tip = String.format(receiveNotices[1], receiveInOrOutGuildNoticeError);
		} else if (receiveInOrOutGuildNoticeOption == 2) {
			id = p.decodeInt();
            tip = String.format(receiveNotices[2], receiveInOrOutGuildNoticeError);
		} else if (receiveInOrOutGuildNoticeOption == 3) {
            tip = String.format(receiveNotices[3], receiveInOrOutGuildNoticeError);
		}else if (receiveInOrOutGuildNoticeOption == 4) {
            tip = String.format(receiveNotices[4], receiveInOrOutGuildNoticeError);
		}else if (receiveInOrOutGuildNoticeOption == 5) {
            tip = String.format(receiveNotices[5], receiveInOrOutGuildNoticeError);
		}
        MessageManager.getInstance().addMessageItem(
                new MessageItemString(tip));
		// clean() resets this flag and no other.
		receiveInOrOutGuildNoticeEnable = true;
	}

	/** 请求踢出工会 */
	public void reqKickOutGuild(int id) {
		// Remembered for the reply, which removes that member from memberList.
		this.id = id;
		Packet p = new Packet(35);
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/** 响应踢出工会 */
	private void resKickOutGuild(Packet p) {
		kickOutGuildOption = p.getOption();
		kickOutGuildError = p.decodeString();
		if (kickOutGuildOption == 0) {
			boolean flag = false;
			// Removes the first member with the remembered id. memberCount is lowered only when a
			// member was found, so it stays equal to the list size.
			for (int i = 0; i < memberList.size(); i++) {
				GuildMemberValue tempM = memberList.get(i);
				if (id == tempM.id) {
					memberList.remove(i);
					flag = true;
					break;
				}
			}
			if (flag) {
				myGuild.memberCount--;
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(kickOutGuildError));
		} else if (kickOutGuildOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(kickOutGuildError));
		}

		WaitingShow.cancel();
		kickOutGuildEnable = true;
	}

	/** 请求退出工会 */
	public void reqQuitGuild() {
		Packet p = new Packet(17);
		send(p);
		WaitingShow.show();
	}

	/** 响应退出工会 */
	private void resQuitGuild(Packet p) {
		quitGuildOption = p.getOption();
		// Only option 0 clears the hero's guild name; the message is shown for every option.
		if (quitGuildOption == 0) {
			HeroData.getInstance().guildName = "";
		}
		quitGuildError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(quitGuildError));
		WaitingShow.cancel();
		quitGuildEnable = true;
	}

	/** 请求修改工会成员职位 */
	public void reqChengeMemberPost(byte op, int id) {
		Packet p = new Packet(33);
		p.setOption(op);
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/** 响应修改工会成员职位 */
	private void resChengeMemberPost(Packet p) {
		chengeMemberPostOption = p.getOption();
		chengeMemberPostError = p.decodeString();
		// Option 2 is decoded but not shown; every other option queues the message.
		if (chengeMemberPostOption == 2) {

		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(chengeMemberPostError));
		}
		WaitingShow.cancel();
		chengeMemberPostEnable = true;
	}

	/** 请求转让会长 */
	public void reqTransferLeader(int id) {
		Packet p = new Packet(69);
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	/** 响应转让会长 */
	private void resTransferLeader(Packet p) {
		transferLeaderOption = p.getOption();
		transferLeaderError = p.decodeString();
		// Same handling as the post change: option 2 stays silent and every other option is shown.
		if (transferLeaderOption == 2) {

		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(transferLeaderError));
		}
		WaitingShow.cancel();
		transferLeaderEnable = true;
	}

	/** 请求公会占卜列表 */
	public void reqConstellationList() {
		Packet p = new Packet(71);
		send(p);
		WaitingShow.show();
	}

	/** 响应公会占卜列表 */
	private void resConstellationList(Packet p) {
		constellationListOption = p.getOption();
		if (constellationListOption == 0) {
			// Cleared only on success, so a failure keeps the previous list.
			constellationList.clear();
			// This local shadows the paging field count, so the reply leaves the shared page
			// fields untouched.
			int count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				constellationList.add(new GuildConstellationValue(p));
			}
		} else if (constellationListOption == 1) {
			constellationListError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(constellationListError));
		}
		WaitingShow.cancel();
		constellationListEnable = true;
	}

	/** 请求公会活动列表 */
	public void reqActivityList() {
		Packet p = new Packet(73);
		send(p);
		WaitingShow.show();
	}

	/** 响应公会活动列表*/
	private void resActivityList(Packet p) {
		activityListOption = p.getOption();
		if (activityListOption == 0) {
			activityList.clear();
			// Also a local, so paging state from other replies survives.
			int count = p.decodeInt();
			for (int i = 0; i < count; i++) {
				activityList.add(new GuildActivityValue(p));
			}
		} else if (activityListOption == 1) {
			activityListError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(activityListError));
		}
		WaitingShow.cancel();
		activityListEnable = true;
	}

	/** 请求编辑公会通知 */
	public void reqAlterNotice(String notice) {
		Packet p = new Packet(25);
		p.enter(notice);
		send(p);
		WaitingShow.show();
	}

	/** 响应编辑公会公告*/
	private void resAlterNotice(Packet p) {
		alterNoticeOption = p.getOption();
		// The message is shown for every option; alterNoticeOption tells success from failure.
		alterNoticeError = p.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(alterNoticeError));
		WaitingShow.cancel();
		alterNoticeEnable = true;
	}
	
	public boolean receiveJoinSociatyEnable;

	/** 请求执行活动*/
	public void reqOperateActivity(byte id, byte type) {
		// Stored before sending so the reply can choose between the TB and JB fields.
		this.type = type;
		Packet p = new Packet(49);
		p.enter(id);
		// Only types 1 and 2 add a second byte; any other value sends the id alone.
		if (type == 1 || type == 2) {
			p.enter(type);

		}
		send(p);
		WaitingShow.show();
	}

	/** 响应执行活动*/
	private void resOperateActivity(Packet p) {
		operateActivityOption = p.getOption();
		if (operateActivityOption == 0) {
			activityId = p.decodeByte();
			// Activity 1 returns an int and a message that is shown. Activity 2 returns a byte, a
			// name and five award ints, then a count/cost pair chosen by the remembered type.
			if (activityId == 1) {
				fengluCount = p.decodeInt();
				operateActivityError = p.decodeString();
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(operateActivityError));

			} else if (activityId == 2) {
				qiuqianType = p.decodeByte();
				qiuqianName = p.decodeString();
				for (int i = 0; i < qiuqianAward.length; i++) {
					qiuqianAward[i] = p.decodeInt();
				}
				if (type == 1) {
					qiuqianCountTB = p.decodeInt();
					// For example, with type 1 and a count of 0 the reply has no cost int, and
					// qiuqianCostTB keeps its old value.
					if (qiuqianCountTB > 0) {
						qiuqianCostTB = p.decodeInt();
					}
				} else if (type == 2) {
					qiuqianCountJB = p.decodeInt();
					if (qiuqianCountJB > 0) {
						qiuqianCostJB = p.decodeInt();
					}
				}
				// The trailing message exists only when this boolean is true, so it must be read
				// before the string.
				hadGotShengwang = p.decodeBoolean();
				if (hadGotShengwang) {
					operateActivityError = p.decodeString();
				}
			}
		} else if (operateActivityOption == 1) {
			operateActivityError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(operateActivityError));
		}
		WaitingShow.cancel();
		operateActivityEnable = true;
	}

	/** 公会升级 */
	private void resGuildCahnge(Packet p) {
		// The message is stored only for option 1 and is never queued for display.
		guildCahngeOption = p.getOption();
		if (guildCahngeOption == 0) {
			exp = p.decodeInt();

		} else if (guildCahngeOption == 1) {
			level = p.decodeByte();
			isMaxLevel = p.decodeBoolean();
			// At the maximum level the reply omits both ints, so exp and expNext keep their
			// earlier values.
			if (!isMaxLevel) {
				exp = p.decodeInt();
				expNext = p.decodeInt();
			}
			guildCahngeError = p.decodeString();
		}
		WaitingShow.cancel();
		guildCahngeEnable = true;
	}

	/**
	 * Resets only the notice flag; every other Enable flag keeps its value.
	 */
	public void clean() {
		receiveInOrOutGuildNoticeEnable = false;
	}

    /** 请求对工会邀请的回调 */
    public void reqJoinInviteCallback(int senderId, byte op) {
        // Sent without the waiting indicator. op travels in the option byte and the sender id in
        // the body.
        Packet p = new Packet(55);
        p.setOption(op);
        p.enter(senderId);
        send(p);
    }

    /** 相应对工会邀请的回调 */
    private void resJoinInviteCallback(Packet p) {
        // Stores the outcome, shows the decoded message and sets the flag, without touching the
        // waiting indicator.
        joinInviteCallbackOption = p.getOption();
        String message = p.decodeString();
        MessageManager.getInstance().addMessageItem(new MessageItemString(message));
        joinInviteCallbackEnable = true;
    }

    /** 取消所有邀请*/
    public void reqCancelAllJoinInvite(String name) {
        // Request 65 sends only the name and shows no waiting indicator.
        Packet p = new Packet(65);
        p.enter(name);
        send(p);
    }
}
