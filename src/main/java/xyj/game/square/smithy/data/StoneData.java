/*
 * Flag constants for stone kinds, plus helpers that filter the bag with a caller's check and map a
 * flag to a simple type code.
 */
package xyj.game.square.smithy.data;

import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemsArray;

/**
 * 碎石，强化石
 */
public class StoneData {
	public static final byte FLAG_STRENGTH = 1;
	public static final byte FLAG_INLAY = 2;
	public static final byte FLAG_ZHUFU = 3;
	public static final byte FLAG_SHOUHU = 4;
	
	public static ItemsArray getItemsArray(ICheckItemValue civ) {
		return BagItems.getInstance().filter(civ);
	}
	
	public static byte getItemSimpleType(int flag) {
		// FLAG_ZHUFU (3) gives 1, FLAG_SHOUHU (4) gives 2, and any other flag, FLAG_STRENGTH and
		// FLAG_INLAY included, gives 0.
		byte type = 0;
		switch (flag) {
		case 3:
			type = 1;
			break;
		case 4:
			type = 2;
			break;
		}
		return type;
	}

}
