/*
 * Holds a battle's end result. The two-flag constructor is filled locally. The packet constructor
 * reads a fixed order: win flag, six shorts (base and extra experience, coins, honor), six flip
 * flags, then a counted item list.
 */
package game.data;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;

public class GameOverData {
	
	/** 操作 */
	public byte option;
	
	/** 是否需要翻牌 true=需要翻牌,false=不要翻牌(直接领取) */
	public boolean isNeedFlop;
	/** 是否获胜 true=获胜,false=失败 */
	public boolean win;	
	
	public short baseExp;
	public short extraExp;
	/** 金币 */
	public short baseJinbi;
	public short extraJinbi;
	
	/** 声望 */
	public short baseHonor;
	public short extraHonor;
	/** 是否翻了牌 */
	public boolean[] awards;
	
	/** 翻牌长度 */
	public byte awardCount;
	/** 奖品的数量 */
	public byte lotteryItemsCount;
	/** 物品 */
	public ItemValue[] lotteryItems;
	/**
	 * 结束发送给server
	 * @param isNeedFlop
	 * @param win
	 */
	public GameOverData(boolean isNeedFlop, boolean win){
		this.isNeedFlop = isNeedFlop;
		this.win = win;
	}
	
	/**
	 * 结束发送给client
	 * @param data
	 */
	public GameOverData(Packet data) {
		// Results decoded from a packet always require flipping cards.
		isNeedFlop = true;
		option = data.getOption();
		win = data.decodeBoolean(); // 胜负情况
		
		baseExp = data.decodeShort();
		extraExp = data.decodeShort();
		baseJinbi = data.decodeShort();
		extraJinbi = data.decodeShort();
		baseHonor = data.decodeShort();
		extraHonor = data.decodeShort();
		// The flip count is fixed at six, and exactly six booleans are read.
		awards = new boolean[6]; // 是否翻过牌
		awardCount = (byte) 6; // 翻牌的长度
		for (byte i = 0; i < 6; i++) {
			awards[i] = data.decodeBoolean();
		}
		
		// The byte count sizes the item array, and each ItemValue reads its own part of the packet
		// in turn; a negative count makes array creation throw.
		lotteryItemsCount = data.decodeByte(); 
		lotteryItems = new ItemValue[lotteryItemsCount]; 
		for(byte i = 0; i < lotteryItemsCount; i++) {
			lotteryItems[i] = new ItemValue(data);
		}
		Debug.i("GameOverData   win=",win," lotteryItemsCount=",lotteryItemsCount);
	}
}
