/*
 * Decodes one hole as index, open-state and inlay bytes, followed by a full item record only when
 * the inlay byte is 1, so that flag decides how far the packet is read.
 */
package xyj.data.item;

import com.qq.engine.net.Packet;

public class ShieldHoleData {
	public byte index;
	private byte openState;
	private byte inlay;
	public ItemValue itemValue;
	
	public String openLimit = "未开启";
	
	public ShieldHoleData(Packet p){
		this.index = p.decodeByte();
		openState = p.decodeByte();
		inlay = p.decodeByte();
		if(isInlay()){
			itemValue = new ItemValue(p);
		}
	}
	
	public boolean isOpen(){
		return openState==1;
	}
	
	public boolean isInlay(){
		return inlay==1;
	}
}
