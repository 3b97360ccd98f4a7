/*
 * Item filter that accepts items with ptype 4 and subtype 2 whose quality is at most the quality
 * given at construction; equal quality passes.
 */
package xyj.game.square.smithy.itemcheck;

import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;

public class InlayStoneFilter implements ICheckItemValue {

	private byte quality;

	public InlayStoneFilter(byte quality) {
		this.quality = quality;
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return iv.getItemBase().getPtype() == 4
				&& iv.getItemBase().getSubtype() == 2
				&& iv.getItemBase().getQuality() <= quality;
	}
}
