package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the role's items, module 8 that the client's
 * xyj.net.handler.ItemHandler speaks (bag, worn items), and the role details of module 1 that the
 * bag asks for. After the role's entry it pushes the bag and the worn items, which the client
 * never asks for.
 */
class ItemModule implements GameServer.Module {

	static final int ITEM = 8, ROLE = 1;

	private final GameServer server;

	ItemModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		return false;
	}

	@Override
	public void entered(Session s) {
		s.push(ITEM, bag(s.role));
		Packet p = new Packet(9);
		writeWorn(p, s.role);
		s.push(ITEM, p);
	}

	/**
	 * The whole bag, as ItemHandler.resBagItems reads it: option the item count, id the unlocked
	 * cells.
	 */
	static Packet bag(Role r) {
		Packet p = new Packet(6);
		p.setId(r.bagCells);
		int count = 0;
		for (Item item : r.bag) {
			if (item != null) {
				item.write(p);
				count++;
			}
		}
		p.setOption(count);
		return p;
	}

	/**
	 * The count of the worn items, then the items (ItemHandler.resEquipItems, RDetData).
	 */
	static void writeWorn(Packet p, Role r) {
		byte count = 0;
		for (Item item : r.worn) {
			if (item != null) {
				count++;
			}
		}
		p.enter(count);
		for (Item item : r.worn) {
			if (item != null) {
				item.write(p);
			}
		}
	}
}
