/*
 * Holds one entry of the guild applicant or invitee list, decoded from a packet in the fixed order
 * id, name, level, apply time, ranking, gender.
 */
package xyj.data.guild;

import com.qq.engine.net.Packet;

/**
 * 帮会申请和被邀请人列表
 */
public class GuildApplyValue {

	public int id;
	public String name;
	public short level;
	public String applyTime;
	public int ranking;
	public byte gender;

	public GuildApplyValue(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeShort();
		applyTime = packet.decodeString();
		ranking = packet.decodeInt();
		gender = packet.decodeByte();
	}
}
