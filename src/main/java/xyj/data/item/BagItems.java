/*
 * Holds the single bag of items, built on ItemsArray. init creates it with a capacity capped at
 * ONE_SIZE, and clean tears it down. bagUpdate first recounts the occupied slots and sets the
 * static isFull flag, then tells every listener registered through addBagUpdate.
 */
package xyj.data.item;

import java.util.ArrayList;

import xyj.data.item.update.IBagUpdate;

/**
 * 背包装备/宝石/材料
 *
 */

public class BagItems extends ItemsArray {
	
	public static final byte ONE_SIZE = 80;
	
	public int itemCount;
	
	private static BagItems instance;
	
	public static boolean isFull;
	public static boolean isFrist;
	
	public static byte unlockSize;
	
	private ArrayList<IBagUpdate> bagUpdateList;
	
	private BagItems(short count) {
		super(count, true);
		bagUpdateList = new ArrayList<IBagUpdate>();
	}
	
	public static BagItems getInstance() {
		return instance;
	}
	
	public static void init(short count) {
		// A requested 100 slots becomes 80.
		if(count > ONE_SIZE) {
			count = ONE_SIZE;
		}
		instance = new BagItems(count);
	}
	
	public void resume() {
		init();
	}
	
	public void clean() {
		for (int i = 0; i < size; i++) {
			ItemValue iv = getByIndex(i);
			if(iv != null) {
				iv.getItemBase().di.destroy();
			}
		}
		unlockSize = 0;
		isFull = false;
		isFrist = false;
		// After clean, getInstance returns null and the listener list is gone, so init must run
		// again before the bag is used.
		instance = null;
		bagUpdateList = null;
	}
	
	public void addBagUpdate(IBagUpdate update) {
		bagUpdateList.add(update);
	}
	
	public void removeBagUpdate(IBagUpdate update) {
		bagUpdateList.remove(update);
	}
	
	public void checkFull() {
		itemCount = 0;
		for (int i = 0; i < items.length; i++) {
			if(items[i] != null) {
				itemCount++;
			}
		}
		// The bag is full once the occupied slots reach the unlocked count; for example, 12 items
		// with unlockSize 12 gives true.
		isFull = unlockSize <= itemCount;
	}
	
	public void bagUpdate() {
		checkFull();
		for (int i = 0; i < bagUpdateList.size(); i++) {
			bagUpdateList.get(i).bagUpdate(this);
		}
	}
}
