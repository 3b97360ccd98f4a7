/*
 * Decodes one sort rule from a packet, reading id, showSelf and priority in that order and logging
 * each value.
 */
package xyj.data.citysuqare;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class SortLimit {

	// a)	自动排序方式id, 对应界面排序字段id
	// b)	是否显示自己—true false
	// c)	排序优先级
	
	public byte id;
	public boolean showSelf;
	public byte priority;
	
	public SortLimit(Packet p){
		id = p.decodeByte();
		Debug.w("id : " + id);
		showSelf = p.decodeBoolean();
		Debug.w("showSelf : " + showSelf);
		priority = p.decodeByte();
		Debug.w("priority : " + priority);
	}
}
