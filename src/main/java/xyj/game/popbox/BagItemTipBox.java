/*
 * An item tip box whose action buttons come from an ItemFlag worked out from the item itself. It
 * overrides the hook that ItemTipBox.setItem runs before the buttons are built.
 */
package xyj.game.popbox;

import xyj.data.item.ItemValue;

public class BagItemTipBox extends ItemTipBox {
	public ItemFlag itemFlag;
	
	public static  ItemTipBox create(ItemValue value) {
		return create_2(value);
	}
	
	public static BagItemTipBox create_2(ItemValue iv) {
		BagItemTipBox btb = new BagItemTipBox();
		btb.init(iv, false);
		return btb;
	}
	
	@Override
	protected void initBtnFlag() {
		super.initBtnFlag();
		// The flag object is created on first use and reused, so each later setItem recomputes
		// into the same instance.
		if(itemFlag == null )itemFlag = new ItemFlag();
		itemFlag.calcFlag(item);
		this.leftTipFlag = itemFlag.leftFlag;
		this.rightTipFlag = itemFlag.rightFlag;
	}
}
