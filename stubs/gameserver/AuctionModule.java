package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.Comparator;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the auction, module 9 of the client's
 * xyj.net.handler.AuctionHandler. The consignments are the world's (World.consignments), at first
 * those of its other roles. The buy list shows the others' consignments of a category, the sell
 * list a role's own, ten to a page, by name, time left or price; both come back as the list reply
 * 9/2 that the client's buy and sell tabs read. Consigning takes the items out of the bag and a fee
 * in copper for the hours; buying pays the seller in gold and puts the items into the bag;
 * cancelling puts them back. Each change answers, then pushes the list of the view it came from.
 */
class AuctionModule implements GameServer.Module {

	static final int AUCTION = 9, ITEM = 8;
	/** Consignments of one page (AuctionItemList.PAGE_SIZE). */
	static final int PAGE = 10;
	/** Copper of the fee for eight hours (AuctionSell's fee tip: hours * 300 / 8). */
	static final int FEE_8H = 300;
	/** Orders of the list (AuctionControl): by name, time left, price. */
	static final byte ORDER_NAME = 1, ORDER_TIME = 2, ORDER_PRICE = 3;
	/**
	 * The list's categories, the client's groups of AuctionRes and their children (both from 1):
	 * the main type and subtype of the items of each child, -1 for any subtype.
	 */
	static final byte[][][] CATEGORIES = {
			{ { Item.EQUIP, Item.CLOAK }, { Item.EQUIP, Item.FASHION } },
			{ { Item.STRENGTH, Item.STONE_STRENGTH }, { Item.STRENGTH, 3 }, { Item.STRENGTH, Item.STONE_INLAY },
					{ Item.STRENGTH, 4 }, { Item.STRENGTH, 5 } },
			{ { Item.FUNCTION, -1 }, { Item.GIFT, -1 } },
			{ { Item.EQUIP, Item.WEAPON }, { Item.EQUIP, Item.CLOTHES }, { Item.EQUIP, Item.RING },
					{ Item.EQUIP, Item.NECKLACE }, { Item.SHIELD, -1 }, { Item.EQUIP, Item.HELMET } },
			{ { Item.OTHER, -1 }, { Item.FRAGMENT, -1 } } };

	/** Items that a role offers at a price in gold until a time. */
	static class Consignment {
		final int id;
		final Role seller;
		final Item item;
		final int price;
		final long ends;

		Consignment(int id, Role seller, Item item, int price, int hours) {
			this.id = id;
			this.seller = seller;
			this.item = item;
			this.price = price;
			ends = System.currentTimeMillis() + hours * 3600000L;
		}

		String timeLeft() {
			return Math.max(0, (ends - System.currentTimeMillis()) / 3600000) + " h";
		}
	}

	private final GameServer server;

	AuctionModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != AUCTION) {
			return false;
		}
		Packet p;
		switch (in.getType()) {
		case 1: // AuctionHandler.reqAuctionBuyList -> resAuctionBuyList
			s.send(in, buyList(r, in));
			return true;
		case 5: // AuctionHandler.reqAuctionSellList: answered with the list reply, which the sell tab reads
			s.send(in, list(r, null, 0, 0, in));
			return true;
		case 3: // AuctionHandler.reqStartSell -> resStartSell
			p = consign(s, r, in.decodeShort(), in.decodeShort(), in.decodeInt(), in.decodeByte());
			s.send(in, p);
			if (p.getOption() == 0) {
				s.send(in, list(r, null, 0, 0, in));
			}
			return true;
		case 9: // AuctionHandler.reqBuy -> resBuy
			p = buy(s, r, find(in.decodeInt()));
			s.send(in, p);
			if (p.getOption() == 0) {
				s.send(in, buyList(r, in));
			}
			return true;
		case 17: // AuctionHandler.reqCancelSell -> resCancelSell
			p = cancel(s, r, find(in.decodeInt()));
			s.send(in, p);
			if (p.getOption() == 0) {
				s.send(in, list(r, null, 0, 0, in));
			}
			return true;
		default:
			return false;
		}
	}

	/** The others' consignments of the category that the request names first. */
	private Packet buyList(Role r, Packet in) {
		int group = in.decodeByte(), child = in.decodeByte();
		return list(null, r, group, child, in);
	}

	/**
	 * The list reply 9/2 (AuctionControl.updateList) of the page, order and sort that the request
	 * names next: the consignments of the seller, or those of everyone but the buyer in the
	 * category (group and child from 1, 0 for all).
	 */
	private Packet list(Role seller, Role buyer, int group, int child, Packet in) {
		int page = in.decodeInt();
		final byte order = in.decodeByte();
		final byte sort = in.decodeByte();
		ArrayList<Consignment> found = new ArrayList<Consignment>();
		for (Consignment c : server.world.consignments) {
			if (seller != null ? c.seller == seller : c.seller != buyer && inCategory(c.item, group, child)) {
				found.add(c);
			}
		}
		if (order == ORDER_NAME || order == ORDER_TIME || order == ORDER_PRICE) {
			found.sort(new Comparator<Consignment>() {
				@Override
				public int compare(Consignment a, Consignment b) {
					int by = order == ORDER_NAME ? a.item.name.compareTo(b.item.name)
							: order == ORDER_TIME ? Long.compare(a.ends, b.ends) : Integer.compare(a.price, b.price);
					return sort == 1 ? -by : by;
				}
			});
		}
		int pages = (found.size() + PAGE - 1) / PAGE;
		page = Math.max(1, Math.min(page, pages));
		Packet p = new Packet(2);
		p.enter(pages);
		p.enter(found.size());
		p.enter(page);
		int from = (page - 1) * PAGE, to = Math.min(found.size(), from + PAGE);
		p.enter((byte) Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			Consignment c = found.get(i);
			p.enter(c.id);
			p.enter(c.timeLeft());
			p.enter(c.price);
			c.item.write(p);
		}
		return p;
	}

	private static boolean inCategory(Item item, int group, int child) {
		if (group < 1 || group > CATEGORIES.length) {
			return true;
		}
		byte[][] children = CATEGORIES[group - 1];
		for (int i = 0; i < children.length; i++) {
			if ((child == 0 || child == i + 1) && item.ptype == children[i][0]
					&& (children[i][1] == -1 || item.subtype == children[i][1])) {
				return true;
			}
		}
		return false;
	}

	private Consignment find(int id) {
		for (Consignment c : server.world.consignments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Puts count of the bag's item of this key up for the price, for the hours: the items leave the
	 * bag (its cell update 8/7) and the fee is paid in copper.
	 */
	private Packet consign(Session s, Role r, int key, int count, int price, int hours) {
		Item item = r.item(key);
		int fee = hours * FEE_8H / 8;
		if (item == null || count < 1 || count > item.count) {
			return MallModule.answer(4, false, "You don't have that item");
		}
		if (price <= 0) {
			return MallModule.answer(4, false, "Enter a price");
		}
		if (item.bind) {
			return MallModule.answer(4, false, "A bound item can't be sold");
		}
		if (fee > r.copper) {
			return MallModule.answer(4, false, "The fee is " + fee + " copper");
		}
		Item sold = item;
		if (count < item.count) {
			item.count -= count;
			sold = item.copy(count);
		} else {
			r.bag[key] = null;
		}
		Packet cell = new Packet(7);
		cell.setId(key);
		cell.enter(sold == item ? 0 : item.count);
		s.push(ITEM, cell);
		r.copper -= fee;
		RoleUpdate.push(s, r, RoleUpdate.COPPER);
		server.world.consignments.add(new Consignment(server.world.nextConsignment++, r, sold, price, hours));
		return MallModule.answer(4, true, sold.name + " x " + count + " is up for auction");
	}

	/** The buyer pays the seller and takes the items. */
	private Packet buy(Session s, Role r, Consignment c) {
		if (c == null) {
			return MallModule.answer(16, false, "It is sold already");
		}
		if (c.seller == r) {
			return MallModule.answer(16, false, "That is your own");
		}
		if (c.price > r.gold) {
			return MallModule.answer(16, false, "Not enough gold");
		}
		Item item = r.addItem(c.item);
		if (item == null) {
			return MallModule.answer(16, false, "The bag is full");
		}
		server.world.consignments.remove(c);
		r.gold -= c.price;
		c.seller.gold += c.price;
		RoleUpdate.push(s, r, RoleUpdate.GOLD);
		for (Session other : server.sessions) {
			if (other.role == c.seller) {
				RoleUpdate.push(other, c.seller, RoleUpdate.GOLD);
			}
		}
		s.push(ITEM, ItemModule.changed(item));
		return MallModule.answer(16, true, "You bought " + c.item.name + " x " + c.item.count);
	}

	/** The seller takes the items back into the bag. */
	private Packet cancel(Session s, Role r, Consignment c) {
		if (c == null || c.seller != r) {
			return MallModule.answer(18, false, "That is not up for auction");
		}
		Item item = r.addItem(c.item);
		if (item == null) {
			return MallModule.answer(18, false, "The bag is full");
		}
		server.world.consignments.remove(c);
		s.push(ITEM, ItemModule.changed(item));
		return MallModule.answer(18, true, c.item.name + " is back in your bag");
	}
}
