/*
 * A view-only item tip whose buttons are chosen by the caller instead of being derived from the
 * item. The factories that take no flags give a box without flag buttons.
 */
package xyj.game.popbox;

import xyj.data.item.ItemValue;

public class SeeItemTipBox extends ItemTipBox {
	public static  ItemTipBox create(ItemValue value) {
		return create_2(value);
	}
	
	public static SeeItemTipBox create_2(ItemValue iv) {
		return create(iv, false);
	}
	
	public static SeeItemTipBox create(ItemValue iv,boolean other) {
		SeeItemTipBox btb = new SeeItemTipBox();
		btb.init(iv, TipFlag.FLAG_NULL, TipFlag.FLAG_NULL,other);
		return btb;
	}
	
	
	public static SeeItemTipBox create(ItemValue iv, byte leftFlag, byte rightFlag) {
		SeeItemTipBox btb = new SeeItemTipBox();
		btb.init(iv, leftFlag, rightFlag,false);
		return btb;
	}
	
	
	
	/**
	 * The flags must be stored before super.init, because init ends in setItem, which reads them
	 * to place the buttons. The base initBtnFlag leaves them untouched.
	 */
	protected void init(ItemValue iv, byte leftFlag, byte rightFlag,boolean other) {
		this.leftTipFlag = leftFlag;
		this.rightTipFlag = rightFlag;
		super.init(iv,other);
	}
}
