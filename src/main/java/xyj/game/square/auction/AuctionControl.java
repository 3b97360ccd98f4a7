/*
 * Holds the auction search state (category, order, sort, page) and the items from the latest list
 * reply. It forwards each request to the shared AuctionHandler together with that state. The
 * constructor sets itself as the handler's auctionControl, so a newer instance replaces an older
 * one there. updateList decodes a reply into iList, and the pages read the result through
 * getListAll.
 */
package xyj.game.square.auction;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.item.ItemValue;
import xyj.net.handler.AuctionHandler;
import xyj.net.handler.HandlerManage;

public class AuctionControl {

    public static final byte ORDER_NULL = 0;
    public static final byte ORDER_NAME = 1;
    public static final byte ORDER_TIME = 2;
    public static final byte ORDER_PRICE = 3;

    public static final byte SORT_ASC = 0;
    public static final byte SORT_DESC = 1;
    public static final byte SORT_NULL = -1;

    /**
     * Starts with no ordering and SORT_NULL until the player picks a column.
     */
    public byte orderType = 0;
    public byte sortType = -1;
    public byte searchType;
    public byte searchSubType;
    public int pageIndex, pageCount, currentNum, totalNum;// 得到的信息

    /**
     * Items per page for getListInPage.
     */
    private static final int ONR_PAGE_COUNT = 10;
    private ArrayList<ItemValue> iList;
    public AuctionHandler auctionHandler;

    public AuctionControl() {
        auctionHandler = HandlerManage.getAuctionHandler();
        auctionHandler.auctionControl = this;
        iList = new ArrayList<ItemValue>();
        // 0 means no page yet; every request sends page 1 in its place.
        pageIndex = 0;
    }

    /**
     * Reads pageCount, totalNum and pageIndex as ints, then a one-byte item count and, for each
     * item, its id, time string, price and item data. A non-positive pageCount zeroes all three
     * counters. The old items are cleared first even if the reply has none.
     */
    public void updateList(Packet p) {
        iList.clear();
        pageCount = p.decodeInt();
        totalNum = p.decodeInt();
        pageIndex = p.decodeInt();
        if (pageCount <= 0) {
            pageCount = 0;
            totalNum = 0;
            pageIndex = 0;
        }
        byte count = p.decodeByte();
        int id;
        String time;
        int price;
        ItemValue item;
        for (int i = 0; i < count; i++) {
            id = p.decodeInt();// 拍卖物品ID
            time = p.decodeString();// 拍卖时间
            price = p.decodeInt();// 拍卖价格
            item = new ItemValue(p);
            item.setAuctionId(id);
            item.setAuctionTime(time);
            item.setBuyPrice(price);
            iList.add(item);
        }
    }

    // 从列表中移除拍卖物品
    public void delAuctionItem(ItemValue iv) {
        // Removes the first match only; the break right after remove ends the for-each loop before
        // its iterator can throw ConcurrentModificationException.
        for (ItemValue v : iList) {
            if (v.getAuctionId() == iv.getAuctionId()) {
                iList.remove(v);
                break;
            }
        }
    }

    /**
     * Pages start at 1; e.g. with 23 items, page 3 gives indices 20 to 22 and page 4 gives an
     * empty list.
     */
    public ArrayList<ItemValue> getListInPage(int pageIndex) {
        ArrayList<ItemValue> tList = new ArrayList<ItemValue>();
        int index1 = (pageIndex - 1) * ONR_PAGE_COUNT;
        if (index1 < iList.size()) {
            int index2 = Math.min(index1 + ONR_PAGE_COUNT, iList.size());
            for (int i = index1; i < index2; i++) {
                tList.add(iList.get(i));
            }
            return tList;
        } else {
            return tList;
        }
    }

    /**
     * Returns the live list, not a copy; a later updateList clears and refills it.
     */
    public ArrayList<ItemValue> getListAll() {
        return iList;
    }

    public void reqAuctionBuyList() {
        auctionHandler.reqAuctionBuyList(searchType, searchSubType,
                pageIndex == 0 ? 1 : pageIndex, orderType, sortType);
    }

    public void reqBuy(int auctionId) {
        auctionHandler.reqBuy(auctionId, searchType, searchSubType,
                pageIndex == 0 ? 1 : pageIndex, orderType, sortType);
    }

    public void reqAuctionSellList() {
        auctionHandler.reqAuctionSellList(pageIndex == 0 ? 1 : pageIndex,
                orderType, sortType);
    }

    public void reqStartSell(ItemValue iv, byte time) {
        auctionHandler.reqStartSell(iv, time, pageIndex == 0 ? 1 : pageIndex,
                orderType, sortType);
    }

    public void reqCancelSell(int auctionId) {
        auctionHandler.reqCancelSell(auctionId,
                pageIndex == 0 ? 1 : pageIndex, orderType, sortType);
    }
}
