/*
 * Decodes one row of a legion list from a Packet: id, name, leader, a byte level, an int member
 * count, the applied byte and the notice, followed by four facility levels read as single bytes.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

public class SociatyListVo {

	public int id;
	
	public String name;
	
	
	public String leader;
	
	public byte level;
	
	public int count;
	
	public byte applied;
	
	public String notice;
	
	public byte storageLevel;   //如果是0不显示
	public byte shopLevel;      //如果是0不显示
	public byte skillLevel;     //如果是0不显示
	public byte treeLevel;      //如果是0不显示
	public SociatyListVo(Packet dis){
		id = dis.decodeInt();
		name = dis.decodeString();
		leader = dis.decodeString();
		level = dis.decodeByte();
		count = dis.decodeInt();
		applied = dis.decodeByte();
		notice = dis.decodeString();
		storageLevel = dis.decodeByte();
		shopLevel = dis.decodeByte();
		skillLevel = dis.decodeByte();
		treeLevel = dis.decodeByte();
		
	}
}
