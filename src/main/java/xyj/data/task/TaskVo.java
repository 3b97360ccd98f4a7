/*
 * Holds one task. The list packet gives its id, level, name, flags and an optional jump target,
 * and setDetailedInfo later fills in conditions, rewards and description from a detail packet.
 * Until then cvs and awardMustItems are empty arrays, so callers can loop over them without null
 * checks.
 */
package xyj.data.task;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;

public class TaskVo {
	public int id;
	public String name;
	public byte type;
	public /** true新任务 **/
	boolean isNew;
	public boolean isOk;

	public byte quickJumpType;
	public static final byte JUMP_NULL = 0;
	public static final byte JUMP_ARENA = 1;
	public static final byte JUMP_MALL = 32;
	public static final byte JUMP_DUP = 37;
	
	public byte mallBaseMenuId;
	public byte mallSecondMenuId;

	public byte mainlandID;
	public byte dupPassDif;

	/** 是否已经处理过详细信息 **/
	public boolean isAddDetailInfo;
	/** 任务|目标|完成进度 **/
	public ConditionVo[] cvs;

	public short quickFinishCount;
	public byte state;
	/** 任务说明 **/
	public String intro;
	public final static byte STATE_OK = 1;
	public final static byte STATE_NEW = 2;
	public final static byte STATE_RECOM = 4;
	public Byte expectCount;
	public Byte doneCount;
	/** 经验 **/
	public int awardExp;
	/** 元宝奖励 **/
	public int awardGold;
	/** 铜钱奖励 **/
	public int awardSilver;
	/** 绑定铜钱奖励 **/
	public int awardCopper;
	/** 荣誉 **/
	public int awardHonor;
	public int awardContribution;
	public byte chooseCount;
	public boolean isExpired;
	public boolean isChoose;
	public byte mustCount;

	public ItemValue[] awardMustItems;

	public short minLevel;

	public class ConditionVo {
		public short id;// 点id
		public String info;
		public String process;
	}

	public TaskVo() {
	}

	public TaskVo(Packet in) {
		// -1 marks the mall menus as unset; they are overwritten only for JUMP_MALL.
		mallBaseMenuId = -1;
		mallSecondMenuId = -1;
		id = in.decodeInt();
		minLevel = in.decodeShort();
		name = in.decodeString();
		// The wire flag is inverted: a decoded true means not new.
		isNew = !in.decodeBoolean();
		isOk = in.decodeBoolean();
		quickJumpType = in.decodeByte();
		// Two extra bytes follow only for the dup and mall jump types; other types carry none, so
		// the read order depends on this branch.
		if (quickJumpType == JUMP_DUP) {
			mainlandID = in.decodeByte();
			dupPassDif = in.decodeByte();
		} else if (quickJumpType == JUMP_MALL) {
			mallBaseMenuId = in.decodeByte();
			mallSecondMenuId = in.decodeByte();
		}

		awardMustItems = new ItemValue[0];
		cvs = new ConditionVo[0];
	}

	public void setDetailedInfo(Packet in) {
		// 设置isNew状态
		isNew= false;
		state = in.decodeByte();
		// 任务条件
		byte size = in.decodeByte();
		cvs = new ConditionVo[size];
		for (int i = 0; i < size; i++) {
			cvs[i] = new ConditionVo();
			cvs[i].id = in.decodeShort();
			cvs[i].info = in.decodeString();
			cvs[i].process = in.decodeString();
		}
		// 通常任务奖励
		awardExp = in.decodeInt();
		awardGold = in.decodeInt();
		awardSilver = in.decodeInt();
		awardCopper = in.decodeInt();
		awardHonor = in.decodeInt();
		awardContribution = in.decodeInt();

		// Expired unless the byte is exactly 1; e.g. 0 and 2 both mean expired.
		isExpired = in.decodeByte() != 1;

		isChoose = in.decodeBoolean();
		mustCount = in.decodeByte();
		awardMustItems = new ItemValue[mustCount];
		if (mustCount > 0) {
			for (int i = 0; i < mustCount; i++) {
				awardMustItems[i] = new ItemValue(in);
			}
		}
		intro = in.decodeString();

		quickFinishCount = in.decodeShort();
		// Set only after the full record is read; getSelectedTaskVo stops requesting details once
		// this is true.
		isAddDetailInfo = true;
		TaskList.getInstance().checkNewTask();
	}
}
