/*
 * Decodes a guild summary from a packet in a fixed order with two optional parts: the experience
 * values follow only when the guild is not at max level, and the member's post follows only when
 * state is 2.
 */
package xyj.data.guild;

import com.qq.engine.net.Packet;

/**
 * 工会data
 */
public class GuildValue {

	public int id; // 帮会id
	public String name = ""; // 帮会名称
	public byte level; // 帮会等级
	public short memberCount; // 帮会成员个数
	public short memberMaxCount; // 帮会成员最大个数
	public boolean isMaxLevel; // 帮会等级是否为最高级
	public int exp; // 帮会经验，仅当未到最高级时
	public int expNext; // 升级所须经验，仅当未到最高级时
	public String notice = ""; // 公告
	public String leader = ""; // 帮主称呼
	public int ranking; // 帮会排名
	public byte myPost; // 我的帮会职位，仅当 state==2 时
	public byte state; // 状态：0表示未申请加入工会，1表示已经申请未被通过，2已加入工会

	public GuildValue(Packet packet) {
		id = packet.decodeInt();
		name = packet.decodeString();
		level = packet.decodeByte();
		memberCount = packet.decodeShort();
		memberMaxCount = packet.decodeShort();
		isMaxLevel = packet.decodeBoolean();
		if(!isMaxLevel) {
			exp = packet.decodeInt();
			expNext = packet.decodeInt();
		}
		
		notice = packet.decodeString();
		leader = packet.decodeString();
		ranking = packet.decodeInt();
		state = packet.decodeByte();
		// For any other state, myPost keeps its default of 0.
		if(state==2) {
			myPost = packet.decodeByte();
		}
	}

}
