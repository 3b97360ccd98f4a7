/*
 * Holds the smithy store entries in one lazily created shared instance; parse() replaces the list
 * from a packet and get() reads entries back by position.
 */
package xyj.game.square.smithy.data;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.store.StoreItemVo;

/**
 * 铁匠铺商店列表
 */
public class SmithyBuyList {

	private ArrayList<StoreItemVo> buyList = null;

	private SmithyBuyList() {
		super();
		buyList = new ArrayList<StoreItemVo>();
	}
	
	private static SmithyBuyList instance;
	public static SmithyBuyList getInstance() {
		if (instance == null) {
			instance = new SmithyBuyList();
		}
		return instance;
	}

	public int getSize() {
		return buyList.size();
	}

	public StoreItemVo get(int index) {
		// Out-of-range indexes, negatives included, give null instead of throwing.
		return index > -1 && index < buyList.size() ? buyList.get(index) : null;
	}

	public void add(StoreItemVo siv) {
		buyList.add(siv);
	}

	public void parse(Packet in, int count) {
		buyList.clear();
		for (int i=0; i<count ;++i) {
			StoreItemVo siv = new StoreItemVo(in);
			// The description is read right after each item's own fields, so the packet must hold
			// them in that order.
			siv.desc = in.decodeString();
			add(siv);
		}
	}

}
