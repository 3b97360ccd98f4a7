/*
 * Decodes one cell: a short id followed by an ItemValue read from the same packet.
 */
package xyj.data.athletics;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;

public class ASCellData {
	public short id;
	public ItemValue itemValue;//暂时按道具处理,如果加入银两或元宝等，需要更改
	
	public ASCellData(Packet p){
		this.id = p.decodeShort();
		this.itemValue = new ItemValue(p);
	}
}
