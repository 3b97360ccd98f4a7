/*
 * An EquipList whose grid shows only unexpired items that can be strengthened. It uses the same
 * selection types and the same id-to-maximum-level mapping as AppendStoneList.
 */
package xyj.game.square.smithy.equip;

import xyj.data.item.ItemValue;
import xyj.window.Activity;

public class ExtendEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;// 强化装备
	public static final byte TYPE_STR_STONE = 1;// 强化石
	public static final byte TYPE_LIANBAO_STONE = 2;// 怜爆要嵌入几率石
	/** 怜爆要嵌入几率石和几率石最高级别 **/
	public static final byte[] LIANBAO_MAX_LEVEL = { 5, 8, 11 };

	public static ExtendEquipList create(Activity activity) {
		ExtendEquipList sel = new ExtendEquipList();
		sel.init(activity);
		// init(Activity) has just set recordIv from shared slot 0; that slot is cleared when the
		// item can no longer be strengthened.
		if (sel.recordIv != null && !sel.recordIv.isCanStrength()) {
			sel.selItems[0] = null;
		}
		return sel;
	}

	@Override
	public void init() {
		super.init();
		if (recordIv != null && !recordIv.isCanStrength()) {
			selItems[0] = null;
		}
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return !iv.isExired()
				&& iv.isCanStrength();
	}

	@Override
	protected boolean checkMaySelected(ItemValue iv) {
		if (iv != null) {
			// An unknown type, TYPE_NULL included, returns false.
			switch (maySelectType) {
			case TYPE_STR_EQUIP:
				if (iv.isCanStrength() ) {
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
		// Any id other than the three cases returns -1; for example 4313 returns
		// LIANBAO_MAX_LEVEL[2], which is 11.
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
