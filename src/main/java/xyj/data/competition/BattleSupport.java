/*
 * Decodes a packet in fixed order into rankType, changci, name, winOrLose and moneyTongBi, so the
 * read order must match the sender's layout.
 */
package xyj.data.competition;

import com.qq.engine.net.Packet;

public class BattleSupport {
	public byte rankType;	//天地
	public byte changci;	//场次
	public String name;		//名字
	public byte winOrLose;	//是否胜利
	public int moneyTongBi;	//胜利赠送是金钱
	
	public BattleSupport (Packet in) {
		rankType = in.decodeByte();
		changci = in.decodeByte();
		name = in.decodeString();
		winOrLose = in.decodeByte();
		moneyTongBi = in.decodeInt();
	}
}
