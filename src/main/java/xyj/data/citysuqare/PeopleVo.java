/*
 * Decodes one entry of a people list from a packet; the packet carries the distance string only
 * when sortId is 1.
 */
package xyj.data.citysuqare;

import com.qq.engine.net.Packet;

public class PeopleVo {

	public int id;
	public String name;
	public byte gender;
	public short level;
	public String location;//城市名称
	public String distance = "10Km";// 距离
	public boolean online;// ：1在线，0离线
	public boolean isFriend;// 是否是新朋友
	
	public PeopleVo(){}
	
	// sortId为1时才带距离
	public PeopleVo(Packet p, byte sortId){
		id = p.decodeInt();
		name = p.decodeString();
		gender = p.decodeByte();
		level = p.decodeShort();
		location = p.decodeString();
		online = p.decodeBoolean();
		if(sortId == 1){
			distance = p.decodeString();
		}else{
			// Any other sort id, including the 0 passed by the one-argument constructor, leaves
			// distance empty; the "10Km" default remains only for the no-argument constructor.
			distance = "";
		}
	}
	
	public PeopleVo(Packet p){
		this(p, (byte)0);
	}
	
}
