/*
 * Decodes one dungeon entry from a Packet and hands its image to DoingManager as soon as the image
 * index is read. It then reads a count-prefixed list of reward items into an ItemsArray, which
 * destroy later empties.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

/**
 * 递给子的所有副本信息
 * 
 */
public class SDuplInfoData {
	/**
	 * 0-困难模式 1-普通模式
	 */
	public byte type;
	public int id;
	/**
	 * 副本的名称
	 */
	public String name = "";
	/**
	 * 副本图像路径 
	 */
	private short imgIndex;
	public DownloadImage di;
	/** 副本最小等级*/
	public short minLevel;
	/** 副本最大等级*/
	public short maxLevel;
	/** 需要开启副本的军团等级*/
	public byte needLevel;
	/** 通关副本得到的物品*/
	public ItemsArray items;

	public SDuplInfoData(Packet dis) {

		type = dis.decodeByte();

		id = dis.decodeInt();

		name = dis.decodeString();

		imgIndex = dis.decodeShort();
		// The image file name is the decoded index plus ".png", so an index of 7 gives "7.png".
		di = new DownloadImage(true,(byte)16,imgIndex+".png");
		DoingManager.getInstance().put(di);
		
		minLevel = dis.decodeShort();

		maxLevel = dis.decodeShort();

		needLevel = dis.decodeByte();
		// items is always created, even when count is zero, so destroy never meets a null array;
		// the loop consumes exactly count ItemValue records.
		short count = dis.decodeShort();
		Debug.w("count : "+count);
		items = new ItemsArray(count, false);
		for (int i = 0; i < count; i++) {
			items.append(new ItemValue(dis));
		}
		
		

	}
	
	public void destroy(){
		items.cleanAll();
	}

}
