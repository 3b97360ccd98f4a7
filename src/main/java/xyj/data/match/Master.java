/*
 * Decodes id, gender, level and name, then passes the same packet to EquipData, which reads the
 * equipment data that follows the name.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

import xyj.data.role.EquipData;

/****司仪***************/
public class Master {
	public int id;
	public byte gender;
	public short roleLevel;
	public String name;
	public EquipData equipData;
	public Master(Packet packet){
		id=packet.decodeInt();
		gender=packet.decodeByte();
		roleLevel=packet.decodeShort();
		name=packet.decodeString();
		equipData=new EquipData(packet);
	}
	
}
