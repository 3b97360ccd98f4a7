/*
 * Holds one shared ranking-reward state: a packet option of 0 means the reward can be claimed, and
 * a count byte precedes the reward items.
 */
package xyj.data.rank;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.item.ItemValue;

/***
 * @Description: 排位赛领奖
 * @see: 显示要领取的物品，显示是否能领奖
 */
public class RankRewardDatas {
	private static RankRewardDatas instance;
	public ArrayList<ItemValue> items = new ArrayList<ItemValue>();
	public boolean isCanAward;
	public boolean isHasData;
	public int itemSize;

	public static RankRewardDatas getInstance() {
		if (instance == null) {
			instance = new RankRewardDatas();
		}
		return instance;
	}

	public void pasre(Packet p) {
		isCanAward = p.getOption() == 0 ? true : false;
		items.clear();
		byte count = p.decodeByte();
		for (int i = 0; i < count; i++) {
			ItemValue iv = new ItemValue(p);
			items.add(iv);
		}
		// itemSize mirrors the decoded count and bounds getItemValue; a count of 0 or less leaves
		// isHasData false.
		itemSize = count;
		isHasData = count <=0?false:true;
	}

	public ItemValue getItemValue(int index) {
		if (index < itemSize && index > -1) {
			return items.get(index);
		}
		return null;

	}
}
