/*
 * Reads one dungeon team member from a Packet: id, name, level and fighting value, in that fixed
 * order.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

public class SdupTeamInfoData {
	/**
	 * 队员id
	 */
	public int roleId;
	/**
	 * 队员昵称
	 */
	public String name;
	/**
	 * 等级
	 */
	public short level;
	/**
	 * 战力值
	 */
	public int fighting;

	public SdupTeamInfoData(Packet dis) {
		roleId = dis.decodeInt();
		name = dis.decodeString();
		level = dis.decodeShort();
		fighting = dis.decodeInt();

	}

}
