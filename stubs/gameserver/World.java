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
	/** Skills a role learns, talents it raises (SkillModule) and tasks it is given (TaskModule). */
	final ArrayList<SkillModule.Skill> skills = new ArrayList<SkillModule.Skill>();
	final ArrayList<SkillModule.Talent> talents = new ArrayList<SkillModule.Talent>();
	final ArrayList<TaskModule.Task> tasks = new ArrayList<TaskModule.Task>();
	/** The tavern's pets, on its floors by the reputation they ask for (see PetModule). */
	final ArrayList<Pet> tavern = new ArrayList<Pet>();

	/** The mall's goods (MallModule), the auction's consignments (AuctionModule) and the guilds (GuildModule). */
	final ArrayList<MallModule.Goods> goods = new ArrayList<MallModule.Goods>();
	final ArrayList<AuctionModule.Consignment> consignments = new ArrayList<AuctionModule.Consignment>();
	final ArrayList<GuildModule.Guild> guilds = new ArrayList<GuildModule.Guild>();
	int nextConsignment = 1, nextGuild = 1;

	/** Item templates by id: every item of the world is a copy of one. */
	final HashMap<Short, Item> templates = new HashMap<Short, Item>();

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
		material(161, Item.FUNCTION, (byte) 1, "Healing Potion", 5, "Restores 200 life in battle").usable = true;
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		// goods: id, shelf (the mall's menu ids: 11 new, 21 weapons, 22 armour), template, price, silver or gold
		int[][] shelves = { { 11, 161, 20, 0 }, { 11, 151, 50, 0 }, { 11, 152, 30, 1 }, { 21, 101, 300, 0 }, { 21, 102, 80, 1 },
				{ 22, 111, 200, 0 }, { 22, 112, 200, 0 }, { 22, 121, 250, 0 }, { 22, 122, 250, 0 } };
		for (int[] g : shelves) {
			goods.add(new MallModule.Goods(goods.size() + 1, g[0], templates.get((short) g[1]), g[2], (byte) g[3]));
		}
		// the others' consignments: seller, template, count, price in gold, hours
		int[][] consigned = { { 0, 102, 1, 120, 48 }, { 1, 152, 3, 45, 24 }, { 2, 161, 5, 10, 8 }, { 1, 122, 1, 60, 24 } };
		for (int[] c : consigned) {
			consignments.add(new AuctionModule.Consignment(nextConsignment++, others.get(c[0]), item(c[1], c[2]), c[3], c[4]));
		}
		// guilds: Erlang leads Heaven Court with Shaseng, Baigu leads Bone Cave
		GuildModule.Guild court = new GuildModule.Guild(nextGuild++, "Heaven Court");
		court.level = 3;
		court.exp = 1200;
		court.notice = "Guard the heavens";
		court.add(others.get(0), GuildModule.LEADER).contribution = 800;
		court.add(others.get(2), GuildModule.MEMBER).contribution = 150;
		GuildModule.Guild cave = new GuildModule.Guild(nextGuild++, "Bone Cave");
		cave.level = 2;
		cave.add(others.get(1), GuildModule.LEADER).contribution = 300;
		guilds.add(court);
		guilds.add(cave);
		// skills: index, name, type, icon, effect of a level, role level and copper of each level
		skills.add(new SkillModule.Skill(1, "Fire Palm", SkillModule.ACTIVE, 1, "Fire damage +%d%%", 10,
				new short[] { 1, 1, 10 }, new int[] { 1000, 1500, 4000 }));
		skills.add(new SkillModule.Skill(2, "Thunder", SkillModule.ACTIVE, 2, "Stuns for %d s", 1,
				new short[] { 1, 12 }, new int[] { 9000, 12000 }));
		skills.add(new SkillModule.Skill(3, "Iron Skin", SkillModule.PASSIVE, 3, "Defense +%d", 20,
				new short[] { 1, 5, 10 }, new int[] { 800, 1600, 3200 }));
		skills.add(new SkillModule.Skill(4, "Wind Step", SkillModule.PASSIVE, 4, "Agility +%d", 5,
				new short[] { 5, 10 }, new int[] { 600, 1200 }));
		// talents: id, name, icon, effect of a level, highest level
		talents.add(new SkillModule.Talent(1, "Might", 11, "Attack +%d%%", 2, 3));
		talents.add(new SkillModule.Talent(2, "Guard", 12, "Defense +%d%%", 2, 3));
		talents.add(new SkillModule.Talent(3, "Vigor", 13, "Life +%d%%", 3, 3));
		// tasks: id, type, level, name, goal, award exp, copper, silver
		tasks.add(new TaskModule.Task(101, TaskModule.MAIN, 1, "Into the city", "Reach the city square",
				TaskModule.GOAL_LEVEL, 1, TaskModule.JUMP_NONE, 600, 500, 0, "Welcome, hero. Claim your first reward."));
		tasks.add(new TaskModule.Task(102, TaskModule.MAIN, 1, "Rising hero", "Reach level 3", TaskModule.GOAL_LEVEL, 3,
				TaskModule.JUMP_NONE, 300, 1000, 0, "Grow stronger to face the demons."));
		tasks.add(new TaskModule.Task(201, TaskModule.DAILY, 1, "Training", "Learn skills", TaskModule.GOAL_SKILLS, 2,
				TaskModule.JUMP_SKILL, 200, 0, 100, "Learn two skills at the skill master."));
		// id, name, icon, floor, level, copper, gold, reputation, HP, attack, defense, agility, luck
		tavern.add(new Pet(1, "Jade Rabbit", "pet1", 0, 1, 1000, 0, 0, new int[] { 600, 40, 30, 50, 20 }, "Moon Fang", "Jade Shell"));
		tavern.add(new Pet(2, "Fire Fox", "pet2", 0, 1, 2000, 0, 0, new int[] { 550, 55, 25, 45, 25 }, "Fox Fire", "Ember Coat"));
		tavern.add(new Pet(3, "Iron Ox", "pet3", 1, 10, 3000, 0, 1000, new int[] { 900, 45, 60, 20, 15 }, "Iron Horn", "Ox Hide"));
		tavern.add(new Pet(4, "Thunder Hawk", "pet4", 1, 15, 2000, 20, 1000, new int[] { 700, 60, 30, 65, 30 }, "Storm Talon", "Cloud Wing"));
		tavern.add(new Pet(5, "Golden Ape", "pet5", 2, 20, 5000, 100, 5000, new int[] { 1000, 70, 50, 50, 40 }, "Gold Staff", "Stone Skin"));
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
