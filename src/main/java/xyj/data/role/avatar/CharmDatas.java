/*
 * Singleton holding two rows of three charm gifts each: xianhua and banzhuan. The constructor
 * gives each gift its icon name, and parse later fills in the ids, names, prices and values from
 * the server. reqData asks the avatar handler for the list only until a parse has completed,
 * because parse sets the static isReq flag. Icons are loaded and recycled one row at a time on
 * demand.
 */
package xyj.data.role.avatar;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.net.handler.HandlerManage;
import xyj.resource.ImagesUtil;

public class CharmDatas {
	private static CharmDatas instance;

	public static int[] colors = new int[] { 0xffffff, 0x00ff66, 0xff33ff };

	public static String[] xianhuaIconNames = new String[] { "xianhua1",
			"xianhua9", "xianhua99" };

	public static String[] banzhuanIconNames = new String[] { "banzhuan1",
			"banzhuan9", "banzhuan99" };

	/**
	 * Indexes line up with xianhuaIconNames, so that array needs at least three entries.
	 */
	public CharmData[] xianhuaDatas = new CharmData[3];
	public CharmData[] banzhuanDatas;

	private static boolean isReq;

	// 构造
	private CharmDatas() {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i] = new CharmData();
			xianhuaDatas[i].iconName = xianhuaIconNames[i];
		}
		// Indexes line up with banzhuanIconNames in the same way.
		banzhuanDatas = new CharmData[3];
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i] = new CharmData();
			banzhuanDatas[i].iconName = banzhuanIconNames[i];
		}
	}

	public static CharmDatas getInstance() {
		if (instance == null) { // 不做同步处理
			instance = new CharmDatas();
		}
		return instance;
	}

	/**
	 * Searches the xianhua row before the banzhuan row and returns the first match, or null.
	 * Before parse every id is 0, so id 0 matches xianhua slot 0.
	 */
	public CharmData getCharmDataById(int id) {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			if (xianhuaDatas[i].id == id) {
				return xianhuaDatas[i];
			}
		}
		for (int i = 0; i < banzhuanDatas.length; i++) {
			if (banzhuanDatas[i].id == id) {
				return banzhuanDatas[i];
			}
		}
		return null;
	}

	public void reqData() {
		// Once parse has run, isReq stays true and later calls send no request.
		if (!isReq) {
			HandlerManage.getAvatarHandler().reqBuyCharmData();
		}
	}

	/**
	 * Each gift is read as: int id, string name, int price, byte payType, int backGold, int
	 * charmValue. The three xianhua gifts come first, then the three banzhuan gifts, six records
	 * in all.
	 */
	public void parse(Packet in) {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].id = in.decodeInt();
			xianhuaDatas[i].name = in.decodeString();
			xianhuaDatas[i].price = in.decodeInt();
			xianhuaDatas[i].payType = in.decodeByte();
			Debug.i("CharmDatas payType=" + xianhuaDatas[i].payType);
			xianhuaDatas[i].backGold = in.decodeInt();
			xianhuaDatas[i].charmValue = in.decodeInt();
		}
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].id = in.decodeInt();
			banzhuanDatas[i].name = in.decodeString();
			banzhuanDatas[i].price = in.decodeInt();
			banzhuanDatas[i].payType = in.decodeByte();
			banzhuanDatas[i].backGold = in.decodeInt();
			banzhuanDatas[i].charmValue = in.decodeInt();
			Debug.i("CharmDatas payType=" + banzhuanDatas[i].payType);
		}
		Debug.i("CharmDatas parse");
		isReq = true;
	}

	public void loadXianHuaIcon() {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].loadIcon();
		}
	}

	public void destroyXianHuaIcon() {
		for (int i = 0; i < xianhuaDatas.length; i++) {
			xianhuaDatas[i].destroyIcon();
		}
	}

	public void loadBanZhuanIcon() {
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].loadIcon();
		}
	}

	public void destroyBanZhuanIcon() {
		for (int i = 0; i < banzhuanDatas.length; i++) {
			banzhuanDatas[i].destroyIcon();
		}
	}

	/** 魅力送的礼品 */
	public class CharmData {
		public int id;
		public String name = "";
		public int price;
		public byte payType;
		/** 魅力返现的铜钱 */
		public int backGold;
		/** 增加的魅力值 */
		public int charmValue;

		public Image icon;
		public String iconName;

		public void loadIcon() {
			// No slash is inserted, so iconName "xianhua9" loads "user/avatarxianhua9.png".
			icon = ImagesUtil.createImage("user/avatar" + iconName + ".png");
		}

		public void destroyIcon() {
			// The null check lets this run before any load, or more than once.
			if (icon != null) {
				icon.recycle();
				icon = null;
			}
		}
	}
}
