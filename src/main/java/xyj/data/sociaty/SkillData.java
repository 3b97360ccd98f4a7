/*
 * Decodes one skill slot (index, name and image index) from a Packet, then builds a DownloadImage
 * named after the image index and hands it to DoingManager.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * <pre>
 * 科技技能（的单个信息）
 * </pre>
 * 
 */
public class SkillData {

	/**
	 * 技能顺序:0-单体伤害 1-群体伤害 ..
	 */
	public byte index;
	/**
	 * 技能名
	 */
	public String name;
	/**
	 * 技能格子图片
	 */
	public short imgIndex;
	public DownloadImage di;
	
	public SkillData(Packet dis) {
		index = dis.decodeByte();
		name = dis.decodeString();
		imgIndex = dis.decodeShort();
		di = new DownloadImage(true,(byte)11 , imgIndex+".png");
		DoingManager.getInstance().put(di);
	}
}
