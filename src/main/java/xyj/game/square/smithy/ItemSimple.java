/*
 * Holds, as a lazily created singleton, the item lists the server sends for each smithy category.
 * parse reads seven consecutive groups from a packet and stores each list under its group number.
 * The lookup methods read those stored lists, so they depend on parse having run first.
 */
package xyj.game.square.smithy;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.HashMap;
import java.util.Map;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;

public class ItemSimple {
	
	/**
	 * Group keys used by parse and the lookups; the values 0 to 6 match the order in which the
	 * groups appear in the packet.
	 */
	public static final byte FLAG_STRENGTH = 0;
	public static final byte FLAG_LUCKY = 1; //幸运
	public static final byte FLAG_SHOUHU = 2;//守护
	public static final byte FLAG_PUNCH = 3;//超越
	public static final byte FLAG_LIBAO = 4; //钻石裂焰
	public static final byte FLAG_WEAPONBAO = 5; //武器豪华宝箱
	public static final byte FLAG_LABA = 6; //拉霸
	/**
	 * 100 and 101 lie outside the 0 to SIZE-1 range that parse fills, so no parsed list is ever
	 * stored under these keys.
	 */
	public static final byte FLAG_APPEND = 100; //附魔 此处是个特例！要分开存
	public static final byte FLAG_INLAY = 101; //此处是个特例！要分开存
	
	/**
	 * Number of groups parse reads. It must match what the server writes, because the packet is
	 * read strictly in sequence.
	 */
	public static final byte SIZE = 7;
	
	/**
	 * Keyed by group number; a second parse replaces the list under each key from 0 to 6.
	 */
	public Map<Integer, ItemsArray> itemMaps = new HashMap<Integer, ItemsArray>();
	
	public static ItemSimple instance;
	
	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static ItemSimple getInstance() {
		if(null == instance) {
			instance = new ItemSimple();
		}
		return instance;
	}
	
	public int index;
	private ItemSimple() {
		
	}
	/**
	 * 0 强化
	 * 1 幸运
	 * 2 守护
	 * 3 超越
	 * 4 裂焰
	 * 5 武器
	 * 6 拉霸
	 * @param in
	 */
    public void parse(Packet in) {
    	for (int m = 0; m < SIZE; m++) {
        	// Each group starts with its item count. Each item then carries its id, image index,
        	// name, buy id and buy price, in that fixed order.
        	int count = in.decodeInt();
        	ItemsArray items = new ItemsArray((short)count, false);
        	for (int i = 0; i < count; i++) {
        		ItemValue iv = new ItemValue();
        		// The id and image index arrive as ints and are narrowed to short, so a value such
        		// as 40000 wraps to -25536.
        		iv.getItemBase().setId((short) in.decodeInt());
        		iv.getItemBase().setImgIndex((short) in.decodeInt());
        		iv.getItemBase().setName(in.decodeString());
        		iv.setBuyId(in.decodeShort());
        		iv.setBuyPrice(in.decodeInt());
        		items.append(iv);
        	}
        	itemMaps.put(m, items);
        	Debug.i("ItemSimple.count=" + count);
        }
        init();
    }
	
    public void init() {
    }

    public ItemsArray getItemsArrayByType(int type) {
    	return itemMaps.get(type);
    }

    /**
     * Scans the group's list in order and returns the first item whose buy id matches, or null
     * when none matches; a duplicate buy id later in the list is never reached.
     */
    public ItemValue getItemByBuyId(int type, int buyId) {
    	ItemsArray ia = itemMaps.get(type);
    	ItemValue iv;
    	for (int i = 0; i < ia.getSize(); i++) {
			iv = ia.getByIndex(i);
			if(iv.getBuyId() == buyId) {
				return iv;
			}
		}
    	
    	return null;
    }
}
