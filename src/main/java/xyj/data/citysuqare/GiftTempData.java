/*
 * Reads one gift line from a packet, count byte first and then item name, and logs each value.
 */
package xyj.data.citysuqare;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class GiftTempData {

	public GiftTempData(Packet p) {
		itemCount = p.decodeByte();
		Debug.w("个数:" + itemCount);
		itemName = p.decodeString();
		Debug.w("名字:" + itemName);
	}
	public String itemName;
	public byte itemCount;
}
