/*
 * Single-method callback; implementers are handed an ItemsArray through equipUpdate.
 */
package xyj.data.item.update;

import xyj.data.item.ItemsArray;

public interface IEquipUpdate{
	
	void equipUpdate(ItemsArray items);

}
