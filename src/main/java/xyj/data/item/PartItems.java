/*
 * Keeps one shared key-indexed item array, capped at ONE_SIZE slots, plus a list of IEquipUpdate
 * listeners that partUpdate calls in registration order with this array. getInstance creates it
 * lazily with full capacity, and init replaces it. clean releases images, resets the static flags
 * and drops both the instance and its listener list, so the cleaned object must not be used again.
 */
package xyj.data.item;

import java.util.ArrayList;

import xyj.data.item.update.IEquipUpdate;

public class PartItems extends ItemsArray{
	public static boolean isFull;
	public static boolean isFrist;
	private static PartItems instance;
	public static final short ONE_SIZE = 160;
	public static byte unlockSize;
	// 各级背包解锁所需的玩家等级
	public static short[] openLevel = { 6, 8, 10, 12, 14, 17, 20, 23, 26, 30,
			35, 40, 42, 45, 47, 50 };
	private ArrayList<IEquipUpdate>partUpdateList=new ArrayList<IEquipUpdate>();

	private PartItems(short maxcount) {
		super(maxcount, true);
	}

	public static PartItems getInstance() {
		if (instance == null) {
			init(ONE_SIZE);
		}
		return instance;
	}

	public static void init(short maxcount) {
		if (maxcount > ONE_SIZE) {
			maxcount = ONE_SIZE;
		}
		instance = new PartItems(maxcount);
	}

	public void resume() {
		// Calls the inherited init, clearing every slot while keeping this same instance.
		init();
	}

	public void clean() {
		for (int i = 0; i < this.size; i++) {
			ItemValue iv = this.getByIndex(i);
			if (iv != null) {
				iv.getItemBase().di.destroy();
			}
		}
		unlockSize = 0;
		isFull = false;
		isFrist = false;
		instance = null;
		partUpdateList = null;
	}
	public void addPartUpdate(IEquipUpdate update){
		partUpdateList.add(update);
	}
	public void removePartUpdate(IEquipUpdate update){
		partUpdateList.remove(update);
	}
	
	public void partUpdate(){
		for(int i=0;i<partUpdateList.size();i++){
			partUpdateList.get(i).equipUpdate(this);
		}
	}
}
