/*
 * Holds the single array of worn items, keyed by the slot constants 0 to 9. changeEquip puts an
 * item in a slot, copies the item's equip key into HeroData for the slots that show on the avatar,
 * and then notifies the IEquipUpdate listeners. IEquipChange listeners are notified separately
 * through equipChangeAvatar. getEquipKey maps an item to its slot from its main type and subtype.
 * init must run before getInstance returns an instance, and clean drops that instance again.
 */
package xyj.data.item;

import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.update.IEquipUpdate;
import xyj.data.role.HeroData;
import xyj.game.resource.show.IEquipChange;

/**
 * 装备针对装备槽
 *
 */

public class EquipedItems extends ItemsArray {
	
	/**
	 * These are the slot keys; for items of main type 2, the item's subtype is used directly as
	 * one of these keys.
	 */
	public static final byte EQUIP_KEY_SHIELD = 0;
	public static final byte EQUIP_KEY_WEAPON = 1;
	public static final byte EQUIP_KEY_HELMET = 2;
	public static final byte EQUIP_KEY_CLOTHES = 3;
	public static final byte EQUIP_KEY_NECKLACE = 4;
	public static final byte EQUIP_KEY_RING = 5;
	public static final byte EQUIP_KEY_FASHION = 6;
	public static final byte EQUIP_KEY_TESHU = 7;
	public static final byte EQUIP_KEY_CLOAK = 8;
	public static final byte EQUIP_KEY_HALO = 9;
	
	public static final byte EQUIP_KEY_NULL = -1;
	
	public static final byte EQUIP_COUNT = 10;
	
	
	private ArrayList<IEquipUpdate> equipUpdateList;
	
	private ArrayList<IEquipChange> equipChangeList;
	
	/**
	 * Starts at EQUIP_KEY_NULL and is only read and written through its getter and setter.
	 */
	private byte lastEquipKey = EQUIP_KEY_NULL;
	
	private static EquipedItems instance;
	
	private EquipedItems(short count) {
		super(count, true);
		equipUpdateList = new ArrayList<IEquipUpdate>();
		equipChangeList = new ArrayList<IEquipChange>();
	}
	
	public static EquipedItems getInstance() {
		return instance;
	}
	
	public static void init(short count) {
		instance = new EquipedItems(count);
	}
	
	public static short getEquipKey(ItemValue iv) {
		// Main type 2 uses the subtype as the slot, so subtype 3 gives EQUIP_KEY_CLOTHES; main
		// type 3 goes to the shield slot; any other type gives EQUIP_KEY_NULL.
		short key = EQUIP_KEY_NULL;
		int pType = iv.getItemBase().getPtype();
		int subType = iv.getItemBase().getSubtype();
		if(pType == 2) {
			//! 装备子类型即装备槽
			key = (short) subType;
		} else if(pType == 3) {
			key = EQUIP_KEY_SHIELD;
		}
		return key;
	}
	
	/**
	 * 可穿戴的装备槽
	 * @param iv
	 * @return
	 */
	public static short getMayEquipKey(ItemValue iv) {
		// Uses the same type-to-slot mapping as getEquipKey.
		short key = EQUIP_KEY_NULL;
		int pType = iv.getItemBase().getPtype();
		int subType = iv.getItemBase().getSubtype();
		if(pType == 2) {
			key = (short) subType;
		} else if(pType == 3) {
			key = EQUIP_KEY_SHIELD;
		}
		return key;
	}
	
	public void changeEquip(short key, ItemValue iv) {
		Debug.i("EquipedItems.changeEquip 装备切换  类型key="+key);
		// A null iv empties the slot; only a non-null item is tagged with the slot key and marked
		// as equipped.
		if(iv != null) {
			iv.setKey(key);
			iv.setEquiped(true);
		}
		replaceByKey(key, iv);
		// Only clothes, helmet, weapon and fashion are copied into HeroData, and a null iv writes
		// an empty key.
		if(isCanChangeEquip(key)) {
			String str = iv==null?"":iv.getItemBase().getEquipKey();
			// Clothes has no case in getEquipPos and so maps to position 0; helmet maps to 2,
			// weapon to 1 and fashion to 3.
			byte pos = getEquipPos(key);
			HeroData.getInstance().setEquipDataKey(pos, str);
		}
		// Picks the highest strengthen level among slots 8, 3 and 2, where an empty slot counts as
		// -1; for example, cloak 4, clothes 6 and an empty helmet give 6.
		int lv = getEquipStrLv((byte) 8);
		if(lv<=getEquipStrLv((byte) 3)) {
			lv = getEquipStrLv((byte) 3);
		}
		if(lv<=getEquipStrLv((byte) 2)) {
			lv = getEquipStrLv((byte) 2);
		}
		equipUpdate();
	}
	
	public byte getEquipStrLv(byte key) {
		// Returns -1 when the slot is empty.
		ItemValue iv = getByKey(key);
		if(iv != null) {
			return iv.getItemBase().strengthLevel;
		}
		return -1;
	}
	
	public static boolean isCanChangeEquip(int key) {
		return key==EQUIP_KEY_CLOTHES 
				|| key==EQUIP_KEY_HELMET 
				|| key==EQUIP_KEY_WEAPON 
				|| key==EQUIP_KEY_FASHION;
	}
	
	/**
	 * Gives the position in HeroData's equip data; keys without a case, including clothes, give 0.
	 */
	public static byte getEquipPos(int key) {
		byte size = 0;
		switch (key) {
		case EQUIP_KEY_HELMET:
			size = 2;
			break;
		case EQUIP_KEY_WEAPON:
			size = 1;
			break;
		case EQUIP_KEY_FASHION:
			size = 3;
			break;
		default:
			break;
		}
		return size;
	}
	
	public void clean() {
		// Destroys each held item's di before dropping the singleton; equipChangeList stays on the
		// dropped object.
		for (int i = 0; i < size; i++) {
			ItemValue iv = getByIndex(i);
			if(iv != null) {
				iv.getItemBase().di.destroy();
			}
		}
		equipUpdateList = null;
		instance = null;
	}
	
	public byte getLastEquipKey() {
		return lastEquipKey;
	}
	
	public void setLastEquipKey(byte lastEquipKey) {
		this.lastEquipKey = lastEquipKey;
	}
	
	public void addEquipUpdate(IEquipUpdate update) {
		equipUpdateList.add(update);
	}

	public void removeEquipUpdate(IEquipUpdate update) {
		equipUpdateList.remove(update);
	}
	
	public void addChangeUpdate(IEquipChange update) {
		equipChangeList.add(update);
	}

	public void removeChangeUpdate(IEquipChange update) {
		equipChangeList.remove(update);
	}
	
	public void equipUpdate() {
		for (int i = 0; i < equipUpdateList.size(); i++) {
			// Listeners receive the static instance, which is null after clean.
			equipUpdateList.get(i).equipUpdate(instance);
		}
	}
	
	public void equipChangeAvatar(byte pos) {
		// Asks each IEquipChange listener to refresh the given avatar position; changeEquip does
		// not call this.
		for (int i = 0; i < equipChangeList.size(); i++) {
			equipChangeList.get(i).reqEquipUpdatePos(pos);
		}
	}
}
