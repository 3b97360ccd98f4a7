/*
 * Keeps one page of auction entries and its paging state, rebuilding both from a list packet.
 * updateList handles only packets with option 0x00, and the type argument picks whether each entry
 * is parsed as a listing or as a bid record.
 */
package xyj.data.auction;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.utils.Page;

public class AuctionItemList {
	public int totalPages;
	public Page page;
	public byte currentCount;
	public ArrayList<AuctionItem> list = new ArrayList<AuctionItem>(); 
	public final static int PAGE_SIZE = 10;
	public static final int TYPE_AUCTION = 1;
	public static final int TYPE_BID = 2;
	
	public AuctionItemList(){
		this.page = new Page(0, PAGE_SIZE);
	}
	
	public void updateList(Packet in,int type){
		// Reads total pages, then a value passed to Page.init, the current page and an entry
		// count, before the entries themselves; any other option leaves the list untouched.
		if(in.getOption()==0x00){
			this.list.clear();
			this.totalPages= in.decodeInt();
			this.page.init(in.decodeInt());
			this.page.setCurrentPage(in.decodeInt());
			this.currentCount = in.decodeByte();
			Debug.i("AuctionItemList.currentCount="+this.currentCount+"  type="+type);
			// The count is a signed byte, so at most 127 entries are read, and a negative count
			// reads none.
			for (int i = 0; i < currentCount; i++) {
				if (type == TYPE_BID) {
					AuctionItem ai = new AuctionItem();
					ai.initBidRecord(in);
					list.add(ai);
				} else if (type == TYPE_AUCTION) {
					list.add(new AuctionItem(in));
				}
			}
		}
	}
	
}
