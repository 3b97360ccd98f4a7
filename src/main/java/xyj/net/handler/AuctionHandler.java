/*
 * Sends auction-house requests and handles their replies, dispatched on the low byte of the packet
 * type. Each request shows the WaitingShow indicator, and each of the four reply handlers cancels
 * it. Each reply handler also records the reply's option and message in public fields, shows a
 * message, and lastly sets its Enable flag for callers to check. A successful buy-list reply is
 * parsed by auctionControl when one is attached.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.game.square.auction.AuctionControl;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 拍卖相关处理器
 * 
 */
public class AuctionHandler extends Handler {

	/** 拍卖行处理类 */
	public AuctionControl auctionControl;

	/** 请求购买列表 */
	public boolean auctionBuyListEnable;
	public byte auctionBuyListOption;
	public String auctionBuyListError;

	/** 请求购买 */
	public boolean auctionBuyEnable;
	public byte auctionBuyOption;
	public String auctionBuyError;

	/** 请求开始拍卖 */
	public boolean auctionStartSellEnable;
	public byte auctionStartSellOption;
	public String auctionStartSellError;

	/** 请求取消拍卖 */
	public boolean auctionCancelSellEnable;
	public byte auctionCancelSellOption;
	public String auctionCancelSellError;

	public AuctionHandler(int protocolType) {
		super(protocolType);
	}

	public void parse(Packet in) {
		// Types without a case are ignored, which leaves the waiting indicator showing until some
		// other reply cancels it.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 2:
			resAuctionBuyList(in);
			break;
		case 4:
			resStartSell(in);
			break;
		case 16:
			resBuy(in);
			break;
		case 18:
			resCancelSell(in);
			break;
		}
	}

	/** 请求购买列表 */
	public void reqAuctionBuyList(byte searchType, byte searchSubType,
			int pageIndex, byte orderType, byte sortType) {
		// The field order (search type, subtype, page, order field, sort type) must match the
		// server's decoding order.
		Packet p = new Packet(1);
		// 搜索类型
		p.enter(searchType);
		// 搜索子类型
		p.enter(searchSubType);
		p.enter(pageIndex);
		// 排序字段
		p.enter(orderType);
		// 排序类型
		p.enter(sortType);
		send(p);

		WaitingShow.show();
	}

	private void resAuctionBuyList(Packet in) {
		auctionBuyListOption = in.getOption();
		// Option 0 hands the rest of the packet to auctionControl; if none is attached the list is
		// dropped, but the flag is still set. Option 1 carries an error string, and any other
		// option decodes nothing.
		if (auctionBuyListOption == 0) {
			if (auctionControl != null)
				auctionControl.updateList(in);
		} else if (auctionBuyListOption == 1) {
			auctionBuyListError = in.decodeString();
		}

		// Every response cancels the waiting indicator that its request showed. reqAuctionSellList's
		// own list comes back as this reply too (AuctionSell reads auctionBuyListEnable), so this
		// cancels its indicator.
		WaitingShow.cancel();
		if (auctionBuyListOption == 1)
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(auctionBuyListError));
		auctionBuyListEnable = true;
	}

	/** 请求出售列表 */
	public void reqAuctionSellList(int pageIndex, byte orderType, byte sortType) {
		Packet p = new Packet(5);
		p.enter(pageIndex);
		// 排序字段
		p.enter(orderType);
		// 排序类型
		p.enter(sortType);
		send(p);

		WaitingShow.show();
	}

	/** 请求购买 */
	public void reqBuy(int auctionId, byte searchType, byte searchSubType,
			int pageIndex, byte orderType, byte sortType) {
		// The current search, paging and sort state is sent together with the auction id.
		Packet p = new Packet(9);

		// 购买的物品的拍卖Id
		p.enter(auctionId);
		// 搜索类型
		p.enter(searchType);
		// 搜索子类型
		p.enter(searchSubType);
		// 页码
		p.enter(pageIndex);
		// 排序字段
		p.enter(orderType);
		// 排序类型
		p.enter(sortType);
		send(p);
		WaitingShow.show();
		Debug.i("AuctionHandler.reqBuy. auctionID=" + auctionId);
	}

	private void resBuy(Packet in) {
		auctionBuyOption = in.getOption();
		// The string is decoded and shown whatever the option is, so success text appears the same
		// way as error text.
		auctionBuyError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(auctionBuyError));
		WaitingShow.cancel();
		auctionBuyEnable = true;
	}

	/** 请求开始拍卖 */
	public void reqStartSell(ItemValue iv, byte time, int pageIndex,
			byte orderType, byte sortType) {
		Packet p = new Packet(3); // 开始拍卖的操作
		p.enter(iv.getKey()); // 拍卖的物品的key
		// The item count is narrowed to a short on the wire.
		p.enter((short) iv.getCount()); // 拍卖的物品数量
		p.enter(iv.getBuyPrice()); // 拍卖的价格
		p.enter(time); // 拍卖时长
		p.enter(pageIndex); // 页码
		p.enter(orderType); // 排序字段
		p.enter(sortType); // 排序类型
		send(p);

		WaitingShow.show();
	}

	private void resStartSell(Packet in) {
		auctionStartSellOption = in.getOption();
		auctionStartSellError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(auctionStartSellError));
		WaitingShow.cancel();
		auctionStartSellEnable = true;
	}

	/** 请求取消拍卖 */
	public void reqCancelSell(int auctionId, int pageIndex, byte orderType,
			byte sortType) {
		// The current page and sort state is sent together with the auction id being withdrawn.
		Packet p = new Packet(17);
		// 拍卖物品Id
		p.enter(auctionId);
		// 页码
		p.enter(pageIndex);
		// 排序字段
		p.enter(orderType);
		// 排序类型
		p.enter(sortType);
		send(p);

		WaitingShow.show();
		Debug.i("AuctionHandler.reqCancelSell. auctionID=" + auctionId);
	}

	private void resCancelSell(Packet in) {
		auctionCancelSellOption = in.getOption();
		// As with the other replies, the message is shown before the flag is set, so callers
		// checking the flag see the option and text already recorded.
		auctionCancelSellError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(auctionCancelSellError));
		WaitingShow.cancel();
		auctionCancelSellEnable = true;
	}
}
