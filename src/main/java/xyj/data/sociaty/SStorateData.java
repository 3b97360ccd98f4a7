/*
 * Holds legion storage items decoded from a Packet: a short count followed by that many ItemValue
 * records, appended to an ItemsArray created with MAX_COUNT.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;

/**
 * <pre>
 * 存储在军团仓库的物品
 * </pre>
 * 
 */
public class SStorateData {

	public static final byte MAX_COUNT = 100;
	public ItemsArray items;
	public SStorateData(Packet dis) {
		items = new ItemsArray(MAX_COUNT, true);
		short itemCount = dis.decodeShort();
		Debug.w("itemCount:"+itemCount);
		for (int i = 0; i < itemCount; i++) {
			items.append(new ItemValue(dis));
		}
	}
	
	public void clear(){
		for(int i = 0 ; i < items.getSize() ; i ++) {
			items.removeByIndex(i);
		}
	}
}
