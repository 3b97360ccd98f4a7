/*
 * Describes one continent of dungeon maps. parse reads the continent's header and then each of its
 * difficulties from a packet, building a DupArray of DuplicateData that in turn builds each
 * difficulty's passes. The lookup methods scan those difficulties by difficulty value or by pass
 * id. loadIcon and destroyIcon create and release the downloadable icons kept in dis.
 * createDefault builds a placeholder continent that has no difficulties.
 */
package xyj.data.duplicate.data;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.array.DupArray;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;

/**
 * 大陆地图数据
 *
 */
public class Mainland {

	// 1.难度枚举
	/** 空 */
	public final static byte DIF_NULL = 0;
	/** 简单 */
	public final static byte DIF_1 = 1;
	/** 普通 */
	public final static byte DIF_2 = 2;
	/** 困难 */
	public final static byte DIF_3 = 3;
	/** 地狱 */
	public final static byte DIF_4 = 4;

	public int index;
	/** 大陆id */
	public byte id;
	/** 大陆icon名字 */
	public String iconName;
	/** 大陆名字 */
	public String name;
	/** 开放等级 */
	public short unlockLevel;
	/** 是否开放 */
	public boolean unlock;
	/** 这个大陆有几个难易度 */
	public byte dupDifCount;
	/** 存放全部的难易度 */
	public DupArray dupArray;
	/** 最大的难度 1-4 */
	public byte unlockMaxDif;
	/** 难度介绍提示信息 */
	public String[] dupDifIntro;
	/** 动态下载的图片 */
	public DownloadImage[] dis;

	/** 战斗左上角图片 */
	public final static byte ICON_SMALL = 1;
	/** 大陆详细难度打开时的大图 */
	public final static byte ICON_BIG = 2;
	/** 大陆通关列表的图片 */
	public final static byte ICON_ROOM_LIST = 3;
	/** 标题图片索引 */
	public int imgTitleIndex;
	/** 大陆真实图片 */
	public int imgId;
	/** 默认的图片 */
	public Image imgDefault;

	/**
	 * <br>
	 * 功能简述:构造方法 <br>
	 * 功能详细描述:初始化数据 <br>
	 * 注意:
	 */
	public Mainland(int index) {
		// Four slots, but getDownloadIcon only builds images for indexes 0 to 2, so after loadIcon
		// slot 3 stays null.
		dis = new DownloadImage[4];
		this.index = index;
	}
	
	/**
	 * The placeholder has id -1 and an empty DupArray, so getDup, getDupByPass and getPass on it
	 * all return null.
	 */
	public static Mainland createDefault(){
		Mainland ml = new Mainland(0);
		String[] names = Strings.getStringArray(R.array.dup_name);
		ml.id = -1;
		ml.iconName = "default";
		ml.name = names[0];
		ml.dupArray = new DupArray(0);
		ml.imgDefault = ImagesUtil.createImage("images/battle/dup_default_icon.png");
		return ml;
	}

	public void parse(Packet in) {
		id = in.decodeByte();
		iconName = in.decodeString();
		name = in.decodeString();
		unlockLevel = in.decodeShort();
		// The open state is not read from the packet, and each parse resets it to false.
		unlock = false;
		// 难易度的数量
		dupDifCount = in.decodeByte();
		dupArray = new DupArray(dupDifCount);

		// Each difficulty gets this continent's index so that its passes can pick their background
		// music by continent. The reads must follow the packet's field order exactly.
		for (int i = 0; i < dupDifCount; i++) {
			DuplicateData dd = new DuplicateData(index);
			dd.parse(in);
			dupArray.setDupData(i, dd);
		}
	}

	public void loadIcon() {
		for (int i = 0; i < dis.length; i++) {
			dis[i] = getDownloadIcon(i);
		}
	}

	public DownloadImage getDownloadIcon(int index) {
		DownloadImage image = null;
		// An index at or past the array length logs an error and returns null.
		if (index >= dis.length) {
			Debug.e(this, " get download icon index > length  index=" + index);
			return image;
		}
		switch (index) {
		case 0:
			// 游戏中使用
			image = new DownloadImage(true, (byte) 18,
					this.iconName + "_battle.png");
			break;
		case 1:
			// tablelist
			image = new DownloadImage(true, (byte) 18,
					this.iconName + "_list.png");
			break;
		case 2:
			// 选择副本
			image = new DownloadImage(true, (byte) 18,
					this.iconName + "_select.png");
			break;
		}
		return image;
	}

	/**
	 * <br>
	 * 功能简述:根据难易度获取副本数据 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param dif
	 * @return
	 */
	public DuplicateData getDup(int dif) {
		DuplicateData[] dds = dupArray.getDupDatas();
		for (DuplicateData dd : dds) {
			if (dd.dupDif == dif) {
				return dd;
			}
		}
		return null;
	}

	/**
	 * Returns the first difficulty that holds a pass with this id, or null if none does.
	 */
	public DuplicateData getDupByPass(int passId) {
		DuplicateData[] dds = dupArray.getDupDatas();
		for (DuplicateData dd : dds) {
			PassData pd = dd.getPass(passId);
			if (pd != null) {
				return dd;
			}
		}
		return null;
	}

	public void destroyIcon() {
		for (int i = 0; i < dis.length; i++) {
			if (dis[i] != null) {
				dis[i].destroy();
				dis[i] = null;
			}
		}
	}

	/**
	 * Uses the same scan as getDupByPass but returns the pass itself.
	 */
	public PassData getPass(int passId) {
		DuplicateData[] dds = dupArray.getDupDatas();
		for (DuplicateData dd : dds) {
			PassData pd = dd.getPass(passId);
			if (pd != null) {
				return pd;
			}
		}
		return null;
	}

	/**
	 * Appends a suffix to iconName: ICON_SMALL gives "_s", ICON_BIG gives "_b", and ICON_ROOM_LIST
	 * or any other value gives "_r".
	 */
	public String getIconName(byte type) {
		String s = "";
		switch (type) {
		case Mainland.ICON_SMALL:
			s = this.iconName + "_s";
			break;
		case Mainland.ICON_BIG:
			s = this.iconName + "_b";
			break;
		case Mainland.ICON_ROOM_LIST:
			s = this.iconName + "_r";
			break;
		default:
			s = this.iconName + "_r";
			break;
		}
		return s;
	}

}
