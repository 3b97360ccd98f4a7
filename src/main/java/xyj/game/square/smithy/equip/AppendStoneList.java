/*
 * An EquipList whose grid holds only unexpired bag or equipped items with ptype 4 and subtype 3.
 * checkMaySelected uses maySelectType to decide which listed items count as the wanted kind, and
 * getLianBaoLevelByQuality maps three item ids to a maximum level.
 */
package xyj.game.square.smithy.equip;

import xyj.data.item.ItemValue;
import xyj.window.Activity;

/**
 * 附加石列表
 */
public class AppendStoneList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;// 强化装备
	public static final byte TYPE_STR_STONE = 1;// 强化石
	public static final byte TYPE_LIANBAO_STONE = 2;// 怜爆要嵌入几率石
	/** 怜爆要嵌入几率石和几率石最高级别 **/
	public static final byte[] LIANBAO_MAX_LEVEL = { 5, 8, 11 };

	public static AppendStoneList create(Activity activity) {
		AppendStoneList sel = new AppendStoneList();
		sel.init(activity);
		return sel;
	}

	@Override
	public void init() {
		super.init();
		// Drops the remembered slot-0 item from the shared selection when it can no longer be
		// strengthened.
		if (recordIv != null && !recordIv.isCanStrength()) {
			selItems[0] = null;
		}
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		int ptype = iv.getItemBase().getPtype();
		int subtype = iv.getItemBase().getSubtype();
		return !iv.isExired() && ptype == 4
				&& (subtype == 3);
	}

	@Override
	protected boolean checkMaySelected(ItemValue iv) {
		if (iv != null) {
			// TYPE_NULL or any other unknown type falls through to false.
			switch (maySelectType) {
			case TYPE_STR_EQUIP:
				if (iv.isCanStrength()) {
					return true;
				}
				break;
			case TYPE_STR_STONE:
				if (iv.getItemBase().getPtype() == 4
						&& iv.getItemBase().getSubtype() == 1) {
					return true;
				}
				break;
			case TYPE_LIANBAO_STONE:
				if (iv.getItemBase().getPtype() == 4
						&& iv.getItemBase().getSubtype() == 5) {
					return true;
				}
				break;

			}
		}
		return false;
	}

	/** 根据品质，返回几率石最高级别
	 * */
	public static int getLianBaoLevelByQuality(int id){
		// Ids other than the three listed return -1; for example 4312 returns
		// LIANBAO_MAX_LEVEL[1], which is 8.
		byte level = -1;
		switch (id) {
		case 4311:
			level = LIANBAO_MAX_LEVEL[0];
			break;
		case 4312:
			level = LIANBAO_MAX_LEVEL[1];
			break;
		case 4313:
			level = LIANBAO_MAX_LEVEL[2];
			break;
		}
		return level;
	}
}
