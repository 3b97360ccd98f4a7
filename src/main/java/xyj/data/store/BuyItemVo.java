/*
 * Holds one cart entry: how many of a store item to buy and which currency pays.
 */
package xyj.data.store;

public class BuyItemVo {
	public byte count; // 购买数量
	public byte buyType; // 0为银币1为金币
	public StoreItemVo siv;

	public BuyItemVo() {
		
	}
	public BuyItemVo(byte count, byte buyType, StoreItemVo storeItemVo) {
		this.count = count;
		this.buyType = buyType;
		this.siv = storeItemVo;
	}
}
