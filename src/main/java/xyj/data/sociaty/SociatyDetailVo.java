/*
 * Record for one legion member, filled by decoding id, level, name, permission, contribution,
 * offline value, fighting, online flag and gender from a Packet in that order.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

public class SociatyDetailVo {

	public int id;
	public short level;
	public String name;
	public byte permission;
	public int contribution;
	public int offLine;
	public int fighting;
	public boolean online;

	public byte gender;

	public SociatyDetailVo(Packet dis) {
		id = dis.decodeInt();
		level = dis.decodeShort();
		name = dis.decodeString();
		permission = dis.decodeByte();
		contribution = dis.decodeInt();
		offLine = dis.decodeInt();
		fighting = dis.decodeInt();
		online = dis.decodeBoolean();
		gender = dis.decodeByte();

	}

}
