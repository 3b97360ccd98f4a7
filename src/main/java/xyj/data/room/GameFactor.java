/*
 * Decodes physics settings from a packet. Gravity and the bomb speed cap are static, so each new
 * instance overwrites them for every user of the class.
 */
package xyj.data.room;

import com.qq.engine.net.Packet;

public class GameFactor {
	public static short CONST_G = 5;
	public static short CONST_BOMB_VMAX = 80;
	public byte windAmplify = 1;
	public byte windFactor = 0;

	public GameFactor(Packet data) {
		CONST_G = data.decodeShort();
		CONST_BOMB_VMAX = data.decodeShort();
		windAmplify = data.decodeByte();
		windFactor = data.decodeByte();
	}

	public String toString() {
		return "" ;
	}
}
