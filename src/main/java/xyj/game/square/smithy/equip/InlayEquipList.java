/*
 * Supplies EquipList with the item tests for the inlay list. checkItemValue accepts items for the
 * list, checkMaySelected checks an item against the current maySelectType, and getTypeByItemValue
 * maps an item to a type constant.
 */
package xyj.game.square.smithy.equip;

import xyj.data.item.ItemValue;
import xyj.window.Activity;

/**
 *可镶嵌的装备的选择列表，也包括炼化石
 *
 */
public class InlayEquipList extends EquipList {
    /**可强化装备的标识*/
    public static final byte TYPE_STR_EQUIP = 0;
    /**强化石的标识*/
    public static final byte TYPE_STR_STONE = 1;
    /**炼宝石的标识*/
    public static final byte TYPE_LIANBAO_STONE = 2;
    /**炼宝石各品质的已强化的最高等级*/
    public static final byte[] LIANBAO_MAX_LEVEL = {5, 8, 11};

    public static InlayEquipList create(Activity activity) {
        InlayEquipList sel = new InlayEquipList();
        sel.init(activity);
        return sel;
    }

    public void init() {
        super.init();
        // After the base init, a recorded item that cannot be strengthened is cleared from slot 0
        // of selItems.
        if(recordIv!=null&&!recordIv.isCanStrength()){
            selItems[0] = null;
        }
    }
    public boolean checkItemValue(ItemValue iv) {
        int ptype = iv.getItemBase().getPtype();
        int subtype = iv.getItemBase().getSubtype();
        // An expired item is rejected even if inlayable; ptype 4, subtype 2 items qualify without
        // the inlay flag.
        return !iv.isExired() && (iv.isCanInlay() || ptype == 4 && subtype == 2);
    }

    protected boolean checkMaySelected(ItemValue iv) {
        if (iv != null) {
            // TYPE_STR_EQUIP tests isCanStrength, not isCanInlay; a null item or unknown
            // maySelectType gives false.
            switch (maySelectType) {
                case TYPE_STR_EQUIP:
                    if (iv.isCanStrength()) {
                        return true;
                    }
                    break;
                case TYPE_STR_STONE:
                    if (iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 2) {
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
     * isCanInlay is tested first, so an inlayable ptype 4, subtype 2 item yields TYPE_STR_EQUIP;
     * TYPE_LIANBAO_STONE is never returned.
     */
    public byte getTypeByItemValue(ItemValue iv) {
        // Returns -1 when neither rule matches. The ptype 4, subtype 2 case maps to TYPE_STR_STONE
        // here, matching what checkMaySelected accepts for that type.
        return iv.isCanInlay() ? TYPE_STR_EQUIP : iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 2 ? TYPE_STR_STONE : -1;
    }

    /**
     * Ids 4311, 4312 and 4313 index LIANBAO_MAX_LEVEL 0 to 2, so 4312 gives 8; any other id gives
     * -1.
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
