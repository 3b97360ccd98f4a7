/*
 * Reads one gift entry from a packet in the fixed order id, name, price, intimacy.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

public class Gift {
	//礼品ID
	public byte id;
	public int price;
	public String name;
	public int intimacy;
	public Gift(Packet packet){
		id=packet.decodeByte();
		name=packet.decodeString();
		price=packet.decodeInt();
		intimacy=packet.decodeInt();
	}
}
