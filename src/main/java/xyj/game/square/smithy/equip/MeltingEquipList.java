/*
 * Supplies EquipList with the item tests for the melting list. checkItemValue admits only items
 * whose isCanMel is true, getTypeByItemValue sorts meltable items into equipment or stone types,
 * and checkMaySelected filters by the current maySelectType.
 */
package xyj.game.square.smithy.equip;

import xyj.data.item.ItemValue;
import xyj.window.Activity;

/**
 *可熔炼武器列表，包括炼化石
 *
 */
public class MeltingEquipList extends EquipList {
    /**可强化装备的标识*/
    public static final byte TYPE_STR_EQUIP = 0;
    /**强化石的标识*/
    public static final byte TYPE_STR_STONE = 1;
    /**炼宝石的标识*/
    public static final byte TYPE_LIANBAO_STONE = 2;
    /**炼宝石各品质的已强化的最高等级*/
    public static final byte[] LIANBAO_MAX_LEVEL = {5, 8, 11};

    public static MeltingEquipList create(Activity activity) {
        MeltingEquipList sel = new MeltingEquipList();
        sel.init(activity);
        return sel;
    }

    public void init() {
        super.init();
        // Slot 0 of selItems is cleared when the recorded item cannot be strengthened.
        if(recordIv!=null&&!recordIv.isCanStrength()){
            selItems[0] = null;
        }
    }

    public boolean checkItemValue(ItemValue iv) {
        return iv.isCanMel();
    }

    public byte getTypeByItemValue(ItemValue iv) {
        int ptype = iv.getItemBase().getPtype();
        int subtype = iv.getItemBase().getSubtype();
        // Non-meltable items give -1 whatever their type; && binds tighter than ||, so any ptype 1
        // counts as equipment, while ptype 2 needs subtype 4, 5 or 7. Ptype 2, subtype 1 gives -1.
        if(iv.isCanMel()){
            if (ptype == 1||ptype==2&&(subtype==5||subtype==7||subtype==4)) {
                return TYPE_STR_EQUIP;
            } else if (ptype == 4&&(subtype==1||subtype==2||subtype==3)) {
                return TYPE_STR_STONE;
            }
        }
        return -1;
    }

    protected boolean checkMaySelected(ItemValue iv) {
        if (iv != null) {
            switch (maySelectType) {
                case TYPE_STR_EQUIP:
                    if (iv.isCanStrength()) {
                        return true;
                    }
                    break;
                case TYPE_STR_STONE:
                    // Only subtype 1 passes here, although getTypeByItemValue maps ptype 4
                    // subtypes 1 to 3 to TYPE_STR_STONE.
                    if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 1) {
                        return true;
                    }
                    break;
                case TYPE_LIANBAO_STONE:
                    if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 5) {
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Id 4311 gives 5, 4312 gives 8, 4313 gives 11, anything else -1.
     */
    public static int getLianBaoLevelByQuality(int id) {
        switch (id) {
            case 4311: {
                return LIANBAO_MAX_LEVEL[0];
            }
            case 4312: {
                return LIANBAO_MAX_LEVEL[1];
            }
            case 4313: {
                return LIANBAO_MAX_LEVEL[2];
            }
        }
        return -1;
    }

}
