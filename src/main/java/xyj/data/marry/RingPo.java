/*
 * Plain holder pairing a ring level and ring item with its marriage price.
 */
package xyj.data.marry;

import xyj.data.item.ItemValue;

public class RingPo {
	public byte level;
	public ItemValue ringItem;
	public int marryPrice;
}
