/*
 * Supplies the strengthening list's item tests to EquipList and takes part in the newhand guide.
 * init registers the list as a guide step creator and clean removes it, so the two must be paired.
 * For guide steps 14 and 15, createGuideStep finds the first strength stone or weapon in
 * mItemsaArray and wraps its grid node in a guide step. guideHandle then selects that same index
 * through eventCallback. Both rely on the same index lookups, so the step and the selection point
 * at the same item.
 */
package xyj.game.square.smithy.equip;

import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.SmithySelectStoneGuideStep;
import xyj.game.square.newhand.guide.step.SmithySelectWeaponGuideStep;
import xyj.window.Activity;
import xyj.window.control.button.Button;

/**
 * 强化界面中的装备列表，包括强化石和炼化石
 *
 */
public class StrengthEquipList extends EquipList implements IGuideStepCreate, IGuideStepHandle {
    /**可强化装备的标识*/
    public static final byte TYPE_STR_EQUIP = 0;
    /**强化石的标识*/
    public static final byte TYPE_STR_STONE = 1;
    /**炼宝石的标识*/
    public static final byte TYPE_LIANBAO_STONE = 2;
    /**炼宝石各品质的已强化的最高等级*/
    public static final byte[] LIANBAO_MAX_LEVEL = {5, 8, 11};

    public static StrengthEquipList create(Activity activity) {
        StrengthEquipList sel = new StrengthEquipList();
        sel.init(activity);
        return sel;
    }

    /**
     * Registration with the NewhandGuide singleton happens only on this path; the instance stays
     * registered until clean is called.
     */
    public void init(Activity activity) {
        super.init(activity);
        NewhandGuide.getInstance().addCreater(this);
    }

    public boolean checkItemValue(ItemValue iv) {
        int ptype = iv.getItemBase().getPtype();
        int subtype = iv.getItemBase().getSubtype();
        // Expired items are dropped; ptype 4 admits only subtype 1 unless the item is itself
        // strengthenable.
        return !iv.isExired() && (iv.isCanStrength() || ptype == 4 && subtype == 1);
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
                    // Subtype 6 also counts as a strength stone here, unlike in checkItemValue.
                    if (iv.getItemBase().getPtype() == 4 &&( iv.getItemBase().getSubtype() == 1 || iv.getItemBase().getSubtype() == 6 )) {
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

    public byte getTypeByItemValue(ItemValue iv) {
        // Checks run in order: strengthenable first, then ptype 4 with subtype 1 or 6 as stone,
        // subtype 5 as refining stone, else -1. A ptype 4, subtype 5 item that is strengthenable
        // therefore yields TYPE_STR_EQUIP.
        return iv.isCanStrength() ? TYPE_STR_EQUIP : iv.getItemBase().getPtype() == 4 &&( iv.getItemBase().getSubtype() == 1 || iv.getItemBase().getSubtype() == 6 ) ? TYPE_STR_STONE
                : iv.getItemBase().getPtype() == 4 && iv.getItemBase().getSubtype() == 5 ? TYPE_LIANBAO_STONE : -1;
    }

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

    @Override
    public void clean() {
        super.clean();
        // Unregisters from the guide after base cleanup, so the guide no longer asks this list for
        // steps.
        NewhandGuide.getInstance().removeCreater(this);
    }

    // 14: select strength stone step, 15: select weapon step
    @Override
    public boolean remove(int guideStepType) {
        // Reports true for exactly these two step types and false for all others.
        return guideStepType == 14
                || guideStepType == 15;
    }

    /**
     * Returns the first non-null slot with ptype 4, subtype 1, or -1; subtype 6 stones are not
     * matched here.
     */
    private int getStrengthStoneIndex() {
        for (int i = 0; i < mItemsaArray.getSize(); i++) {
            ItemValue iv = mItemsaArray.getByIndex(i);
            if (iv != null) {
                int ptype = iv.getItemBase().getPtype();
                int subtype = iv.getItemBase().getSubtype();
                if (ptype == 4 && subtype == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first non-null slot with ptype 2, subtype 1, or -1 when none is listed.
     */
    private int getWeaponIndex() {
        for (int i = 0; i < mItemsaArray.getSize(); i++) {
            ItemValue iv = mItemsaArray.getByIndex(i);
            if (iv != null) {
                int ptype = iv.getItemBase().getPtype();
                int subtype = iv.getItemBase().getSubtype();
                if (ptype == 2 && subtype == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean guideHandle(int guideStepType) {
        // Acts as though the player picked the grid cell, sending EventResult(0, index) with this
        // list as source. It returns true only when a callback is set and the item exists;
        // otherwise false, including for other step types.
        if (guideStepType == 14) {
            int index = getStrengthStoneIndex();
            if (eventCallback != null && index > -1) {
                eventCallback.eventCallback(new EventResult(0, index),
                        this);
                return true;
            }
        }
        if (guideStepType == 15) {
            int index = getWeaponIndex();
            if (eventCallback != null && index > -1) {
                eventCallback.eventCallback(new EventResult(0, index),
                        this);
                return true;
            }
        }
        return false;
    }

    @Override
    public GuideStep createGuideStep(int guideStepType) {
        // The node at the found index is cast to Button, so grid nodes must be Buttons. The step
        // gets this list as its handle, which ties it to guideHandle.
        if (guideStepType == 14) {
            int index = getStrengthStoneIndex();
            if (index > -1) {
                Node node = getGridNode(index);
                if (node != null) {
                    GuideStep step = SmithySelectStoneGuideStep.create((Button) node);
                    step.setHandle(this);
                    return step;
                }
            }
        }
        if (guideStepType == 15) {
            int index = getWeaponIndex();
            if (index > -1) {
                Node node = getGridNode(index);
                if (node != null) {
                    GuideStep step = SmithySelectWeaponGuideStep.create((Button) node);
                    step.setHandle(this);
                    return step;
                }
            }
        }
        // No step is built when the item is absent, its grid node is null, or the step type is
        // neither 14 nor 15.
        return null;
    }

}
