/*
 * Decodes one level's exchange list: a level byte, a count byte, then that many items, each
 * stamped with this level and its position.
 */
package xyj.data.rank.exchange;

import com.qq.engine.net.Packet;

public class ExchangeVo {
	public byte level;
	public ExchangeItemValue[] items;

	public ExchangeVo(Packet p) {
		level = p.decodeByte();
		byte count = p.decodeByte();
		items = new ExchangeItemValue[count];
		for (int i = 0; i < count; i++) {
			items[i] = new ExchangeItemValue(p);
			items[i].rankLevel = level;
			items[i].index = (byte) i;
		}

	}
}
