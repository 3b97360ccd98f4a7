/*
 * One exchange entry: an integral value read first, then the item; ExchangeVo fills in rankLevel
 * and index.
 */
package xyj.data.rank.exchange;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;

public class ExchangeItemValue {
	public byte rankLevel;
	public byte index;
	public int integral;
	public ItemValue iv;
	
	public ExchangeItemValue(Packet p) {
		integral = p.decodeInt();
		iv = new ItemValue(p);
	}
}
