/*
 * Picks the left button for an item tip: unload when the item is equipped, equip when it can be
 * equipped, use when usable, otherwise none. The right flag always stays empty.
 */
package xyj.game.popbox;

import xyj.data.item.ItemValue;

public class ItemFlag {
	public byte leftFlag;
	public byte rightFlag;
	
	public void calcFlag(ItemValue itemValue) {
		// Both flags are reset first so a reused instance carries nothing over from a previous
		// item.
		leftFlag = TipFlag.FLAG_NULL;
		rightFlag = TipFlag.FLAG_NULL;
		
			if(itemValue.isCanEquip()) {
				leftFlag = itemValue.isEquiped() ? TipFlag.FLAG_UNLOAD : TipFlag.FLAG_EQUIP;
			}else if(itemValue.getItemBase().isUse()) {
				leftFlag = TipFlag.FLAG_USE;
			}else {
				leftFlag = TipFlag.FLAG_NULL;
			}
			
			itemValue.isCanMagic();
	}
}
