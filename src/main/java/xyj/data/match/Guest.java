/*
 * Reads a guest's id, name and present flag from a packet, in that order.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

public class Guest {
	public int id;
	public String name;
	public boolean isPresent;
	public Guest(Packet packet){
		id=packet.decodeInt();
		name=packet.decodeString();
		isPresent=packet.decodeBoolean();
	}
}
