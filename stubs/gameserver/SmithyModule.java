package gameserver;

import com.qq.engine.net.Packet;

import java.util.HashMap;
import java.util.IdentityHashMap;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the smithy, the requests of module 8 (the
 * client's xyj.net.handler.ItemHandler) that its views (xyj.game.square.smithy) send: its goods and
 * buying them, strengthening and gilding, enchanting the role's parts, setting and removing gems,
 * raising seal holes with drills, melting three of a kind and transferring a strength level. Each
 * answer changes the role's items and money; the changed items and the role's wealth are pushed
 * before the answer, which the views read as their list's new state. What the rules refuse is
 * refused with a message.
 * <p>
 * Outcomes follow from rates without chance: an attempt that fails keeps its rate as the item's
 * luck, and an attempt succeeds once rate and luck reach 100.
 */
class SmithyModule implements GameServer.Module {

	static final int ITEM = 8;
	/** Subtypes of Item.STRENGTH that the smithy adds: charms that enchant and drills. */
	static final byte STONE_APPEND = 3, STONE_PUNCH = 4;
	/** The highest strength levels of strengthening and of gilding, and of a seal hole. */
	static final int STRENGTH_MAX = 12, GILD_MAX = 15, SEAL_MAX = 5;
	/** The role level that opens the first seal hole; the second opens at twice it. */
	static final int SEAL_LEVEL = 10;
	/** Prices: silver for each of a good's money; copper of a strengthen for each level, of a gild, enchant and melt. */
	static final int PRICE = 2, STRENGTHEN_COPPER = 1000, GILD_COPPER = 500, APPEND_COPPER = 200, MELT_COPPER = 300;
	/** A transfer's cost for each level: in silver (one level lost), or in gold. */
	static final int EXTEND_SILVER = 100, EXTEND_GOLD = 10;
	/** What one charm adds to a part's attribute, one drill to a seal hole's exp. */
	static final int CHARM_VALUE = 5, DRILL_EXP = 10;
	/** The role level that opens each of the sixteen parts to enchant. */
	static final short[] PART_LEVELS = { 1, 1, 5, 8, 10, 12, 14, 17, 20, 23, 26, 30, 35, 40, 45, 50 };

	private final GameServer server;
	/** Luck kept by the items whose strengthening failed. */
	private final IdentityHashMap<Item, Integer> luck = new IdentityHashMap<Item, Integer>();
	/** Each role's enchanted parts: the value of each attribute of each part. */
	private final HashMap<Role, int[][]> parts = new HashMap<Role, int[][]>();

	SmithyModule(GameServer server) {
		this.server = server;
	}

	/**
	 * Sets the item's strength level; its attributes grow a tenth of its template's for each
	 * level, and every third level opens a hole.
	 */
	static Item strengthen(World world, Item item, int level) {
		Item t = world.templates.get(item.id);
		item.strengthLevel = (byte) level;
		item.attack = t.attack * (10 + level) / 10;
		item.defense = t.defense * (10 + level) / 10;
		item.life = t.life * (10 + level) / 10;
		item.openHoles = (byte) Math.max(item.openHoles, Math.min(Item.HOLES, level / 3));
		return item;
	}

	/** The exp that raises a seal hole of this level. */
	static int sealExp(int level) {
		return 20 * level;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != ITEM) {
			return false;
		}
		switch (in.getType()) {
		case 83: // reqSmithyBuyList -> resSmithyBuyList
			s.send(in, goods(in.getOption()));
			return true;
		case 26: // reqBuyItem -> resBuyItem: the smithy's goods only
			return buy(s, in);
		case 240: // the strengthen rate -> resStrengSuccessRate
			s.send(in, strengthRate(r, in.decodeBoolean(), in.decodeShort(), in.decodeShort()));
			return true;
		case 241: // strengthen or gild -> resStrengthenEquip
			s.send(in, strengthen(s, in.decodeBoolean(), in.decodeShort(), in.decodeShort()));
			return true;
		case 64: // the enchant rate -> resAppendSuc
			s.send(in, appendRate(r, in.decodeShort()));
			return true;
		case 66: // enchant -> resAppend
			s.send(in, append(s, in.decodeByte(), in.decodeShort()));
			return true;
		case 245: // reqEquipInlay -> resEquipInlay
			s.send(in, inlay(s, in.decodeBoolean(), in.decodeShort(), in.decodeShort(), in.decodeByte()));
			return true;
		case 249: // reqEquipRemove -> resEquipRemove
			s.send(in, remove(s, in.decodeBoolean(), in.decodeShort(), in.decodeByte()));
			return true;
		case 243: // reqEquipPunch -> resEquipPunch
			s.send(in, punch(s, in.decodeBoolean(), in.decodeShort(), in.decodeShort(), in.decodeByte()));
			return true;
		case 236: // reqEquipMelting: option 0 the rate (resMeltingSuccessRate), 1 the melt (resEquipMelting)
			s.send(in, melt(s, in));
			return true;
		case 32: // reqEquipExtendCost -> resEquipExtendCost
			s.send(in, extendCost(r, in.decodeBoolean(), in.decodeShort(), in.decodeBoolean(), in.decodeShort()));
			return true;
		case 247: // reqEquipExtend -> resEquipExtend
			s.send(in, extend(s, in.decodeBoolean(), in.decodeShort(), in.decodeBoolean(), in.decodeShort(),
					in.decodeBoolean()));
			return true;
		default:
			return false;
		}
	}

	/**
	 * Pushes the enchanted parts (ItemHandler.resRolePart) and the level that opens each part
	 * (resAppendOpenLevel), which the client never asks for.
	 */
	@Override
	public void entered(Session s) {
		int[][] v = parts(s.role);
		Packet p = new Packet(70);
		p.setId(PART_LEVELS.length * 4); // the part cells open
		int count = 0;
		for (int part = 0; part < v.length; part++) {
			for (int k = 0; k < v[part].length; k++) {
				if (v[part][k] > 0) {
					count++;
				}
			}
		}
		p.enter((byte) count);
		for (int part = 0; part < v.length; part++) {
			for (int k = 0; k < v[part].length; k++) {
				if (v[part][k] > 0) {
					writePart(p, part, k, v[part][k]);
				}
			}
		}
		s.push(ITEM, p);
		p = new Packet(72);
		p.setOption(PART_LEVELS.length);
		for (short level : PART_LEVELS) {
			p.enter(level);
		}
		s.push(ITEM, p);
	}

	private static Packet refuse(int type, String message) {
		Packet p = new Packet(type);
		p.setOption(1);
		p.enter(message);
		return p;
	}

	private static Packet done(int type, int option, String message) {
		Packet p = new Packet(type);
		p.setOption(option);
		p.enter(message);
		return p;
	}

	/** The rate as the client reads it, in hundredths of a percent. */
	private static int rate(int percent) {
		return percent * 100;
	}

	/** The role's worn item of this slot, or its bag item of this key. */
	private static Item find(Role r, boolean worn, int key) {
		return worn ? key >= 0 && key < r.worn.length ? r.worn[key] : null : r.item(key);
	}

	/**
	 * Pushes the item as it is now (ItemHandler.resUpdateBagItems): into its bag cell, or worn.
	 */
	private static void changed(Session s, Item item) {
		boolean worn = item.key >= 0 && item.key < s.role.worn.length && s.role.worn[item.key] == item;
		Packet p = new Packet(33);
		p.setOption(1);
		p.enter((byte) (worn ? 1 : 0));
		item.write(p);
		s.push(ITEM, p);
		if (worn) {
			RoleUpdate.push(s, s.role, RoleUpdate.POWER);
		}
	}

	/**
	 * Takes count of the bag item and pushes its new count (ItemHandler.resBagUpdate).
	 */
	private static void take(Session s, Item item, int count) {
		item.count -= count;
		if (item.count <= 0) {
			s.role.bag[item.key] = null;
		}
		Packet p = new Packet(7);
		p.setId(item.key);
		p.setOption(0);
		p.enter(item.count);
		s.push(ITEM, p);
	}

	/** Pushes the role's money. */
	private static void paid(Session s) {
		RoleUpdate.push(s, s.role, RoleUpdate.COPPER | RoleUpdate.SILVER | RoleUpdate.GOLD);
	}

	/**
	 * The goods of a page of the buy list, each as StoreItemVo(Packet) reads it and its
	 * description: bought with silver.
	 */
	private Packet goods(int page) {
		short[] ids = page >= 0 && page < server.world.smithyGoods.length ? server.world.smithyGoods[page] : new short[0];
		Packet p = new Packet(84);
		p.enter((byte) ids.length);
		for (short id : ids) {
			Item t = server.world.templates.get(id);
			p.enter(id);
			p.enter(true); // silver
			p.enter((byte) 1);
			p.enter((byte) 0); // the pay type that BuyItemVo sends back: silver
			p.enter(t.money * PRICE);
			p.enter((byte) 0); // no state
			p.enter((short) -1); // no limit
			t.copy(1).write(p);
			p.enter(t.desc);
		}
		return p;
	}

	/**
	 * Buys count of a good for silver (pay type 0) or gold; the items come into the bag.
	 */
	private boolean buy(Session s, Packet in) {
		short id = in.decodeShort();
		int count = in.decodeByte();
		byte payType = in.decodeByte();
		boolean sold = false;
		for (short[] page : server.world.smithyGoods) {
			for (short good : page) {
				sold |= good == id;
			}
		}
		if (!sold) {
			return false;
		}
		Role r = s.role;
		Item t = server.world.templates.get(id);
		int price = t.money * PRICE * count;
		Packet p;
		if (count < 1) {
			p = refuse(27, "Choose how many to buy.");
		} else if ((payType == 0 ? r.silver : r.gold) < price) {
			p = refuse(27, "Not enough " + (payType == 0 ? "silver" : "gold") + ": " + price + " needed.");
		} else {
			Item item = r.addItem(t.copy(count));
			if (item == null) {
				p = refuse(27, "The bag is full.");
			} else {
				if (payType == 0) {
					r.silver -= price;
				} else {
					r.gold -= price;
				}
				changed(s, item);
				paid(s);
				p = done(27, 0, "Bought " + count + " " + t.name + ".");
			}
		}
		s.send(in, p);
		return true;
	}

	/** Whether the stone strengthens (below +12) or gilds (from +12) the item, or why not. */
	private static String unfit(Item item, Item stone) {
		if (item == null || !item.isEquip() || item.slot() < 0) {
			return "Put in a piece of equipment to strengthen.";
		}
		boolean gild = item.strengthLevel >= STRENGTH_MAX;
		if (item.strengthLevel >= GILD_MAX) {
			return "This equipment is at +" + GILD_MAX + ", the highest level.";
		}
		if (stone == null || stone.ptype != Item.STRENGTH
				|| stone.subtype != (gild ? Item.STONE_LOCK : Item.STONE_STRENGTH)) {
			return gild ? "Gilding beyond +" + STRENGTH_MAX + " takes a lock stone." : "Put in a strengthen stone.";
		}
		if (stone.gender <= item.strengthLevel) {
			return stone.name + " strengthens only up to +" + stone.gender + ".";
		}
		return null;
	}

	/** The base rate of strengthening or gilding from a level. */
	private static int strengthRate(int level) {
		return level >= STRENGTH_MAX ? 50 - 10 * (level - STRENGTH_MAX)
				: level < 3 ? 100 : Math.max(10, 100 - 10 * (level - 2));
	}

	private static int strengthCopper(int level) {
		return level >= STRENGTH_MAX ? GILD_COPPER : STRENGTHEN_COPPER * (level + 1);
	}

	/**
	 * The rate of strengthening (luck included), its base rate, no VIP or platinum bonus, and its
	 * copper.
	 */
	private Packet strengthRate(Role r, boolean worn, short key, short stoneKey) {
		Item item = find(r, worn, key);
		String unfit = unfit(item, r.item(stoneKey));
		if (unfit != null) {
			return refuse(255, unfit);
		}
		int base = strengthRate(item.strengthLevel);
		Packet p = new Packet(255);
		p.enter(rate(Math.min(100, base + luck.getOrDefault(item, 0))));
		p.enter(rate(base));
		p.enter(0);
		p.enter(0);
		p.enter(strengthCopper(item.strengthLevel));
		return p;
	}

	/**
	 * Strengthens (or gilds) the item with one stone for copper: option 0 when it rises a level,
	 * 10 when it fails and keeps the rate as luck, 1 when refused.
	 */
	private Packet strengthen(Session s, boolean worn, short key, short stoneKey) {
		Role r = s.role;
		Item item = find(r, worn, key);
		Item stone = r.item(stoneKey);
		String unfit = unfit(item, stone);
		if (unfit != null) {
			return refuse(242, unfit);
		}
		int copper = strengthCopper(item.strengthLevel);
		if (r.copper < copper) {
			return refuse(242, "Not enough copper: " + copper + " needed.");
		}
		r.copper -= copper;
		take(s, stone, 1);
		int rate = strengthRate(item.strengthLevel) + luck.getOrDefault(item, 0);
		boolean rises = rate >= 100;
		if (rises) {
			luck.remove(item);
			strengthen(server.world, item, item.strengthLevel + 1);
			changed(s, item);
		} else {
			luck.put(item, rate);
		}
		paid(s);
		return rises ? done(242, 0, item.name + " is now +" + item.strengthLevel + ".")
				: done(242, 10, "It failed; the next attempt is surer.");
	}

	private int[][] parts(Role r) {
		int[][] v = parts.get(r);
		if (v == null) {
			v = new int[PART_LEVELS.length][4];
			parts.put(r, v);
		}
		return v;
	}

	/**
	 * Writes a part's attribute as ItemHandler.resRolePart reads it: the charm of the attribute,
	 * keyed by part and attribute, and its value.
	 */
	private void writePart(Packet p, int part, int k, int value) {
		Item item = server.world.item(server.world.charms[k], 1);
		item.key = (short) (part * 10 + k + 1);
		item.write(p);
		p.enter((byte) value);
	}

	/** The index of the charm's attribute, or -1 for what is no charm. */
	private int attribute(Item charm) {
		for (int k = 0; charm != null && k < server.world.charms.length; k++) {
			if (server.world.charms[k] == charm.id) {
				return k;
			}
		}
		return -1;
	}

	/** The rate of an enchant (always sure), no bonuses, and its copper. */
	private Packet appendRate(Role r, short key) {
		if (attribute(r.item(key)) < 0) {
			return refuse(65, "Put in a charm.");
		}
		Packet p = new Packet(65);
		p.enter(rate(100));
		p.enter(rate(100));
		p.enter(0);
		p.enter(0);
		p.enter(APPEND_COPPER);
		return p;
	}

	/**
	 * Enchants the part with one charm for copper: the part's attribute of the charm grows.
	 */
	private Packet append(Session s, int part, short key) {
		Role r = s.role;
		Item charm = r.item(key);
		int k = attribute(charm);
		if (k < 0) {
			return refuse(67, "Put in a charm.");
		}
		if (part < 0 || part >= PART_LEVELS.length || r.level < PART_LEVELS[part]) {
			return refuse(67, "This part opens at level " + PART_LEVELS[Math.max(0, Math.min(part, PART_LEVELS.length - 1))] + ".");
		}
		if (r.copper < APPEND_COPPER) {
			return refuse(67, "Not enough copper: " + APPEND_COPPER + " needed.");
		}
		int[][] v = parts(r);
		if (v[part][k] + CHARM_VALUE > Byte.MAX_VALUE) {
			return refuse(67, "This part's attribute is at its highest.");
		}
		r.copper -= APPEND_COPPER;
		take(s, charm, 1);
		v[part][k] += CHARM_VALUE;
		Packet p = new Packet(33);
		p.setOption(1);
		p.enter((byte) 2); // parts
		writePart(p, part, k, v[part][k]);
		s.push(ITEM, p);
		paid(s);
		return done(67, 0, charm.name + ": the part's attribute is now +" + v[part][k] + ".");
	}

	/**
	 * Whether the item's hole is open: the client's 1 to 4 are the strengthening holes, 5 and 6 the
	 * seal holes, which open at role levels 10 and 20.
	 */
	private static boolean open(Role r, Item item, int hole) {
		return hole >= 1 && (hole <= Item.HOLES ? hole <= item.openHoles
				: hole <= item.gems.length && r.level >= SEAL_LEVEL * (hole - Item.HOLES));
	}

	/**
	 * Sets the gem into the item's hole, which must be open and empty; a seal hole takes gems up to
	 * twice its level.
	 */
	private Packet inlay(Session s, boolean worn, short key, short gemKey, int hole) {
		Role r = s.role;
		Item item = find(r, worn, key);
		Item gem = r.item(gemKey);
		if (item == null || !item.isEquip() || item.slot() < 0) {
			return refuse(246, "Put in a piece of equipment first.");
		}
		if (gem == null || gem.ptype != Item.STRENGTH || gem.subtype != Item.STONE_INLAY) {
			return refuse(246, "Choose a gem.");
		}
		if (!open(r, item, hole)) {
			return refuse(246, "This hole is not open.");
		}
		if (hole > Item.HOLES && gem.level > 2 * item.sealLevels[hole - 1 - Item.HOLES]) {
			return refuse(246, "This seal hole holds gems up to level " + 2 * item.sealLevels[hole - 1 - Item.HOLES] + ".");
		}
		if (item.gems[hole - 1] != null) {
			return refuse(246, "This hole holds a gem already.");
		}
		item.gems[hole - 1] = gem.copy(1);
		take(s, gem, 1);
		changed(s, item);
		return done(246, 0, gem.name + " is set.");
	}

	/** Takes the gem out of the item's hole back into the bag. */
	private Packet remove(Session s, boolean worn, short key, int hole) {
		Role r = s.role;
		Item item = find(r, worn, key);
		Item gem = item == null || hole < 1 || hole > item.gems.length ? null : item.gems[hole - 1];
		if (gem == null) {
			return refuse(250, "This hole holds no gem.");
		}
		Item back = r.addItem(gem.copy(1));
		if (back == null) {
			return refuse(250, "The bag is full.");
		}
		item.gems[hole - 1] = null;
		changed(s, back);
		changed(s, item);
		return done(250, 0, gem.name + " is back in the bag.");
	}

	/**
	 * Raises a seal hole (the client's 5 or 6) with count drills: each adds to its exp, which
	 * raises its level.
	 */
	private Packet punch(Session s, boolean worn, short key, short count, int hole) {
		Role r = s.role;
		Item item = find(r, worn, key);
		int seal = hole - 1 - Item.HOLES;
		if (item == null || !item.isEquip() || item.slot() < 0 || seal < 0 || seal >= item.sealLevels.length) {
			return refuse(244, "Put in a piece of equipment first.");
		}
		if (!open(r, item, hole)) {
			return refuse(244, "This seal hole opens at level " + SEAL_LEVEL * (seal + 1) + ".");
		}
		if (item.sealLevels[seal] >= SEAL_MAX) {
			return refuse(244, "This seal hole is at its highest level.");
		}
		int drills = 0;
		for (Item b : r.bag) {
			if (b != null && b.ptype == Item.STRENGTH && b.subtype == STONE_PUNCH) {
				drills += b.count;
			}
		}
		if (count < 1 || count > drills) {
			return refuse(244, "You have only " + drills + " drills.");
		}
		for (int i = 0, left = count; left > 0; i++) {
			Item b = r.bag[i];
			if (b != null && b.ptype == Item.STRENGTH && b.subtype == STONE_PUNCH) {
				int n = Math.min(left, b.count);
				take(s, b, n);
				left -= n;
			}
		}
		item.sealExps[seal] += count * DRILL_EXP;
		while (item.sealLevels[seal] < SEAL_MAX && item.sealExps[seal] >= sealExp(item.sealLevels[seal])) {
			item.sealExps[seal] -= sealExp(item.sealLevels[seal]);
			item.sealLevels[seal]++;
		}
		changed(s, item);
		return done(244, 0, "Seal hole " + (seal + 1) + " is at level " + item.sealLevels[seal] + ", exp "
				+ item.sealExps[seal] + ".");
	}

	/**
	 * Melting (option 0 asks its rate, 1 melts): three pieces of one kind that melts, each slot's
	 * key taking one piece, into one of the kind they melt into, for copper.
	 */
	private Packet melt(Session s, Packet in) {
		Role r = s.role;
		boolean asks = in.getOption() == 0;
		int type = asks ? 235 : 237;
		int count = in.decodeByte();
		HashMap<Item, Integer> taken = new HashMap<Item, Integer>();
		Item first = null;
		for (int i = 0; i < count; i++) {
			Item item = find(r, in.decodeBoolean(), in.decodeShort());
			if (item == null || item.meltInto == 0 || first != null && item.id != first.id) {
				return refuse(type, "Melting takes three pieces of one kind that melts.");
			}
			first = item;
			taken.put(item, taken.getOrDefault(item, 0) + 1);
		}
		for (Item item : taken.keySet()) {
			if (item.count < taken.get(item)) {
				return refuse(type, "Not enough " + item.name + ".");
			}
		}
		if (count != 3) {
			return refuse(type, "Melting takes three pieces of one kind that melts.");
		}
		Item result = server.world.item(first.meltInto, 1);
		Packet p = new Packet(type);
		if (asks) {
			p.enter(rate(100));
			p.enter(0);
			p.enter(MELT_COPPER);
			result.write(p);
			p.enter(result.bind);
			return p;
		}
		if (r.copper < MELT_COPPER) {
			return refuse(type, "Not enough copper: " + MELT_COPPER + " needed.");
		}
		// the client puts the result into its bag itself, one more of the key it is written with
		Item bagged = r.addItem(result);
		if (bagged == null) {
			return refuse(type, "The bag is full.");
		}
		for (Item item : taken.keySet()) {
			take(s, item, taken.get(item));
		}
		r.copper -= MELT_COPPER;
		paid(s);
		result.key = bagged.key;
		result.write(p);
		p.enter(result.bind);
		p.enter("Three " + first.name + " melt into " + result.name + ".");
		return p;
	}

	/** Why the first item's strength level may not pass to the second, or null. */
	private static String untransferable(Item from, Item to) {
		if (from == null || to == null || !from.isEquip() || !to.isEquip()) {
			return "Put in both pieces of equipment.";
		}
		if (from.ptype != to.ptype || from.subtype != to.subtype) {
			return "Both pieces must be the same kind of equipment.";
		}
		if (from.strengthLevel <= to.strengthLevel) {
			return "The second piece must be below +" + from.strengthLevel + ".";
		}
		return null;
	}

	/**
	 * The costs of a transfer in silver and in gold, and the levels that each gives: silver loses
	 * one level.
	 */
	private Packet extendCost(Role r, boolean worn1, short key1, boolean worn2, short key2) {
		Item from = find(r, worn1, key1);
		Item to = find(r, worn2, key2);
		String unfit = untransferable(from, to);
		if (unfit != null) {
			return refuse(38, unfit);
		}
		Packet p = new Packet(38);
		p.enter(EXTEND_SILVER * from.strengthLevel);
		p.enter(EXTEND_GOLD * from.strengthLevel);
		p.enter((byte) Math.max(to.strengthLevel, from.strengthLevel - 1));
		p.enter(from.strengthLevel);
		return p;
	}

	/**
	 * Passes the first item's strength level to the second, for silver (one level lost) or gold;
	 * the first goes back to +0.
	 */
	private Packet extend(Session s, boolean worn1, short key1, boolean worn2, short key2, boolean gold) {
		Role r = s.role;
		Item from = find(r, worn1, key1);
		Item to = find(r, worn2, key2);
		String unfit = untransferable(from, to);
		if (unfit != null) {
			return refuse(248, unfit);
		}
		int cost = (gold ? EXTEND_GOLD : EXTEND_SILVER) * from.strengthLevel;
		if ((gold ? r.gold : r.silver) < cost) {
			return refuse(248, "Not enough " + (gold ? "gold" : "silver") + ": " + cost + " needed.");
		}
		if (gold) {
			r.gold -= cost;
		} else {
			r.silver -= cost;
		}
		int level = gold ? from.strengthLevel : Math.max(to.strengthLevel, from.strengthLevel - 1);
		strengthen(server.world, to, level);
		strengthen(server.world, from, 0);
		changed(s, from);
		changed(s, to);
		paid(s);
		return done(248, 0, to.name + " is now +" + level + ".");
	}
}
