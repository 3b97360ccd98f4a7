/*
 * Decodes one guild member from a packet; the detail record is not in the packet and is attached
 * later through setRDetData.
 */
package xyj.data.guild;

import com.qq.engine.net.Packet;

import xyj.data.citysuqare.RDetData;

/**
 * 帮会成员
 */
public class GuildMemberValue {

	public byte post; //职位
	public String name;//名字
	public int contribution; //贡献
	public int id;
	public boolean online; //是否在线
	public short level;
	public boolean isFriend; //是否是好友
	/**
	 * Stays false until setRDetData is called, which sets it true together with rDetData.
	 */
	public boolean hasDetail; /*是否有xyj.data.citysuqare.RDetData*/
	public RDetData rDetData;
	
	public GuildMemberValue(Packet packet) {
		post = packet.decodeByte();
		name = packet.decodeString();
		contribution = packet.decodeInt();
		id = packet.decodeInt();
		online = packet.decodeBoolean();
		level = packet.decodeShort();
		isFriend = packet.decodeBoolean();
	}
	
	public void setRDetData(RDetData rDetData) {
		hasDetail = true;
		this.rDetData = rDetData;
	}
}
