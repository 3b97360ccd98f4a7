/*
 * Describes one room, filled from either a room-list packet or a join packet. The two read
 * different fields in different orders. Both start from the default mainland. For dungeon mode
 * with a positive pass id, they look up the mainland and pass data by that id. Static helpers map
 * mode bytes to display text and tell whether a mode counts as an arena mode.
 */
package xyj.data.room;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.duplicate.data.Mainland;
import xyj.data.duplicate.data.PassData;
import xyj.data.role.HeroData;
import xyj.resource.Strings;

/**房间信息
 */
public class RoomInfo {
	/**
	 * Loaded once when the class initialises. getRoomMode indexes up to entry 3, so the array
	 * needs at least four texts.
	 */
	public static String[] modeTexts = Strings.getStringArray(R.array.room_mode_texts);
	/** 通过Room查找长度*/
	public final static byte TYPE_CRATER = 0;
	/** 通过Room名称查找长度*/
	public final static byte TYPE_NAME = 1;

	/** 擂台*/
	public final static byte MODLE_ARENA= 0;
	/** 战神台*/
	public final static byte BATTLE_MODL_FIRE = 1;

	/**副本*/
	public final static byte MODLE_DUP= 2;

	/** 公会战*/
	public final static byte BATTLE_MODL_GUILD = 5;
	/** 积分战*/
	public final static byte BATTLE_MODL_INTEGRAL = 6;

	/** 房间id*/
	public short id;
	/** 房间名*/
	public String name;
	/** 是否等级建房*/
	public boolean isCrater;
	/** 是否是自己建的房间*/
	public boolean isLoacl;

	/** 是否是旁观*/
	public boolean isWatch;
	/** 房主id*/
	public int masterId;
	/** 地图id*/
	public short mapId;
	/** 房间模式*/
	public byte model;
	/** 当前房间人数*/
	public byte currentPCount;
	/** 最大房间人数*/
	public byte allPCounts;
	/**房间状态(等待和开始不允许进入)*/
	public byte states;
	/**是否在开始游戏中*/
	public boolean isStartGame;

	/**房间是否已满*/
	public boolean isFull;
	public Mainland land;
	public PassData pd;
	public int passId;

	public byte dupDif;//0表示简单，1表示难

	public boolean[] seatStates = new boolean[3];

	public boolean isHasModeGuide;//是否已经进行模式指引

	/**
	 * Dungeon mode 2 and any unknown byte fall back to the arena text at index 0.
	 */
	public static String getRoomMode(byte modelType){
		String mode = null;
		switch(modelType){
			case MODLE_ARENA : mode = modeTexts[0];break;
			case BATTLE_MODL_FIRE : mode = modeTexts[1];break;
			case BATTLE_MODL_GUILD : mode = modeTexts[2];break;
			case BATTLE_MODL_INTEGRAL : mode = modeTexts[3];break;
			default : mode = modeTexts[0];break;
		}
		return mode;
	}

	public RoomInfo(){
		land = MainlandDatas.getInstance().defaultMainland;
	}

	public RoomInfo(short id, byte modle, byte currentPCount, byte allPCounts) {
		super();
		this.id = id;
		this.model = modle;
		this.currentPCount = currentPCount;
		this.allPCounts = allPCounts;
		land = MainlandDatas.getInstance().defaultMainland;
	}
	public void createForList(Packet data) {
		id = data.decodeShort();
		isStartGame = data.decodeBoolean();
		currentPCount = data.decodeByte();
		allPCounts = data.decodeByte();
		name = data.decodeString();
		masterLevel = data.decodeShort();
		// Computed from the two counts just read. A room with 4 of 4 players counts as full, as
		// does any count above the maximum.
		isFull = currentPCount >= allPCounts ;
		model = data.decodeByte();
		land = MainlandDatas.getInstance().defaultMainland;
		// Dungeon rooms also send a pass id and difficulty. A pass id of 0 or less keeps the
		// default mainland and leaves pd unset.
		if(model == RoomInfo.MODLE_DUP){
			passId = data.decodeShort();
			dupDif = data.decodeByte();
			if(passId>0){
				land = MainlandDatas.getInstance().getMainlandByPass(passId);
				pd = MainlandDatas.getInstance().getPassDataByID(passId);
			}
		}
	}

	/**
	 * Returns this so the call can be chained. Unlike the list packet, currentPCount arrives last,
	 * after the guide flag.
	 */
	public RoomInfo createForJoin(Packet data) {
		id = data.decodeShort();
		masterId = data.decodeInt();
		mapId = data.decodeShort();
		model = data.decodeByte();
		name = data.decodeString();
		isCrater = data.decodeBoolean();
		isLoacl = data.decodeBoolean();
		isWatch = false;
		land = MainlandDatas.getInstance().defaultMainland;
		if(model == RoomInfo.MODLE_DUP){
			passId = data.decodeShort();
			dupDif = data.decodeByte();
			if(passId>0){
				land = MainlandDatas.getInstance().getMainlandByPass(passId);
				pd = MainlandDatas.getInstance().getPassDataByID(passId);
			}
			Debug.i(getClass().getSimpleName(),"  passid=",passId);
		}
		isHasModeGuide = data.decodeBoolean();
		currentPCount = data.decodeByte();
		return this;
	}

	/**
	 * True for arena, fire, guild and integral modes (0, 1, 5, 6). Dungeon mode 2 returns false.
	 */
	public static boolean isRoomInArena(byte type){
		return type == MODLE_ARENA || type == BATTLE_MODL_FIRE||type == BATTLE_MODL_GUILD||type == BATTLE_MODL_INTEGRAL;
	}

	/**
	 * masterId is filled only by createForJoin, so rooms built from the list compare the hero id
	 * against 0.
	 */
	public boolean isMasterSelf(){
		return HeroData.getInstance().id == masterId;
	}

	public short masterLevel;
}
