/*
 * Lazily created singleton that holds the player's current legion. setData overwrites every field
 * from a Packet in one fixed order and replaces the name list. destroy empties the list and drops
 * the instance, so the next getInstance builds a fresh object. Other classes read its levels
 * directly: SSkillData uses them to decide unlocking, and WorldTreeData writes treeLevel.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

/**
 * 军团
 * 
 */
public class SociatyVo {

	private static SociatyVo instance;

	public static SociatyVo getInstance() {
		if (instance == null) {
			instance = new SociatyVo();
		}
		return instance;
	}

	private SociatyVo() {
	}

	public int id;
	public String name = "";
	public byte level;
	public int needSociatyWealth;
	public short memberCount;
	public int ranking;
	public String leader = "";
	public String noticeStr = "";
	private static final byte MAX_SIZE = 20;
	public ArrayList<String> lists = new ArrayList<String>();
	public int wealth;

	public void setData(Packet dis) {

		id = dis.decodeInt();
		name = dis.decodeString();
		level = dis.decodeByte();
		needSociatyWealth = dis.decodeInt();
		memberCount = dis.decodeShort();
		ranking = dis.decodeInt();
		leader = dis.decodeString();
		noticeStr = dis.decodeString();
		wealth = dis.decodeInt();

		// The list is emptied before reading, so repeated setData calls do not pile up names.
		if (lists.size() > 0) {
			lists.clear();
		}
		// The count is a signed byte, so at most 127 names are read, and a negative count reads
		// none.
		byte count = dis.decodeByte();
		for (int i = 0; i < count; i++) {
			lists.add(dis.decodeString());
		}
		
		tradeLevel = dis.decodeByte();
		needShopWealth = dis.decodeInt();
		storCapaLevel = dis.decodeByte();
		needStorageWealth = dis.decodeInt();
		sacrificeLevel = dis.decodeByte();
		needSkillWealth = dis.decodeInt();
		
		maxMem = dis.decodeShort();
		
		shopLevel = dis.decodeByte();
		storageLevel = dis.decodeByte();
		openCount = dis.decodeShort();
		skillLevel  = dis.decodeByte();
		treeLevel = dis.decodeByte();
		
	}
	/**军团最大人数*/
	public short maxMem;
	
	public byte tradeLevel;
	
	public short openCount;  //开启扫荡次数
	
	public int needShopWealth;
	
	public byte storCapaLevel;
	
	public int needStorageWealth;
	
	public byte sacrificeLevel;
	
	public int needSkillWealth;
	
	public byte skillLevel ;     //如果是0不显示
	public byte treeLevel;      //如果是0不显示
	
	public byte storageLevel;  //如果是0不显示
	public byte shopLevel;   //如果是0不显示
	public void clear() {
		if (lists != null) {
			lists.clear();
		}
	}

	public void destroy() {

		clear();
		// Once the static reference is cleared, getInstance returns a new object, while callers
		// still holding the old one keep its data.
		instance = null;
	}

	public void updateProperty(Packet dis) {

	}

	public int lastDupId;
	
	public boolean modifyDefDup;

}
