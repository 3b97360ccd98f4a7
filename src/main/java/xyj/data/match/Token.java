/*
 * Reads a token's id, price, name and exp from a packet, in that wire order.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

//表白信物
public class Token {
	//信物ID
	public byte id;
	public int price;
	public String name;
	public byte exp;
	public Token(Packet packet){
		id=packet.decodeByte();
		price=packet.decodeInt();
		name=packet.decodeString();
		exp=packet.decodeByte();
	}
}
