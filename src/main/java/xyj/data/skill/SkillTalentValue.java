/*
 * Decodes one talent from a packet and builds image handles named by its image index.
 */
package xyj.data.skill;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;

public class SkillTalentValue {
	public byte id;// 类型
	public short imgIndex;
	public String name;//名称
	public byte level;// 等级
	public String currentDescription; //当前描述
	public boolean  isMaxLevel;
	public byte nextLevel;// 下一等级
	public short nextImgIndex;// 下一等级的图片id
	public DownloadImage nextDi;
	public String nextDescription; //升级后描述
	public byte cost;//消耗额度

	public DownloadImage di;
	
	public SkillTalentValue(Packet in) {
		id = in.decodeByte();
		imgIndex=in.decodeShort();
		name = in.decodeString();
		level = in.decodeByte();
		currentDescription=in.decodeString();
		// The wire flag is true when a next level exists, so it is inverted; the next-level image,
		// description and cost follow only in that case.
		isMaxLevel =! in.decodeBoolean();
		if(!isMaxLevel){
			nextLevel = in.decodeByte();
			nextImgIndex = in.decodeShort();
			nextDi=new DownloadImage(true, (byte) 11, nextImgIndex+".png");
			nextDescription=in.decodeString();
			cost = in.decodeByte();
		}
		
		di = new DownloadImage(true, (byte) 11, imgIndex+".png");	
	}
	
	/**
	 * Each call builds a new handle rather than returning di.
	 */
	public DownloadImage getDi() {
		return new DownloadImage(true, (byte) 11, imgIndex+".png");
	}
	public DownloadImage getNextDi() {
		return new DownloadImage(true, (byte) 11, nextImgIndex+".png");
	}
	
	
}
