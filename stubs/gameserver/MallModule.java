package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the mall of the client's
 * xyj.net.handler.ItemHandler (module 8). Its goods are the world's (World.goods), each on the
 * shelf of one of the mall's menus (xyj.game.square.mall.menu.MallMenuItems ids); a shelf is asked
 * for nine at a time, for one gender. Buying (8/26) or giving to another role (8/12) takes the price
 * in gold or silver and puts the item into the bag (bound when bought with silver), which is
 * pushed as the bag's update 8/33;
 * a role that can't pay is refused with a message.
 * <p>
 * 8/26 is also the buy request of the smithy's goods (SmithyModule): this part answers only the ids
 * of World.goods, which it reads from a copy of the request, and leaves the others untouched to the
 * parts after it (so it comes before SmithyModule, which takes the request's fields).
 */
class MallModule implements GameServer.Module {

	static final int ITEM = 8;
	/** Goods of one page of a shelf (MallList's page size). */
	static final int PAGE = 9;
	/** Price codes of StoreItemVo.prices: silver, gold. */
	static final byte SILVER = 0, GOLD = 1;

	/** One kind of goods: an item sold for a price on a shelf (a pack's item holds its count of them). */
	static class Goods {
		final short id;
		final int shelf;
		final Item item;
		final int price;
		final byte currency;

		Goods(int id, int shelf, Item item, int price, byte currency) {
			this.id = (short) id;
			this.shelf = shelf;
			this.item = item;
			this.price = price;
			this.currency = currency;
		}

		/**
		 * Writes what xyj.data.store.StoreItemVo(Packet) reads: one price, no sale state, no
		 * limit.
		 */
		void write(Packet p) {
			p.enter(id);
			p.enter(currency == SILVER);
			p.enter((byte) 1);
			p.enter(currency);
			p.enter(price);
			p.enter((byte) 0); // state
			p.enter((short) -1); // maxCount: no limit
			item.write(p);
		}
	}

	private final GameServer server;

	MallModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != ITEM) {
			return false;
		}
		switch (in.getType()) {
		case 1: // ItemHandler.reqStore -> resStore
			s.send(in, shelf(in.getOption(), in.decodeShort(), in.decodeByte()));
			return true;
		case 26: // ItemHandler.reqBuyItem -> resBuyItem
		case 12: { // ItemHandler.reqHandselItem -> resHandselItem: bought for another role
			if (in.getType() == 26 && !sells(in)) {
				return false;
			}
			Role to = in.getType() == 12 ? server.roles.get(in.decodeInt()) : r;
			Goods g = goods(in.decodeShort());
			int count = in.decodeByte();
			String refusal = to == null || g == null ? "There is no such role or goods" : buy(s, r, to, g, count);
			s.send(in, answer(in.getType() + 1, refusal == null, refusal != null ? refusal
					: (to == r ? "You bought " : "You gave ") + count * g.item.count + " x "
							+ server.world.templates.get(g.item.id).name + (to == r ? "" : " to " + to.name)));
			return true;
		}
		default:
			return false;
		}
	}

	/**
	 * 8/1 -> 8/2 (ItemHandler.resStore): the shelf's goods for anyone or for the gender (0 male,
	 * 1 female) from the index on, their count in the packet's id.
	 */
	private Packet shelf(int shelf, int from, int gender) {
		Packet p = new Packet(2);
		int index = 0, count = 0;
		for (Goods g : server.world.goods) {
			if (g.shelf == shelf && (!g.item.isEquip() || g.item.gender == 0 || g.item.gender == gender + 1) && index++ >= from
					&& count < PAGE) {
				g.write(p);
				count++;
			}
		}
		p.setId(count);
		return p;
	}

	/**
	 * Whether the buy request names goods of the mall, read from a copy so that the request stays
	 * whole for the part that sells other goods.
	 */
	private boolean sells(Packet in) {
		Packet copy = new Packet();
		copy.setBody(in.getTrimBody());
		return goods(copy.decodeShort()) != null;
	}

	private Goods goods(int id) {
		for (Goods g : server.world.goods) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/**
	 * The buyer pays count of the goods, which go into the bag of the receiver (pushed to it when
	 * it is online).
	 * 
	 * @return why it is refused, or null when bought
	 */
	private String buy(Session s, Role buyer, Role to, Goods g, int count) {
		int cost = g.price * count;
		if (count < 1 || cost > (g.currency == GOLD ? buyer.gold : buyer.silver)) {
			return g.currency == GOLD ? "Not enough gold" : "Not enough silver";
		}
		Item bought = server.world.item(g.item.id, count * g.item.count);
		bought.bind = g.currency == SILVER; // as the buy box says (StoreItemVo)
		Item item = to.addItem(bought);
		if (item == null) {
			return "The bag is full";
		}
		if (g.currency == GOLD) {
			buyer.gold -= cost;
		} else {
			buyer.silver -= cost;
		}
		RoleUpdate.push(s, buyer, g.currency == GOLD ? RoleUpdate.GOLD : RoleUpdate.SILVER);
		for (Session other : server.sessions) {
			if (other.role == to) {
				other.push(ITEM, ItemModule.changed(item));
			}
		}
		return null;
	}

	/**
	 * A reply of this type with its message: option 0 when done, else 1 (refused).
	 */
	static Packet answer(int type, boolean done, String message) {
		Packet p = new Packet(type);
		p.setOption(done ? 0 : 1);
		p.enter(message);
		return p;
	}
}
