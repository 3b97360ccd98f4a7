/*
 * Decodes one round of a single-player fight from a packet: who struck first, the kind of hit, and
 * both sides' remaining life and anger.
 */
package xyj.data.sociaty.singlebattle;

import com.qq.engine.net.Packet;

/**
 * 单人战斗攻击详情
 *
 */
public class AttackVo {

	public boolean monsterFirst;// 怪物先攻击
	public byte attackType;// 攻击类型：{0：“普通攻击”，1：“暴击”，2：“闪避”，3：“招架”,4:"技能"}
	public int attackLife;// 攻击后对方剩余血量
	public int receiverLife;// 攻击后自己剩余血量
	public short attackAnger;// 攻击后对方的怒气
	public short receiverAnger;// 攻击后自己得到的怒气

	/**
	 * Fields are read in wire order, so reordering these calls would misalign every later read.
	 */
	public AttackVo(Packet in) {
		monsterFirst = in.decodeBoolean();
		attackType = in.decodeByte();
		attackLife = in.decodeInt();
		receiverLife = in.decodeInt();
		attackAnger = in.decodeShort();
		receiverAnger = in.decodeShort();
	}

}
