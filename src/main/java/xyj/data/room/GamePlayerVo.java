/*
 * Decodes one battle participant from a packet, reading fields in a fixed order that must match
 * the sender. Shared position, health, anger and size fields come first. playerType then selects
 * one of two tails. Players and robots carry equipment, player data, bomb, fire mode and fighting
 * power. Every other type carries image names, scale, animation type, optional per-action
 * key/value tables, and blood, head, wait and animation flags. AnimiActionInfo is a non-static
 * inner class, so each table it builds belongs to the GamePlayerVo being decoded.
 */
package xyj.data.room;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.data.PlayerData;

import xyj.data.role.EquipData;

public class GamePlayerVo {
	public static final byte	TYPE_PLAYER	= 0;
	public static final byte	TYPE_BOSS	= 1;
	public static final byte	TYPE_GUAIWU	= 2;
	public static final byte	TYPE_ELEMENT	= 3;//道具对象
	public static final byte  TYPE_GUAIWU_FLY = 4;         //飞行怪物
	public static final byte TYPE_PET = 5;  //宠物
	public static final byte	TYPE_ANDROID	= -1;//机器人类型
	public static final byte  ANIMI_NORMAL = 0;
	public static final byte  ANIMI_SHEEP = 1;
	public static final byte  ANIMI_COW = 2;
	public static final byte ANIMI_GUN = 3;
	public static final byte ANIMI_WUPO = 4;
	public static final byte ANIMI_APPLE = 5;
	public static final byte ANIMI_MIRROR = 6;
	public static final byte ANIMI_EYE = 7;
	public static final byte ANIMI_WHITE_SNOW = 8;
	public static final byte ANIMI_SPIDER = 9;
	public static final byte ANIMI_GBL = 10;
	public static final byte ANIMI_MIRROR2 = 11;
	public static final byte ANIMI_MAGIC_BALL = 12;
	public static final byte ANIMI_SERVER = 13;
	public EquipData equip;
	public PlayerData playerData;
	public int				rid;
	public String			name;
	public short			level;
	public short			age;													// 人物年龄,只有个性角色才有
	public int				hp;
	public int				hpMax;
	public int				fighting;
	public short			anger;
	public short			angerMax;
	public short			x;
	public short			y;
	public byte				teamID;
	public byte				mapID;													// 所在地图ID
	public byte				gender;
	public byte				direct;
	public boolean			offline;
	public boolean			hide;
	public short			angle;

	public String			factionName;
	public byte				playerType;
	public short			width;
	public short			height;
	public byte				bomb;
	public boolean			canAddFriend;
	public boolean			throwOrFire;
	public byte				star;
	public byte				loadPercent;
	public byte				imgCount = 0,animiType = 0,animiActionsCount;
	public String[] imgNames;
	public float scale;
	public AnimiActionInfo[] animiActions;
	public short headID;
	
	public byte waitSwitch;
	public boolean newAnimi;
	public boolean showBlood = true;

	public GamePlayerVo(Packet data) {
		rid = data.decodeInt();
		Debug.d("GamePlayerVo...rid = " + rid);
		level = data.decodeShort();
		Debug.d("GamePlayerVo...level = " + level);
		mapID = data.decodeByte();
		Debug.d("GamePlayerVo...mapID = " + mapID);
		// Team is derived from the map slot: ids up to 20 give team 0 and larger ids give team 20.
		// For example, mapID 3 gives 0 and mapID 25 gives 20.
		teamID = (byte) (mapID <= 20 ? 0 : 20);
		x = data.decodeShort();
		y = data.decodeShort();
		Debug.d("GamePlayerVo...x = " + x + "  y=" + y);
		direct = data.decodeByte();
		name = data.decodeString();
		Debug.d("GamePlayerVo...name = " + name, "  direct=", direct == 0 ? "left" : "right");
		gender = data.decodeByte();
		hp = data.decodeInt();
		hpMax = data.decodeInt();
		anger = data.decodeShort();
		angerMax = data.decodeShort();
		Debug.d("GamePlayerVo...angerMax = " + angerMax);
		hide = data.decodeBoolean();

		angle = data.decodeShort();

		playerType = data.decodeByte();
		width = data.decodeShort();
		height = data.decodeShort();
		Debug.d("GamePlayerVo...playerType = " + playerType, "  width=" + width, "  height=" + height);
		// Only players and robots (type -1) read equipment and player data. Bosses, monsters,
		// elements and pets read the sprite branch instead. Taking the wrong branch would misalign
		// every later field.
		if((playerType == TYPE_PLAYER || playerType == TYPE_ANDROID)){
			equip = new EquipData(data);
			playerData = new PlayerData(data);
			bomb = data.decodeByte();
			// The wire flag is inverted: a decoded false sets throwOrFire to true.
			throwOrFire = !data.decodeBoolean();
			fighting = data.decodeInt();
		}else{
			imgCount = data.decodeByte();
			imgNames = data.decodeStrings(imgCount);
			byte iscale = data.decodeByte();
			// Scale is sent in tenths, so a byte of 15 gives 1.5f.
			scale = iscale/10f;
			animiType = data.decodeByte();
			Debug.d("GamePlayerVo....animiType = ",animiType," scale=",scale);
			// Only server-defined animations carry action tables. Other animation types go
			// straight to the blood flag.
			if(animiType == ANIMI_SERVER){
				animiActionsCount = data.decodeByte();
				Debug.d("GamePlayerVo....animiActionsCount = ",animiActionsCount);
				animiActions = new AnimiActionInfo[animiActionsCount];
				for(int i=0;i<animiActionsCount;i++){
					animiActions[i] = new AnimiActionInfo(data);					
				}				
			}
			showBlood = data.decodeBoolean();
			headID = data.decodeShort();
			if(showBlood){
				Debug.d("GamePlayerVo...headID = ",headID);
			}
			
			waitSwitch = data.decodeByte();			
			newAnimi = data.decodeBoolean();
		}
		
	}

	public class AnimiActionInfo{
		public byte[] keys,values;
		public byte count;
		public boolean doubleWait;
		/**
		 * Reads count interleaved key/value byte pairs, key first. It sets doubleWait only when
		 * both key 0 and key 1 appear among the keys.
		 */
		public AnimiActionInfo(Packet data){
			count = data.decodeByte();
			Debug.d("AnimiActionInfo....count = ",count);
			keys = new byte[count];
			values = new byte[count];
			for(int i=0;i<count;i++){
				keys[i] = data.decodeByte();
				values[i] = data.decodeByte();
				Debug.d("AnimiActionInfo....key = ",keys[i],", value = ",values[i]);
			}
			if(contain((byte)0) && contain((byte)1)){
				doubleWait = true;
			}
		}
		
		/**
		 * Linear scan over keys that returns false when the table is empty.
		 */
		private boolean contain(byte key){
			for(int i=0;i<keys.length;i++){
				if(keys[i] == key){
					return true;
				}
			}
			return false;
		}
	}
}
