/*
 * One mail attachment decoded from a packet; fields are read in the declared order, and di is left
 * unset here.
 */
package xyj.data.mail;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

public class PropData {

	public short key; // 位置

	public byte itemCount; // 数量

	public int itemId; // 道具id

	public int itemIcon; // 道具icon

	public String itemName; // 道具名称

	public DownloadImage di;

	public PropData(Packet packet) {
		this.key = packet.decodeShort();
		this.itemCount = packet.decodeByte();
		this.itemId = packet.decodeInt();
		this.itemIcon = packet.decodeInt();
		this.itemName = packet.decodeString();
	}	

}
