package gameserver;

import com.qq.engine.net.Packet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the role's items, module 8 that the client's
 * xyj.net.handler.ItemHandler speaks (bag, worn items, using, selling and buying back, sorting, bag cells,
 * the daily wealth draws). After the role's entry it pushes the bag and the worn items, which the client never asks for.
 */
class ItemModule implements GameServer.Module {

	static final int ITEM = 8;
	/** Bag cells that one expansion opens, and their price in silver. */
	static final int EXPAND_CELLS = 8, EXPAND_SILVER = 500;
	/** Wealth draws a day; each after the first costs WEALTH_GOLD gold more than the one before. */
	static final int WEALTH_DRAWS = 3, WEALTH_GOLD = 10;

	private final GameServer server;
	private final Random random = new Random();
	/** What each role sold, newest first: it may buy it back. */
	private final HashMap<Role, ArrayList<Item>> sold = new HashMap<Role, ArrayList<Item>>();
	/** Each role's wealth draws: the day (epoch day) and how many it drew that day. */
	private final HashMap<Role, int[]> draws = new HashMap<Role, int[]>();

	ItemModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		if (s.role == null) {
			return false;
		}
		switch (GameServer.Module.key(in)) {
		case ITEM << 8 | 18:
			equip(s, in);
			break;
		case ITEM << 8 | 16:
			takeOff(s, in);
			break;
		case ITEM << 8 | 3:
			use(s, in);
			break;
		case ITEM << 8 | 28:
			sell(s, in);
			break;
		case ITEM << 8 | 81:
			buyBack(s, in);
			break;
		case ITEM << 8 | 224:
			sort(s.role);
			s.send(in, bag(s.role));
			break;
		case ITEM << 8 | 162:
			expand(s, in);
			break;
		case ITEM << 8 | 177:
			wealth(s, in);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Wears a bag item (ItemHandler.resEquipItem): what was worn in its slot takes its bag cell.
	 * Refused for what is no equipment, above the role's level or for the other gender.
	 */
	private void equip(Session s, Packet in) {
		Role r = s.role;
		short key = in.decodeShort();
		Item item = r.item(key);
		String error = null;
		if (item == null || !item.isEquip()) {
			error = "This can't be worn";
		} else if (item.level > r.level) {
			error = "You must reach level " + item.level + " to wear this";
		} else if (item.gender != 0 && item.gender != r.gender + 1) {
			error = "Only " + (item.gender == 1 ? "male" : "female") + " roles can wear this";
		}
		Packet p = new Packet(19);
		p.enter(key);
		if (error == null) {
			item.bind = true;
			Item before = r.wear(item);
			r.bag[key] = before;
			if (before != null) {
				before.key = key;
			}
			p.enter(item.key);
		} else {
			p.setOption(1);
			p.enter((short) in.getOption());
			p.enter(error);
		}
		s.send(in, p);
		if (error == null) {
			RoleUpdate.push(s, r, RoleUpdate.POWER);
		}
	}

	/**
	 * Takes a worn item off into the first free bag cell (ItemHandler.resUnloadEquioItems, then the
	 * bag's update 8/33); refused when nothing is worn there or the bag is full.
	 */
	private void takeOff(Session s, Packet in) {
		Role r = s.role;
		int slot = in.getOption();
		Item item = slot >= 0 && slot < r.worn.length ? r.worn[slot] : null;
		Packet p = new Packet(17);
		p.setId(slot);
		if (item == null) {
			p.setOption(1);
			p.enter("Nothing is worn there");
		} else if (r.addItem(item) == null) {
			p.setOption(1);
			p.enter("Your bag is full");
		} else {
			r.takeOff(slot);
		}
		s.send(in, p);
		if (p.getOption() == 0) {
			s.push(ITEM, changed(item));
			RoleUpdate.push(s, r, RoleUpdate.POWER);
		}
	}

	/**
	 * Uses count of the bag cell's item outside a battle (ItemHandler.resUseItem: the key, then
	 * option 0 when used or 2 with the refusal): a stamina item restores its stamina for each, up to
	 * the maximum, pushed with the cell's new count (8/7). Refused for what is not in the bag that
	 * many times or has no use outside a battle.
	 */
	private void use(Session s, Packet in) {
		Role r = s.role;
		short key = in.decodeShort();
		int count = in.decodeByte();
		Item item = r.item(key);
		String error = null;
		if (item == null || count < 1 || count > item.count) {
			error = item == null ? "That is not in your bag" : "You have only " + item.count + " " + item.name;
		} else if (item.stamina == 0) {
			error = item.name + " has no use outside a battle";
		}
		Packet p = new Packet(4);
		p.setId(r.id);
		p.enter(key);
		if (error != null) {
			p.setOption(2);
			p.enter(ServicesModule.lines(error));
			s.send(in, p);
			return;
		}
		RoomModule.regain(r);
		r.tili = Math.min(Role.TILI_MAX, r.tili + item.stamina * count);
		item.count -= count;
		if (item.count == 0) {
			r.bag[key] = null;
		}
		s.send(in, p);
		s.push(ITEM, cell(key, item.count));
		RoleUpdate.push(s, r, RoleUpdate.TILI);
		s.tip(ServicesModule.lines("You used " + count + " " + item.name + ": stamina " + r.tili + "/" + Role.TILI_MAX));
	}

	/**
	 * Sells count of the bag cell's item for its money in copper (ItemHandler.resSaleItem), then
	 * updates the cell (8/7), the copper and the sold list (8/82).
	 */
	private void sell(Session s, Packet in) {
		Role r = s.role;
		short key = in.decodeShort();
		short count = in.decodeShort();
		Item item = r.item(key);
		Packet p = new Packet(29);
		if (item == null || count < 1 || count > item.count) {
			p.setOption(1);
			p.enter("There are not that many to sell");
			s.send(in, p);
			return;
		}
		int money = item.money * count;
		r.copper += money;
		item.count -= count;
		if (item.count == 0) {
			r.bag[key] = null;
		}
		Item gone = item.copy(count);
		ArrayList<Item> list = soldBy(r);
		list.add(0, gone);
		p.enter("Sold " + count + " " + item.name + " for " + money + " copper");
		s.send(in, p);
		s.push(ITEM, cell(key, item.count));
		RoleUpdate.push(s, r, RoleUpdate.COPPER);
		s.push(ITEM, soldUpdate(0, gone));
	}

	/**
	 * The bag cell's new count (ItemHandler.resBagUpdate), 0 for an empty cell.
	 */
	private static Packet cell(short key, short count) {
		Packet p = new Packet(7);
		p.setId(key);
		p.enter(count);
		return p;
	}

	/**
	 * Buys the sold list's entry (index and template id) back for what it sold for: it goes into
	 * the bag and leaves the list (8/82 option 1). Refused with a tip when the entry is not there,
	 * the copper too little or the bag full.
	 */
	private void buyBack(Session s, Packet in) {
		Role r = s.role;
		int index = in.decodeByte();
		int id = in.decodeInt();
		ArrayList<Item> list = soldBy(r);
		Item item = index >= 0 && index < list.size() ? list.get(index) : null;
		int money = item == null ? 0 : item.money * item.count;
		if (item == null || item.id != id) {
			s.tip("That is no longer on the list");
		} else if (r.copper < money) {
			s.tip("Buying it back costs " + money + " copper");
		} else {
			Item held = r.addItem(item.copy(item.count));
			if (held == null) {
				s.tip("Your bag is full");
				return;
			}
			r.copper -= money;
			list.remove(index);
			Packet p = soldUpdate(index, null);
			s.send(in, p);
			s.push(ITEM, changed(held));
			RoleUpdate.push(s, r, RoleUpdate.COPPER);
		}
	}

	private ArrayList<Item> soldBy(Role r) {
		ArrayList<Item> list = sold.get(r);
		if (list == null) {
			list = new ArrayList<Item>();
			sold.put(r, list);
		}
		return list;
	}

	/**
	 * The sold list's update (ItemHandler.resSellItemUpdate): the item put in at index, or with a
	 * null item the entry at index taken out.
	 */
	private static Packet soldUpdate(int index, Item item) {
		Packet p = new Packet(82);
		p.setOption(item == null ? 1 : 0);
		p.enter((byte) index);
		if (item != null) {
			item.write(p);
		}
		return p;
	}

	/**
	 * Tidies the bag: stacks of a kind joined as far as they go, then ordered by type and id from
	 * the first cell on.
	 */
	static void sort(Role r) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (int i = 0; i < Role.BAG_MAX; i++) {
			Item item = r.bag[i];
			r.bag[i] = null;
			if (item == null) {
				continue;
			}
			for (Item kept : items) {
				int moved = Math.min(item.count, kept.stack - kept.count);
				if (kept.id == item.id && moved > 0) {
					kept.count += moved;
					item.count -= moved;
				}
			}
			if (item.count > 0) {
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return (a.ptype * 100 + a.subtype) * 1000 + a.id - (b.ptype * 100 + b.subtype) * 1000 - b.id;
			}
		});
		for (short i = 0; i < items.size(); i++) {
			items.get(i).key = i;
			r.bag[i] = items.get(i);
		}
	}

	/**
	 * Opens EXPAND_CELLS more bag cells for EXPAND_SILVER silver (ItemHandler.resBagUnlock: the
	 * option is the cells open now); refused with a tip at the most cells or with too little
	 * silver.
	 */
	private void expand(Session s, Packet in) {
		Role r = s.role;
		if (r.bagCells + EXPAND_CELLS > Role.BAG_MAX) {
			s.tip("Your bag can't grow any more");
		} else if (r.silver < EXPAND_SILVER) {
			s.tip(EXPAND_CELLS + " more cells cost " + EXPAND_SILVER + " silver; you have " + r.silver);
		} else {
			r.silver -= EXPAND_SILVER;
			r.bagCells += EXPAND_CELLS;
			Packet p = new Packet(36);
			p.setOption(r.bagCells);
			s.send(in, p);
			RoleUpdate.push(s, r, RoleUpdate.SILVER);
			s.tip("Your bag has " + r.bagCells + " cells now, for " + EXPAND_SILVER + " silver");
		}
	}

	/**
	 * The wealth draws (ItemHandler.resWealth). Option 0 asks for the state: the draws left today,
	 * the next one's price in gold and the most copper it wins. Option 1 draws: it takes the price
	 * and gives copper, then answers the new state; refused (option 1) when none is left or the gold
	 * is too little.
	 */
	private void wealth(Session s, Packet in) {
		Role r = s.role;
		int today = (int) LocalDate.now().toEpochDay();
		int[] d = draws.get(r);
		if (d == null || d[0] != today) {
			d = new int[] { today, 0 };
			draws.put(r, d);
		}
		int price = d[1] * WEALTH_GOLD;
		int most = 1000 + 100 * r.level;
		Packet p = new Packet(178);
		if (in.getOption() == 1) {
			String error = null;
			if (d[1] >= WEALTH_DRAWS) {
				error = "No draws are left today";
			} else if (r.gold < price) {
				error = "A draw costs " + price + " gold";
			}
			if (error != null) {
				p.setOption(1);
				p.enter(error);
				s.send(in, p);
				return;
			}
			int won = most / 2 + random.nextInt(most / 2 + 1);
			r.gold -= price;
			r.copper += won;
			d[1]++;
			price = d[1] * WEALTH_GOLD;
			RoleUpdate.push(s, r, RoleUpdate.GOLD | RoleUpdate.COPPER);
			s.tip("You won " + won + " copper");
		}
		p.enter(WEALTH_DRAWS - d[1]);
		if (d[1] >= WEALTH_DRAWS) {
			p.enter("No draws are left today, come back tomorrow");
		}
		p.enter(price);
		p.enter(most);
		s.send(in, p);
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
	 * The bag's update 8/33 (ItemHandler.resUpdateBagItems) with these items of the bag, each
	 * put into the cell of its key: for a part of the stand-in that gives a role items.
	 */
	static Packet changed(Item... items) {
		Packet p = new Packet(33);
		p.setOption(items.length);
		p.enter((byte) 0);
		for (Item item : items) {
			item.write(p);
		}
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
