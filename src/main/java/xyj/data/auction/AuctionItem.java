/*
 * Holds one auction listing, filled from one of two packet layouts: the constructor reads a
 * listed-item record and initBidRecord reads a bid record. The layouts differ only in that the bid
 * record carries a highest-price byte after the biddable flag, while the listing path sets it to
 * -1. The no-argument constructor defaults the duration to TIME_8.
 */
package xyj.data.auction;

import com.qq.engine.net.Packet;

import xyj.data.item.ItemValue;

public class AuctionItem {
	public int auctionId;
	public String surplusTime;// 剩余时间
	public String seller;// 卖家
	public int aucPrice;// 一口价
	public int aPrice;// 最高出价
	public boolean isAuction;// 是否可出价
	public byte highestPrice;// 是否最高出价 ,用于拍卖出价的获得
	public ItemValue item;
	public byte aucrionTime;
	public short itemIndex;
	public short count;
	/** 最高价 */
	public final static byte HIGHEST_PRICE = 0;
	/** 非最高价 */
	public final static byte NOT_HIGHEST_PRICE = 1;
	/** 8、24、48 小时*/
	public final static byte TIME_8 = 8;
	public final static byte TIME_24 = 24;
	public final static byte TIME_48 = 48;
	
	public AuctionItem(){
		aucrionTime = TIME_8;
	}
	
	/**
	 * 上架拍卖协议数据
	 * 
	 * @param in
	 */
	public AuctionItem(Packet in) {
		this.auctionId = in.decodeInt();
		this.surplusTime = in.decodeString();
		this.seller = in.decodeString();
		this.aucPrice = in.decodeInt();
		this.aPrice = in.decodeInt();
		this.highestPrice = -1;// 上架拍卖无需判断数据
		this.isAuction = in.decodeBoolean();
		this.item = new ItemValue(in);
	}

	/**
	 * 出价记录协议数据
	 * 
	 * @param in
	 */
	public void initBidRecord(Packet in) {
		this.auctionId = in.decodeInt();
		this.surplusTime = in.decodeString();
		this.seller = in.decodeString();
		this.aucPrice = in.decodeInt();
		this.aPrice = in.decodeInt();
		this.isAuction = in.decodeBoolean();
		this.highestPrice = in.decodeByte();
		this.item = new ItemValue(in);
	}

}
