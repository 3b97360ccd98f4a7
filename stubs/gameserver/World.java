package gameserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();

	/** Item templates by id: every item of the world is a copy of one. */
	final HashMap<Short, Item> templates = new HashMap<Short, Item>();
	/** The smithy's goods (template ids) on each page of its buy list: strengthen, enchant, inlay, gild. */
	final short[][] smithyGoods = { { 151, 154 }, { 156, 157 }, { 152, 153, 155 }, { 158 } };
	/** The charms that enchant each of a part's attributes (the client's user_pro: attack, defence, ...). */
	final short[] charms = { 156, 157 };

	/**
	 * Soul refining's attributes (the client's PropertyType): type n is soulNames[n - 1], and
	 * soulRanges[n - 1] holds its lowest and highest value at beast levels 1, 2 and 3.
	 */
	final String[] soulNames = { "Attack", "Defense", "Life", "Agility", "Luck", "Crit" };
	final short[][] soulRanges = { { 10, 40, 30, 90, 60, 180 }, { 8, 30, 20, 70, 50, 140 }, { 50, 200, 150, 450, 300, 900 },
			{ 3, 12, 8, 25, 15, 50 }, { 3, 12, 8, 25, 15, 50 }, { 2, 8, 5, 15, 10, 30 } };
	/** The six beasts: the tower level (stages cleared) from which each is unlocked. */
	final short[] beastUnlocks = { 0, 10, 20, 30, 40, 50 };
	/** The five elements: the attribute that each gathers from the beasts, and the element level that opens it. */
	final byte[] fiveTypes = { 1, 2, 3, 4, 6 };
	final byte[] fiveUnlocks = { 1, 2, 4, 6, 8 };
	/** The tower's floors of ten stages each: the floor's monster and the level that its first stage asks for. */
	final String[] floorMonsters = { "Fox Spirit", "Bull Demon", "Bone Demon", "Red Boy", "Spider Queen", "Golden Horn" };
	final short[] floorLevels = { 1, 5, 10, 15, 20, 25 };

	World(GameServer server) {
		equip(101, Item.WEAPON, "Bronze Sword", "sword_1", 0, 1, 30, 0, 0).openHoles = 1;
		equip(102, Item.WEAPON, "Iron Blade", "blade_1", 0, 10, 80, 0, 0).quality = 3;
		equip(111, Item.HELMET, "Cloth Cap", "cap_m", 1, 1, 0, 10, 50);
		equip(112, Item.HELMET, "Silk Hood", "hood_f", 2, 1, 0, 10, 50);
		equip(121, Item.CLOTHES, "Linen Robe", "robe_m", 1, 1, 0, 20, 100);
		equip(122, Item.CLOTHES, "Silk Dress", "dress_f", 2, 1, 0, 20, 100);
		equip(131, Item.NECKLACE, "Jade Necklace", "", 0, 1, 5, 0, 200);
		equip(141, Item.RING, "Copper Ring", "", 0, 1, 10, 0, 0);
		material(151, Item.STRENGTH, Item.STONE_STRENGTH, "Strengthen Stone", 10, "Strengthens equipment").gender = 5;
		material(152, Item.STRENGTH, Item.STONE_INLAY, "Ruby", 30, "Attack +10");
		material(153, Item.STRENGTH, Item.STONE_INLAY, "Sapphire", 30, "Defense +10");
		// the smithy's (SmithyModule): three strengthen stones melt into a fine one; drills raise seal holes, charms
		// enchant the role's parts, lock stones gild beyond +12; a cloak
		material(154, Item.STRENGTH, Item.STONE_STRENGTH, "Fine Stone", 40, "Strengthens equipment").gender = 8;
		templates.get((short) 151).meltInto = 154;
		material(155, Item.STRENGTH, SmithyModule.STONE_PUNCH, "Drill", 20, "Raises a seal hole");
		material(156, Item.STRENGTH, SmithyModule.STONE_APPEND, "Attack Charm", 30, "Enchants a part: Attack");
		material(157, Item.STRENGTH, SmithyModule.STONE_APPEND, "Defence Charm", 30, "Enchants a part: Defence");
		material(158, Item.STRENGTH, Item.STONE_LOCK, "Lock Stone", 80, "Gilds equipment beyond +12").gender = 15;
		equip(171, Item.CLOAK, "Cloud Cloak", "", 0, 1, 0, 30, 150);
		material(161, Item.FUNCTION, (byte) 1, "Healing Potion", 5, "Restores 200 life in battle").usable = true;
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
	}

	private Role other(GameServer server, String name, byte gender, short level) {
		Role r = new Role();
		r.id = server.nextRoleId++;
		r.name = name;
		r.gender = gender;
		r.level = level;
		r.wear(item(102, 1));
		r.wear(item(r.gender == 0 ? 121 : 122, 1));
		server.roles.put(r.id, r);
		others.add(r);
		return r;
	}

	/**
	 * A new item of the template of this id, count of them.
	 */
	Item item(int id, int count) {
		return templates.get((short) id).copy(count);
	}

	/**
	 * What a new role starts with: equipment for several slots (a robe of each gender, a weapon it
	 * must grow into), stones, gems and potions in the bag, and a ring worn.
	 */
	void outfit(Role r) {
		int[][] kit = { { 101, 1 }, { 102, 1 }, { r.gender == 0 ? 111 : 112, 1 }, { 121, 1 }, { 122, 1 }, { 131, 1 },
				{ 151, 5 }, { 152, 2 }, { 153, 1 }, { 161, 3 } };
		for (int[] k : kit) {
			r.addItem(item(k[0], k[1]));
		}
		r.wear(item(141, 1));
		// the smithy's: a cloak at +12 to gild, drills and charms
		SmithyModule.strengthen(this, r.addItem(item(171, 1)), 12);
		r.addItem(item(155, 3));
		r.addItem(item(156, 2));
	}

	private Item equip(int id, byte slot, String name, String equipKey, int gender, int level, int attack, int defense,
			int life) {
		Item t = new Item(id, Item.EQUIP, slot, name, id);
		t.equipKey = equipKey;
		t.gender = (byte) gender;
		t.level = (byte) level;
		t.quality = 2;
		t.attack = attack;
		t.defense = defense;
		t.life = life;
		t.money = 20 * level + attack + defense + life / 10;
		templates.put(t.id, t);
		return t;
	}

	private Item material(int id, byte ptype, byte subtype, String name, int money, String desc) {
		Item t = new Item(id, ptype, subtype, name, id);
		t.money = money;
		t.desc = desc;
		t.stack = 99;
		templates.put(t.id, t);
		return t;
	}
}
