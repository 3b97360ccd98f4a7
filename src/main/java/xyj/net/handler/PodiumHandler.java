/*
 * Runs several request and reply exchanges with the server: sign-in records and awards, the
 * activity list, a knockout competition (bracket, match details, bets, ready state, notices and
 * rank), lottery info and code redemption. Each req method shows the WaitingShow indicator, builds
 * a Packet with its request type and sends it. The reply comes back through parse, which picks the
 * res method that decodes fields in a fixed order into public fields or the CompetData singleton.
 * Most res methods then cancel the indicator and set a matching Enable flag that other code can
 * poll.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;

import java.util.ArrayList;

import xyj.data.activity.ActivityVo;
import xyj.data.competition.BattleNode;
import xyj.data.competition.BattleResult;
import xyj.data.competition.BattleSupport;
import xyj.data.competition.ComRole;
import xyj.data.competition.CompetData;
import xyj.data.competition.RoleValue;
import xyj.data.role.EquipData;
import xyj.data.sign.SignAward;
import xyj.game.square.mall.lattery.Lottery;
import xyj.region.Region;
import xyj.service.channel.ChannelServer;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class PodiumHandler extends Handler {

	public PodiumHandler(int handlerID) {
		super(handlerID);
	}

	@Override
	public void parse(Packet pk) {
		// Keeps only the low eight bits as an int from 0 to 255, so reply codes such as 146 and
		// 157 still match their case labels; a code with no case is ignored.
		int protocal = pk.getType() & 0xff;
		switch (protocal) {
		case 146:// 竞技数据
			resCompetData(pk);
			break;
		case 148:// 对战详情
			resCompetZhanBao(pk);
			break;
		case 150:// 对战下注结果
			resCompetXiazhu(pk);
			break;
		case 152:// 我的支持
			resCompetMySupport(pk);
			break;
		case 154:// 排行信息
			resCompetValueRank(pk);
			break;
		case 156:// 是否准备
			resCompeReady(pk);
			break;
		case 157:// 竞技提示信息
			resCompeNotice(pk);
			break;
		case 6:
			resSignRecord(pk);
			break;
		case 8:
			resSign(pk);
			break;
		case 16:
			resGetSignAward(pk);
			break;
		case 2://活动信息
			resActivityList(pk);
			break;
		case 33:// 抽奖信息
			resMallLotteryInfo(pk);
			break;
		case 38://激活码兑换
			resJHMDuiHuan(pk);
			break;
		}

	}
	/**
	 * 签到记录
	 */
	public int signRecord;
	public byte signRecordOption;
	public ArrayList<SignAward> signAwardList;
	public boolean signRecordEnable;
	public int signDate;
	public void reqSignRecord() {
		WaitingShow.show();
		Packet pk = new Packet(5);
		send(pk);
	}
	/**
	 * Fields must be read in the order the server writes them: option, record, award count, that
	 * many SignAward entries, then the date. The Enable flag is set last, so whatever polls it
	 * sees the full record.
	 */
	private void resSignRecord(Packet pk) {
		signRecordOption = pk.getOption();
		signRecord = pk.decodeInt();
		// Builds a new list on every reply instead of clearing the old one, because clean() may
		// have set the field to null.
		signAwardList = new ArrayList<SignAward>();
		byte size = pk.decodeByte();
		for(int i = 0; i < size; i++) {
			signAwardList.add(new SignAward(pk));
		}
		signDate = pk.decodeInt();
		WaitingShow.cancel();
		signRecordEnable = true;
	}
	/**
	 * 签到
	 */
	public byte signOption;
	public String signError;
	public boolean signEnable;
	public void reqSign(byte type) {
		WaitingShow.show();
		Packet pk = new Packet(7);
		// The sign type is sent in the packet's option byte, not in its body.
		pk.setOption(type);
		send(pk);
	}
	private void resSign(Packet pk) {
		signOption = pk.getOption();
		// Overwrites the same signRecord that resSignRecord fills, so a sign reply updates the
		// record without a new record request.
		signRecord = pk.decodeInt();
		signError = pk.decodeString();
		WaitingShow.cancel();
		// The server's string is shown whatever the option value, so it carries both the success
		// and the failure text.
		MessageManager.getInstance().addMessageItem(new MessageItemString(signError));
		signEnable = true;
	}
	/**
	 * 领取签到奖励
	 */
	public byte signGetAwardOption;
	public String signGetAwardError;
	public boolean signGetAwardEnable;
	public void reqGetSignAward(byte type) {
		WaitingShow.show();
		Packet pk = new Packet(9);
		pk.setOption(type);
		send(pk);
	}
	private void resGetSignAward(Packet pk) {
		signGetAwardOption = pk.getOption();
		signGetAwardError = pk.decodeString();
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(new MessageItemString(signGetAwardError));
		signGetAwardEnable = true;
	}
	
	/**
	 * 活动列表
	 */
	public byte activityListOption;
	public boolean activityListEnable;
	public String activityListError;
	public ArrayList<ActivityVo> activityList = new ArrayList<ActivityVo>();
	public void reqActivityList() {
		WaitingShow.show();
		Packet pk = new Packet(1);
		send(pk);
	}
	private void resActivityList(Packet pk) {
		// Cleared before the option is checked, so an error reply, or an option other than 0 or 1,
		// leaves an empty list.
		activityList.clear();
		this.activityListOption = pk.getOption();
		if(activityListOption == 0) {
			byte size = pk.decodeByte();
			for(int i = 0; i < size; i++) {
				activityList.add(new ActivityVo(pk));
			}
		} else if(activityListOption == 1) {
			activityListError = pk.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(activityListError));
		}
		WaitingShow.cancel();
		activityListEnable = true;
	}
	
	/**
	 * 竞技数据
	 */
	public byte competDataOption;
	public boolean competDataEnable;
	public String competDataError;
	/**
	 * Remembers the last argument of reqCompetReady so that resCompeReady can tell which kind of
	 * request it is answering.
	 */
	private byte option;
	public void reqCompetData(byte type) {
		WaitingShow.show();
		Packet pk = new Packet(145);
		pk.setOption(type);
		send(pk);
	}
	private void resCompetData(Packet pk) {
		competDataOption = pk.getOption();
		// Options 0 and 1 share one layout and are passed on to CompetData. Option 2 carries only
		// an error text.
		if(competDataOption == 0 || competDataOption == 1) {
			byte size = pk.decodeByte();
			// Fills depth 0 of the bracket: each entry is a byte slot key followed by that slot's
			// full ComRole.
			for(int i = 0; i < size; i++) {
				byte key = pk.decodeByte();
				ComRole battleRole = new ComRole(pk);
				CompetData.getInstance().setComRole(battleRole, 0, key, competDataOption);
			}
			// Depths 1 to 4 hold 2^(4-i) slots each, so 8, 4, 2 and 1: fifteen ints in all. A
			// positive id places an already known role in slot j at depth i. An id of zero or less
			// leaves the slot untouched.
			for(int i = 1; i < 5; i++) {
				for(int j = 0; j < Math.pow(2, 4 - i); j++) {
					int key = pk.decodeInt();
					if(key > 0) {
						CompetData.getInstance().setComRoleById(key, i, j, competDataOption);
					}
				}
			}
            CompetData.getInstance().hasXiazhu = pk.decodeBoolean();
            // xiazhuId is present in the packet only when hasXiazhu is true; otherwise nothing is
            // read and the old id stays.
            if(CompetData.getInstance().hasXiazhu) {
            	CompetData.getInstance().xiazhuId = pk.decodeInt();
            }
			CompetData.getInstance().canBattle = pk.decodeBoolean();
			CompetData.getInstance().changci = pk.decodeByte();
			// A positive round number is followed by a count and a countdown, where a negative
			// countdown means a fight is in progress. With zero or less, only a tip string
			// follows.
			if(CompetData.getInstance().changci > 0) {
				CompetData.getInstance().changNum = pk.decodeByte();
				
				CompetData.getInstance().enterBattleRemainTime = pk.decodeInt();
				if(CompetData.getInstance().enterBattleRemainTime < 0) {
					CompetData.getInstance().isFighting = true;
				} else {
					CompetData.getInstance().isFighting = false;
				}
				// Records when the countdown arrived, so the time left can later be reduced by the
				// time that has passed since.
				CompetData.getInstance().receiveEnterBattleRemainTimePoint = System.currentTimeMillis();
			} else {
				CompetData.getInstance().tip = pk.decodeString();
			}
			
		} else if(competDataOption == 2) {
			competDataError = pk.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(competDataError));
		}
		WaitingShow.cancel();
		competDataEnable = true;
	}
	
	/**
	 * 我的支持信息
	 */
	public ArrayList<BattleSupport> battleSupportList = new ArrayList<BattleSupport>();
	public boolean competMySupportEnable;
	public byte competMySupportOption;
	public String competMySupportError;
	public void reqCompetMySupport() {
		WaitingShow.show();
		Packet pk = new Packet(151);
		send(pk);
	}
	private void resCompetMySupport(Packet pk) {
		competMySupportOption = pk.getOption();
		battleSupportList.clear();
		// The option byte is also the entry count, and no separate size is read. For example,
		// option 3 decodes three BattleSupport records.
		for(int i = 0; i < competMySupportOption; i++) {
			battleSupportList.add(new BattleSupport(pk));
		}
		WaitingShow.cancel();
		competMySupportEnable = true;
	}
	
	/**
	 * 排行信息
	 */
	public ArrayList<RoleValue> roleValueList = new ArrayList<RoleValue>();
	public boolean competValueRankEnable;
	public byte competValueRankOption;
	public String competValueRankError;
	public void reqCompetValueRank() {
		WaitingShow.show();
		Packet pk = new Packet(153);
		send(pk);
	}
	private void resCompetValueRank(Packet pk) {
		competValueRankOption = pk.getOption();
		roleValueList.clear();
		// As in the support reply, the option byte is the number of RoleValue records that follow.
		for(int i = 0; i < competValueRankOption; i++) {
			roleValueList.add(new RoleValue(pk));
		}
		WaitingShow.cancel();
		competValueRankEnable = true;
	}
	
	/**
	 * 对阵详情
	 */
	public ArrayList<BattleResult> zhanBaoList = new ArrayList<BattleResult>();
	public boolean competZhanBaoEnable;
	public byte competZhanBaoOption;
	public String competZhanBaoError;
	public BattleNode battleNode;
	public void reqCompetZhanBao(byte option, BattleNode bn) {
		// The node is kept because the reply does not say which match it describes.
		// resCompetZhanBao writes its role details into this node's two children.
		battleNode = bn;
		WaitingShow.show();
		Packet pk = new Packet(147);
		pk.setOption(option);
		// Packs the node into one byte as depth*10+index, so depth 2 index 3 is sent as 23.
		pk.enter((byte)(bn.depth * 10 + bn.index));
		send(pk);
	}
	private void resCompetZhanBao(Packet pk) {
		competZhanBaoOption = pk.getOption();
		zhanBaoList.clear();
		// Option 0 fills gender, fight, winRate and equipment for both sides, in a fixed order.
		// Option 1 carries a list of results, and option 2 an error.
		if(competZhanBaoOption == 0) {
			battleNode.battleNode1.role.gender = pk.decodeByte();
			battleNode.battleNode1.role.fight = pk.decodeInt();
			battleNode.battleNode1.role.winRate = pk.decodeByte();
			battleNode.battleNode1.role.equipData = new EquipData(pk);
			
			battleNode.battleNode2.role.gender = pk.decodeByte();
			battleNode.battleNode2.role.fight = pk.decodeInt();
			battleNode.battleNode2.role.winRate = pk.decodeByte();
			battleNode.battleNode2.role.equipData = new EquipData(pk);
		} else if(competZhanBaoOption == 1) {
			byte length = pk.decodeByte();
			for(int i = 0; i < length; i++) {
				zhanBaoList.add(new BattleResult(pk));
			}
		} else if(competZhanBaoOption == 2) {
			competZhanBaoError = pk.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(competZhanBaoError));
		}
		WaitingShow.cancel();
		competZhanBaoEnable = true;
	}
	
	/**
	 * 下注结果
	 */
	public byte competXiazhuOption;
	public boolean competXiazhuEnable;
	public String competXiazhuError;
	public void reqCompetXiazhu(int userID) {
		WaitingShow.show();
		Packet pk = new Packet(149);
		// The bet carries only the id of the supported player, and the reply text is shown
		// whatever its outcome.
		pk.enter(userID);
		send(pk);
	}
	private void resCompetXiazhu(Packet pk) {
		competXiazhuOption = pk.getOption();
		competXiazhuError = pk.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(competXiazhuError));
		WaitingShow.cancel();
		competXiazhuEnable = true;
	}
	
	/**
	 * 是否准备
	 */
	public byte competReadyOption;
	public boolean competReadyEnable;
	public String competReadyError;
	public void reqCompetReady(byte isReady) {
		option = isReady;
		// Only an isReady of 0 shows the indicator and later sets competReadyEnable. Other values
		// still get the reply message but raise no flag.
		if(isReady == 0) {
			WaitingShow.show();
		}
		Packet pk = new Packet(155);
		pk.setOption(isReady);
		send(pk);
	}
	private void resCompeReady(Packet pk) {
		competReadyOption = pk.getOption();
		competReadyError = pk.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(competReadyError));
		WaitingShow.cancel();
		if(option == 0){
			competReadyEnable = true;	
		}
		
	}
	
	/**
	 * 竞技提示信息
	 */
	public byte competNoticeOption;
	public boolean competNoticeEnable;
	/**
	 * No request in this class asks for this reply. It updates the same round fields as
	 * resCompetData, in the same layout, but does not cancel the indicator.
	 */
	private void resCompeNotice(Packet pk) {
		competNoticeOption = pk.getOption();
		CompetData.getInstance().changci = pk.decodeByte();
		if(CompetData.getInstance().changci > 0) {
			CompetData.getInstance().changNum = pk.decodeByte();
			
			CompetData.getInstance().enterBattleRemainTime = pk.decodeInt();
			if(CompetData.getInstance().enterBattleRemainTime < 0) {
				CompetData.getInstance().isFighting = true;
			} else {
				CompetData.getInstance().isFighting = false;
			}
			CompetData.getInstance().receiveEnterBattleRemainTimePoint = System.currentTimeMillis();
		} else {
			CompetData.getInstance().tip = pk.decodeString();
		}
		competNoticeEnable = true;
	}
	
	/**
	 * 抽奖信息
	 */
	public ArrayList<Lottery> lotteryList = new ArrayList<Lottery>();
	public byte mallLotteryInfoOption;
	public boolean mallLotteryInfoEnable;
	public short mallLotteryMoneyNow;
	public short mallLotteryMoneyBase;
	public byte mallLotteryIndex;
	public String mallLotteryInfoError;
	public void reqMallLotteryInfo(byte type) {
		Packet pk = new Packet(32);
		pk.setOption(type);
		send(pk);
		// The indicator is shown after send here, unlike the other requests, which show it first.
		WaitingShow.show();
	}
	private void resMallLotteryInfo(Packet pk) {
		lotteryList.clear();
		mallLotteryInfoOption = pk.getOption();
		// The list, the two money values and the index are read for every option. Only option 1
		// also appends an error string after them.
		byte size = pk.decodeByte();
		for(int i = 0; i < size; i++) {
			lotteryList.add(new Lottery(pk));
		}
		mallLotteryMoneyNow = pk.decodeShort();
		mallLotteryMoneyBase = pk.decodeShort();
		mallLotteryIndex = pk.decodeByte();
		if(mallLotteryInfoOption == 1) {
			mallLotteryInfoError = pk.decodeString();
		}
		WaitingShow.cancel();
		mallLotteryInfoEnable = true;
	}
	
	/**
	 * 礼包兑换
	 */
	public void reqJHMDuiHuan(String key) {
		// 渠道 5001 还需通过渠道接口激活
		if (ChannelServer.getRealChannelID() == 5001) {
			ChannelServer.channel.doActiveJHM(key);
		}
		Packet pk = new Packet(37);
		pk.enter(key);
		send(pk);
		// When Region.isVN() is true no indicator is shown; the reply still calls cancel.
		if(!Region.isVN()) {
			WaitingShow.show();
		}
	}
	/**
	 * Has no option or Enable flag; the server's text is only shown as a message.
	 */
	private void resJHMDuiHuan(Packet pk) {
		WaitingShow.cancel();
		String msg = pk.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(msg));
	}
	/**
	 * Resets only the sign record state. Competition, activity and lottery data are left as they
	 * are.
	 */
	public void clean() {
		signRecord = 0;
		if(signAwardList != null) {
			signAwardList.clear();
			signAwardList = null;
		}
	}
}
