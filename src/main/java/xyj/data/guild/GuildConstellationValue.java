/*
 * Decodes a guild constellation from a packet; the open level is present on the wire only when
 * isOpen is false.
 */
package xyj.data.guild;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

/**
 * 帮会星宿
 */
public class GuildConstellationValue {
	public int id;
	public String name;
	public int imgIndex;//图片
	public String desc;
	public boolean isOpen;//是否已开放
	public short openLevel;//开放等级，仅当未开放时

	public GuildConstellationValue(Packet packet) {
		id= packet.decodeInt();
		name=packet.decodeString();
		imgIndex=packet.decodeInt();
		desc=packet.decodeString();
		isOpen=packet.decodeBoolean();
		if(!isOpen) {
			openLevel=packet.decodeShort();
		}
	}
	
	/**
	 * Returns a new image handle on each call, named by imgIndex plus .png, e.g. 7 gives 7.png.
	 */
	public DownloadImage getDi() {
		return new DownloadImage(true, (byte)11, imgIndex+".png");
	}
}
