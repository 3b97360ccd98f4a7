/*
 * Singleton that keeps every island (Mainland) sent by the server and tracks which islands,
 * difficulties and passes are unlocked. pasre builds the island array, then parsePass and openPass
 * update unlock state on islands found by id, and openPass also posts on-screen messages. Lookups
 * scan islands in array order and return the first match or null.
 */
package xyj.data.duplicate;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.array.MainlandArray;
import xyj.data.duplicate.data.DuplicateData;
import xyj.data.duplicate.data.Mainland;
import xyj.data.duplicate.data.PassData;
import xyj.resource.Strings;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class MainlandDatas {
	private static MainlandDatas instance;
	
	/**
	 * Starts with a count of zero until pasre replaces it.
	 */
	private MainlandArray mainlands = new MainlandArray((byte)0);
	
	public boolean isExit;	// 是否退出岛屿  从而刷新岛屿界面
	
	public boolean isWin;  //  判断一个副本是否胜利，如果 胜利：  主岛 /  分岛 跳转  
	
	public Mainland defaultMainland = xyj.data.duplicate.data.Mainland.createDefault();
	/**
	 * Loaded once at class initialisation; getDifStr reads up to index 3, so it needs four
	 * entries.
	 */
	public static String[] difs = Strings.getStringArray(R.array.dup_dif_texts);
	
	public static MainlandDatas getInstance() {
		if (instance == null) {
			instance = new MainlandDatas();
		}
		return instance;
	}
	
	/**
	 * 初始化所有岛屿数据
	 * @param in
	 */
	public void pasre(Packet in) {
		// A count byte comes first, then each island parses its own fields from the same packet,
		// so islands must be read one after another.
		byte landcount = in.decodeByte();						//岛屿数量
		mainlands = new MainlandArray(landcount);
		for (int i = 0; i < landcount; i++) {
			Mainland land = new Mainland(i);
			land.parse(in);
			mainlands.setLandData(i, land);
		}
		Debug.i("MainlandDatas  pasre  初始化数据");
	}
	/**
	 * 加载所有岛屿图片
	 */
	public void loadDupIcon() {
		for (int i = 0; i < mainlands.getSize(); i++) {
			mainlands.getLandData(i).loadIcon();
		}
	}
	/**
	 * 删除所有岛屿图片
	 */
	public void destroyDupIcon() {
		for (int i = 0; i < mainlands.getSize(); i++) {
			mainlands.getLandData(i).destroyIcon();
		}
		// Also releases the default island's icon, which the loop above does not cover.
		defaultMainland.destroyIcon();
	}
	

	/**
	 * 解析服务器返回的已开启岛屿及副本
	 * @param in
	 */
	public void parsePass(Packet in) {
		// The count comes from the packet option. Each entry is an island id, its max difficulty,
		// a size byte and then size pairs of (difficulty byte, pass short). The island must
		// already exist from pasre, because the lookup result is used without a null check.
		byte count = in.getOption();  						//岛屿数量 
		for (int i = 0; i < count; i++) {
			byte id = in.decodeByte();   					//岛屿ID
			byte openMaxDif = in.decodeByte();				//岛屿开通的难度
			
			Mainland land = getMainlandByID(id);
			land.unlockMaxDif = openMaxDif;
			byte size = in.decodeByte();					//副本数量 
			for (int j = 0; j < size; j++) {
				byte dif = in.decodeByte();					//副本难度 
				short pid = in.decodeShort();				//副本开启ID
				DuplicateData dd = land.getDup(dif);
				dd.unlock = true;				  		//开启副本
				dd.setOpen(pid);
			}
			// A size of 0 sets unlock to false even if it was true before.
			land.unlock = size > 0;
		}
		Debug.i("DuplicateDatas. parsePass .count=" + count);
	}
	/**
	 * 服务器返回  ：解开后信息
	 * @param packet
	 */
	public void openPass(Packet packet) {
		// The option carries the island id; the body holds the pass id short and then the
		// difficulty byte.
		int dupId = packet.getOption();
		short openPassId = packet.decodeShort();
		byte dif = packet.decodeByte();					//副本难度 
		
		Debug.i("DuplicateDatas. openPass .dupId=" + dupId);
		Debug.i("DuplicateDatas. openPass .openPassId=" + openPassId);
		Debug.i("DuplicateDatas. openPass .dif=" + dif);
		
		Mainland land = getMainlandByID(dupId);
		// An unknown island id skips the whole update.
		if (land != null) {
			// unlockMaxDif only rises: with 2 stored, dif 3 raises it and posts a message, while
			// dif 1 leaves it unchanged.
			if (land.unlockMaxDif < dif) {
				land.unlockMaxDif = dif;
				// 解开 [分岛 普通模式]
				MessageManager.getInstance().addMessageItem(new MessageItemString(
						String.format(Strings.getString(R.string.room_open_dup_dif), land.name, getDifStr(dif))));		//解锁困难难度
			}
			if (!land.unlock) {
				land.unlock = true;
				// 解开 [分岛名称]
				MessageManager.getInstance().addMessageItem(new MessageItemString(
						String.format(Strings.getString(R.string.room_open_dup), land.name)));	//解锁明夷之岛
			}
			// The pass opens whether or not either flag changed.
			DuplicateData dd = land.getDup(dif);
			dd.setOpen(openPassId);
		}
	}
	
	
	/**
	 * 获得副本数据
	 * @param passId
	 * @return
	 */
	public PassData getPass(int passId) {
		// If two islands answer for the same passId, the earlier one in the array wins.
		Mainland[] mls = mainlands.getLands();
		for (Mainland ml : mls) {
			PassData pd = ml.getPass(passId);
			if (pd != null) {
				return pd;
			}
		}
		return null;
	}
	/**
	 * 根据关卡id返回岛屿数据
	 * @param passId
	 * @return
	 */
	public Mainland getMainlandByPass(int passId) {
		Mainland[] mls = mainlands.getLands();
		Mainland ml;
		for (int i = 0,length = mls.length; i < length; i++) {
			ml = mls[i];
			PassData pd = ml.getPass(passId);
			if (pd != null) {
				return ml;
			}
		}
		return null;
	}
	/**
	 * 根据副本id返回副本数据
	 * @param passId
	 * @return
	 */
	public DuplicateData getDupDataByPass(int passId) {
		Mainland[] mls = mainlands.getLands();
		for (Mainland ml : mls) {
			DuplicateData dd = ml.getDupByPass(passId);
			if (dd != null) {
				return dd;
			}
		}
		return null;
	}
	/**
	 * 根据岛屿id返回岛屿数据
	 * @param id
	 * @return
	 */
	public Mainland getMainlandByID(int id) {
		// Matches on each island's id field, not on its array position.
		Mainland[] lands = mainlands.getLands();
		Mainland land;
		for (int i = 0, length = lands.length; i < length; i++) {
			land = lands[i];
			if (land.id == id) {
				return land;
			}
		}
		return null;
	}
	/**
	 * 根据关卡id返回关卡数据
	 * @param passId
	 * @return
	 */
	public PassData getPassDataByID(int passId) {
		Mainland[] lands = mainlands.getLands();
		lands[0].getPass(passId);
		for (Mainland land : lands) {
			PassData pd = land.getPass(passId);
			if (pd != null) {
				return pd;
			}
		}
		return null;
	}
	
	/**
	 * 根据难度值获得难度文字
	 * @param dif
	 * @return
	 */
	public static String getDifStr(int dif) {
		// Values 1 to 4 map to difs[0] through difs[3]; any other value, such as 0 or 5, falls
		// back to difs[0].
		String str;
		switch (dif) {
		case 1:		// 剧情模式
			str = difs[0];
			break;
		case 2:
			str = difs[1];
			break;
		case 3:
			str = difs[2];
			break;
		case 4:
			str = difs[3];
			break;
		default:
			str = difs[0];
			break;
		}
		return str;
	}
	
	public MainlandArray getMainlands() {
		return mainlands;
	}
	public void setMainlands(MainlandArray mainlands) {
		this.mainlands = mainlands;
	}
	
	public void clean() {
		// Clears the static singleton although it is called on an instance; existing references
		// keep working, and the next getInstance starts with zero islands.
		instance = null;
	}
}
