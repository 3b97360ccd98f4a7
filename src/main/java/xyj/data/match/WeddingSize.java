/*
 * Reads a size entry: id, price, then exactly three short award values.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

public class WeddingSize {
	//婚宴规模ID
	public byte id;
	public int price;
	//属性加成
	public short[] award;
	public WeddingSize(Packet packet){
		id=packet.decodeByte();
		price=packet.decodeInt();
		// The award count is fixed at three here and is not read from the packet.
		award=new short[3];
		for(byte i=0;i<award.length;i++){
			award[i]=packet.decodeShort();
		}
	}
}
