/*
 * An EquipList whose grid shows unexpired items that are either strengthenable with a strength
 * level of at least 12, or have ptype 4 and subtype 6. Its selection check and getTypeByItemValue
 * sort items into the three TYPE_ constants, and the stone type accepts subtype 1 or 6.
 */
package xyj.game.square.smithy.equip;

import xyj.data.item.ItemValue;
import xyj.window.Activity;

/**
 * 渡劫装备列表
 */
public class DujinEquipList extends EquipList {

	public static final byte TYPE_STR_EQUIP = 0;// 强化装备
	public static final byte TYPE_STR_STONE = 1;// 强化石，渡劫石
	public static final byte TYPE_LIANBAO_STONE = 2;// 怜爆要嵌入几率石

	public static DujinEquipList create(Activity activity) {
		DujinEquipList sel = new DujinEquipList();
		sel.init(activity);
		return sel;
	}

	@Override
	public void init(Activity activity) {
		super.init(activity);
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		int ptype = iv.getItemBase().getPtype();
		int subtype = iv.getItemBase().getSubtype();
		// Either branch alone admits an item; for example a strengthenable item at level 11 is
		// left out, while the same item at level 12 is listed.
		return !iv.isExired()
				&& ((iv.isCanStrength() && iv.getItemBase().getStrengthLevel() >= 12) || (ptype == 4 && subtype == 6));
	}

	@Override
	protected boolean checkMaySelected(ItemValue iv) {
		if (iv != null) {
			switch (maySelectType) {
			case TYPE_STR_EQUIP:
				if (iv.isCanStrength()) {
					return true;
				}
				break;
			case TYPE_STR_STONE:
				if (iv.getItemBase().getPtype() == 4
						&& (iv.getItemBase().getSubtype() == 1 || iv
								.getItemBase().getSubtype() == 6)) {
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

	@Override
	public byte getTypeByItemValue(ItemValue iv) {

		// The checks run in order, so a strengthenable item is always TYPE_STR_EQUIP; an item
		// matching none yields -1, which equals TYPE_NULL after the cast.
		int type = -1;
		if (iv.isCanStrength()) {
			type = TYPE_STR_EQUIP;
		} else if (iv.getItemBase().getPtype() == 4
				&& (iv.getItemBase().getSubtype() == 1
						|| iv.getItemBase().getSubtype() == 6)) {
			type = TYPE_STR_STONE;
		} else if (iv.getItemBase().getPtype() == 4
				&& iv.getItemBase().getSubtype() == 5) {
			type = TYPE_LIANBAO_STONE;
		}
		return (byte) type;

	}

	@Override
	public void clean() {
		super.clean();
	}
}
