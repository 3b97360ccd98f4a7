/*
 * Holds one lazily created snapshot of the hero-list screen. parse overwrites every field from a
 * packet in stream order, and getAwardCountdownTimeText turns a second count into display text.
 * parse also stamps remianderTimes with the current time in milliseconds at the moment of
 * decoding.
 */
package xyj.data.challenge;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.game.commonui.res.CommonStrings;
import xyj.resource.Strings;
import xyj.utils.GameUtils;

/**
 * 英雄榜数据
 *
 */
public class ChallengeDatas {
	private static ChallengeDatas instance;
	
	public int rank;// 自己的名次
	public String rankAward;// 排名奖励.
	public short liansheng;//连胜次数
	public short challengeTimes;// 剩余挑战次数.
	public int remainderTime;// 领取奖励倒计时
	public long remianderTimes;// 为了倒计时做转化的
	public boolean canAward;// 是否倒计时完毕领取奖励.
	public int awardTongBi;// 领取奖励的铜币数量.
	public int awardShengWang;// 领取奖励的声望数量.
	public ChallengeRole[] roles;// 可挑战的角色列表
	
	// 挑战记录
	public byte recordCount;// 挑战记录总数
	public String[] challengeResultMsg;
	public String[] challengeTimeMsg;
	public boolean[] wins;// 是否胜利	
	
	public static ChallengeDatas getInstance(){
		if(null == instance)
			instance = new ChallengeDatas();
		return instance;
	}
	
	private ChallengeDatas(){}

	public void parse(Packet p){
		rank = p.decodeInt();
		liansheng = p.decodeShort();
		challengeTimes = p.decodeShort();
		awardTongBi = p.decodeInt();
		// Decoded as a short although the field is an int. rankAward is then built as the
		// shengwang amount, two spaces, then the tongbi amount.
		awardShengWang = p.decodeShort();
		StringBuilder sb = new StringBuilder();
		sb.append(awardShengWang).append(CommonStrings.shengwangText).append("  ");
		sb.append(awardTongBi).append(CommonStrings.tongbiText);
		rankAward = sb.toString();
		remainderTime = p.decodeInt();
		// A countdown of zero or less means the award can be claimed at once.
		canAward = remainderTime <= 0;
		byte count = p.decodeByte();
		// The length comes from a signed byte, so the packet lists at most 127 roles.
		roles = new ChallengeRole[count];
		for(int i=0; i<count; i++){
			roles[i] = new ChallengeRole();
			roles[i].roleId = p.decodeInt();
			roles[i].name = p.decodeString();
			roles[i].gender = p.decodeByte();
			roles[i].level = p.decodeShort();
			roles[i].rank = p.decodeInt();
		}
		
		recordCount = p.decodeByte();
		challengeResultMsg = new String[recordCount];
		challengeTimeMsg = new String[recordCount];
		wins = new boolean[recordCount];
		for(int i=0; i<recordCount; i++){
			challengeResultMsg[i] = p.decodeString();
			challengeTimeMsg[i] = p.decodeString();
			wins[i] = p.decodeBoolean();
		}
		
		remianderTimes = System.currentTimeMillis();
	}
	
	public String getAwardCountdownTimeText(int seconds){
		String remainderMsg;
		// Beyond one day only a day count is shown; exactly 86400 seconds takes the clock branch
		// and gives "24:0:0".
		if(seconds > 86400){
			int days = GameUtils.getDaysBySecond(seconds);
			remainderMsg = Strings.format(R.string.hero_tip7, new Object[]{Integer.valueOf(days)});
		}else{
			byte hour = (byte)(seconds/3600);
			seconds %= 3600;
			byte min = (byte)(seconds/60);
			seconds %= 60;
			// The parts are not zero padded: 3725 seconds gives hour 1, then 125 seconds left
			// gives min 2, then 5 seconds, so the result is "1:2:5".
			StringBuilder sb = new StringBuilder();
			sb.append(hour).append(":");
			sb.append(min).append(":");
			sb.append(seconds);
			remainderMsg = Strings.format(R.string.hero_tip8, new Object[]{sb.toString()});
		}
		
		return remainderMsg;
	}
}
