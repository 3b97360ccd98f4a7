/*
 * Reads one character entry of an element skill from a packet in a fixed order: a byte number, a
 * string name, a byte level and a short image index.
 */
package xyj.data.elementskill;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

/**
 * 每个元素八字决中的每个字及下面的内容
 *
 *
 */
public class EBaseData{
	//字号，第几个字
	public byte num;
	//字名字
	public String name;
	//字等级
	public byte level;
	//字的图id
	public short imgIndex;
	//下载图片
	public DownloadImage di;
	
	public EBaseData(Packet p){
		this.num = p.decodeByte();
		this.name = p.decodeString();
		this.level = p.decodeByte();
		this.imgIndex = p.decodeShort();
		// The image file is named by the index, so 12 gives "12.png".
		this.di = new DownloadImage(true, (byte) 11, imgIndex+".png");
	}
}
