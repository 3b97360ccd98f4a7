/*
 * Decodes one step of a hall-of-fame battle from a packet: which side attacks, the attack type,
 * and the current life and anger of both sides, in that fixed order.
 */
package xyj.data.halloffame;

import com.qq.engine.net.Packet;

/**
 * 传奇争霸战斗中的猜拳结果和攻击数据
 */
public class AttackData {
	
	public static final byte ATTACK_T1 = 1;
	public static final byte ATTACK_T2 = 2;
	public static final byte ATTACK_T3 = 3;

	public boolean isRight;		//是否是挑战方攻击
	public byte attackType;		//攻击动作(1,2,3)
	public int currLife1;
	public int currLife2;
	public short currAnger1;
	public short currAnger2;
	
	public AttackData(Packet packet) {
		isRight = packet.decodeBoolean();
		attackType = packet.decodeByte();
		currLife1 = packet.decodeInt();
		currLife2 = packet.decodeInt();
		currAnger1 = packet.decodeShort();
		currAnger2 = packet.decodeShort();
	}
}
