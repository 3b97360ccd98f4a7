/*
 * Item filter that accepts an item only when its base reports ptype 4 and subtype 3.
 */
package xyj.game.square.smithy.itemcheck;

import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;

public class AppendStoneFilter implements ICheckItemValue {

	public AppendStoneFilter() {
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return iv.getItemBase().getPtype() == 4
				&& iv.getItemBase().getSubtype() == 3;
	}
}
