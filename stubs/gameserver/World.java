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
	/** The rooms of the arena and the dungeon; new ones are numbered from nextRoomId. */
	final ArrayList<Room> rooms = new ArrayList<Room>();
	short nextRoomId = 101;
	/** The dungeon's lands, as the client's MainlandDatas reads them. */
	final ArrayList<RoomModule.Land> lands = new ArrayList<RoomModule.Land>();

	/** Item templates by id: every item of the world is a copy of one. */
	final HashMap<Short, Item> templates = new HashMap<Short, Item>();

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
		material(161, Item.FUNCTION, (byte) 1, "Healing Potion", 5, "Restores 200 life in battle").usable = true;
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		others.get(0).battlePoint = 3200;
		others.get(1).battlePoint = 1200;
		others.get(2).battlePoint = 400;
		// two lands: the first opens at level 1 with two difficulties, the second at level 20
		lands.add(new RoomModule.Land((byte) 1, "huaguo", "Flower Fruit Hill", (short) 1,
				new short[][] { { 1101, 1102, 1103 }, { 1201, 1202, 1203 } }, 151, 161));
		lands.add(new RoomModule.Land((byte) 2, "longgong", "Dragon Palace", (short) 20,
				new short[][] { { 2101, 2102 } }, 152, 153));
		room((byte) 0, "Sparring", 0, others.get(0), others.get(1));
		room((byte) 0, "Duel", 0, others.get(2));
		room((byte) 0, "Full house", 0, others.get(1), others.get(2), others.get(0));
		room((byte) 0, "Champions", 0, others.get(1));
		room((byte) 2, "Hill run", 1101, others.get(2), others.get(0));
		room((byte) 2, "Peach hunt", 1102, others.get(0));
	}

	/**
	 * A room of the other roles, the first its master; the others are ready.
	 */
	private Room room(byte mode, String name, int passId, Role... players) {
		Room room = new Room(nextRoomId++, mode, name, players[0]);
		for (int i = 1; i < players.length; i++) {
			room.sit(players[i]);
			room.ready[i] = true;
		}
		room.passId = (short) passId;
		room.dif = (byte) (passId > 0 ? 1 : 0);
		rooms.add(room);
		return room;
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
