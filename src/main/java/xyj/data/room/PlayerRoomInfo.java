/*
 * Holds one player's data for a seat in an arena room. It is built either from the local hero's
 * singletons or from a packet describing another player. The no-argument constructor copies hero
 * fields and computes strength levels from the equipped slots. The packet constructor reads the
 * same fields in wire order, ending with equipment data.
 */
package xyj.data.room;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.EquipedItems;
import xyj.data.role.EquipData;
import xyj.data.role.HeroData;
import xyj.resource.download.DownloadImage;

/**竞技房里显示的人物数据
 */
public class PlayerRoomInfo {

	/**已准备*/
	public final static byte FLAG_READY= 0;
	/**未准备*/
	public final static byte FLAG_WAIT= 1;
	public HeroData hero;
	public int id;
	public byte vip;
	public short level;
	public String name;
	public String guildName;
	public int ranking;
	public int winCount;
	public int battleCount;
	public byte seat;
	public byte state;
	public int fighting;
	public byte gender;
	public EquipData equipData;
	public byte attackEquipStrengthLevel;							/** 武器强化等级*/
	public byte defenseEquipStrengthLevel;							/** 防具最高强化等级*/
	public int medalImgIndex;										/** 勋章图标*/
	public DownloadImage di;
	
	
	public PlayerRoomInfo(){
		hero = HeroData.getInstance();
		id = hero.id;
		vip = 0;
		level = hero.level;
		name = hero.name;
		guildName = hero.guildName;
		ranking = hero.ranking;
		winCount = 0;
		battleCount = 0;
		seat = 0;
		// The local player starts in state 1, which is FLAG_WAIT (not ready).
		state = 1;
		fighting = hero.fighting;
		gender = hero.gender;
		equipData = hero.equip;
		attackEquipStrengthLevel = EquipedItems.getInstance().getEquipStrLv((byte) 1);
		// Defence strength is the highest level among slots 8, 3 and 2. For example, levels 4, 6
		// and 5 give 6. Attack strength comes from slot 1 alone.
		int firstHoodStrLv = EquipedItems.getInstance().getEquipStrLv((byte) 8);
		if(firstHoodStrLv<=EquipedItems.getInstance().getEquipStrLv((byte) 3)){
			firstHoodStrLv = EquipedItems.getInstance().getEquipStrLv((byte) 3);
		}
		if(firstHoodStrLv<=EquipedItems.getInstance().getEquipStrLv((byte) 2)){
			firstHoodStrLv = EquipedItems.getInstance().getEquipStrLv((byte) 2);
		}
		defenseEquipStrengthLevel = (byte)firstHoodStrLv;
		// Slot 9 supplies the medal image index, and an empty slot gives 0. Only a positive index
		// creates a DownloadImage named after it, so 12 gives "12.png".
		if(EquipedItems.getInstance().getByKey((short) 9) != null){
			medalImgIndex = EquipedItems.getInstance().getByKey((short) 9).getItemBase().getImgIndex();
		}else{
			medalImgIndex = 0;
		}
		if(medalImgIndex>0){
			di = new DownloadImage(true,(byte) 1,medalImgIndex+".png");
		}else{
			di = null;
		}
	}
	/**
	 * Field order must match the sender exactly. hero stays null here, unlike in the local
	 * constructor.
	 */
	public PlayerRoomInfo(Packet data){
		id = data.decodeInt();
		vip = data.decodeByte();
		level = data.decodeShort();
		name = data.decodeString();
		guildName =data.decodeString();
		ranking = data.decodeInt();
		winCount = data.decodeInt();
		battleCount = data.decodeInt();
		fighting = data.decodeInt();
		seat = data.decodeByte();
		// Any gender byte other than 1 is normalised to 0.
		gender = data.decodeByte() == 1?(byte) 1:(byte) 0;
		attackEquipStrengthLevel = data.decodeByte();
		defenseEquipStrengthLevel = data.decodeByte();
		medalImgIndex = data.decodeInt();
		state = data.decodeByte();
		equipData = new EquipData(data);
		Debug.i(getClass().getSimpleName(),"  name=",name,"  seat=",seat);
	}
	public void resume() {
	}
	public void destroy() {
	}
}
