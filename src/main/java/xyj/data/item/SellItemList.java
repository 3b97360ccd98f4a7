/*
 * Holds a process-wide, growable list of ItemValue entries created when the class loads; the
 * index-based methods throw IndexOutOfBoundsException for an index outside the list, as ArrayList
 * does.
 */
package xyj.data.item;

import java.util.ArrayList;

public class SellItemList {
	private static SellItemList instance = new SellItemList();
	private ArrayList<ItemValue> items;

	public SellItemList() {
		items = new ArrayList<ItemValue>();
	}

	public static SellItemList getInstance() {
		return instance;
	}
	public void add(int index , ItemValue iv){
		this.items.add(index,iv);
	}
	public void add(ItemValue iv) {
		this.items.add(iv);
	}
	
	public void remove(int index){
		this.items.remove(index);
	}

	public ItemValue get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
	
	public void clean(){
		items.clear();
	}

}
