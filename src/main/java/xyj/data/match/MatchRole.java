/*
 * Reads a matched role's id, level, gender, name and state from a packet in that fixed order.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

public class MatchRole {
	
	public int id;
	public int level;
	
	public byte gender;
	public String name;
	
	public byte state;
	
	public MatchRole(Packet p) {
		id = p.decodeInt();
		level = p.decodeInt();
		
		gender = p.decodeByte();
		name = p.decodeString();

		state = p.decodeByte();
		
	}
	

}
