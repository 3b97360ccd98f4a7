/*
 * Decodes a VIP privilege pack: the required level, an item count, then that many ItemValue
 * records.
 */
package xyj.data.role.vip;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.ItemValue;

/**
 * vip特定礼包
 */
public class VipPacksData {
	/** 特权等级 */
	public byte level;
	public ArrayList<ItemValue> items = new ArrayList<ItemValue>();
	public byte itemsCount;

	public void init(Packet p) {
		level = p.decodeByte();
		itemsCount = p.decodeByte();
		// Items are appended, so whatever is already in the list stays.
		for (int i = 0; i < itemsCount; i++) {
			items.add(new ItemValue(p));
		}
		Debug.i(this, "  itemscount=", itemsCount);
	}

	public void update(Packet p) {
		// Clearing before init keeps the previous pack's items from piling up.
		items.clear();
		init(p);
	}
}
