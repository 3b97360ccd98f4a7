/*
 * Single-method callback; implementers are handed an ItemsArray through bagUpdate.
 */
package xyj.data.item.update;

import xyj.data.item.ItemsArray;

public interface IBagUpdate{
	
	void bagUpdate(ItemsArray items);

}
