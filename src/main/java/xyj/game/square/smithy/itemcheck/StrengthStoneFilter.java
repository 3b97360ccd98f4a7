/*
 * Item filter that loads the ItemSimple list for the given flag once, at construction. It accepts
 * an item only if its base id equals the base id of some entry in that list, so an empty list
 * rejects everything.
 */
package xyj.game.square.smithy.itemcheck;

import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.square.smithy.ItemSimple;

public class StrengthStoneFilter implements ICheckItemValue {

	private ItemsArray items;

	public StrengthStoneFilter(byte flag) {
		this.items = ItemSimple.getInstance().getItemsArrayByType(flag);
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		for (int i = 0; i < items.getSize(); i++) {
			if (iv.getItemBase().getId() == items.getByIndex(i).getItemBase().getId()) {
				return true;
			}
		}
		return false;
	}
}
