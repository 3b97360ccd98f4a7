/*
 * A callback that tests an ItemValue and returns whether it passes.
 */
package xyj.data.item;

public interface ICheckItemValue {

	public boolean checkItemValue(ItemValue iv);
}
