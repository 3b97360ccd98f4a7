/*
 * An item tip box whose left button flag and hole data are stored before init runs. They take
 * effect when the base class calls initBtnFlag, which sets the left flag and always sets the right
 * flag to -1. A null item forces the left flag to -1.
 */
package xyj.game.square.smithy.popbox;

import xyj.data.item.InlayData;
import xyj.data.item.ItemValue;
import xyj.game.popbox.skin.BoxSkin;

/**
 * 锻造坊，熔炼，物品Tip
 * 
 */
public class SmithyItemTipBox extends ItemTipBoxSmithy {

	private byte tipFlag;

	public static SmithyItemTipBox create(ItemValue iv, byte tipFlag, InlayData.HoleData hd) {
		SmithyItemTipBox btb = new SmithyItemTipBox();
		btb.setBtnFlag(iv, tipFlag, hd);
		btb.init(iv);

		return btb;
	}

	private void setBtnFlag(ItemValue iv, byte tipFlag, InlayData.HoleData hd) {
		if (iv == null) {
			this.tipFlag = -1;
		} else {
			this.tipFlag = tipFlag;
		}

		this.hd = hd;
	}

	@Override
	protected void init(BoxSkin boxSkin, ItemValue iv) {
		super.init(boxSkin, iv);
	}

	@Override
	protected void initBtnFlag() {
		super.initBtnFlag();

		leftTipFlag = tipFlag;
		rightTipFlag = -1;
	}
}
