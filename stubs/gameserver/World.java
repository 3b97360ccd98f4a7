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
	/** The rooms of the arena and the dungeon; new ones are numbered from nextRoomId. */
	final ArrayList<Room> rooms = new ArrayList<Room>();
	short nextRoomId = 101;
	/** The dungeon's lands, as the client's MainlandDatas reads them. */
	final ArrayList<RoomModule.Land> lands = new ArrayList<RoomModule.Land>();

	/**
	 * The month's sign awards (ServicesModule): the days signed that each comes with, then item id
	 * and count pairs; the first, of one day, is the daily award that a signed role takes (the
	 * calendar shows its one item), each other holds the three items of its tab's slots.
	 */
	final int[][] signAwards = { { 1, 161, 2 }, { 3, 151, 2, 161, 3, 155, 1 }, { 7, 152, 1, 153, 1, 151, 3 },
			{ 15, 151, 5, 156, 1, 157, 1 }, { 23, 152, 2, 153, 2, 154, 2 }, { 28, 102, 1, 158, 1, 171, 1 } };
	/** The online gifts in turn (ServicesModule): the seconds online each waits, then item id and count pairs. */
	final int[][] onlineGifts = { { 10, 161, 2, 151, 1 }, { 60, 152, 1, 153, 1 }, { 300, 151, 3 } };
	/** The award list's achievements (ServicesModule). */
	final ArrayList<ServicesModule.Award> awards = new ArrayList<ServicesModule.Award>();

	/** The mall's goods (MallModule), the auction's consignments (AuctionModule) and the guilds (GuildModule). */
	final ArrayList<MallModule.Goods> goods = new ArrayList<MallModule.Goods>();
	final ArrayList<AuctionModule.Consignment> consignments = new ArrayList<AuctionModule.Consignment>();
	final ArrayList<GuildModule.Guild> guilds = new ArrayList<GuildModule.Guild>();
	int nextConsignment = 1, nextGuild = 1;
	/**
	 * The quick phrases of the chat (RoleModule), by the client's list: the square's (0) and the
	 * battle's (1), each of at most the 20 characters that the client's editor holds.
	 */
	final String[][] phrases = { { "Hello, everyone!", "Who joins my room?", "Looking for a guild", "Thank you!" },
			{ "Nice shot!", "Mind the wind!", "Cover me!", "Well played!", "Hurry up, please" } };
	/** The goods (template ids) on the cards of the flop after a room's battle (BattleModule). */
	final short[] flopGoods = { 9001, 9002, 9003, 9004 };
	/** The leitai's ladder, the best first (LeitaiModule): a role takes the last place when it first comes. */
	final ArrayList<Role> ladder = new ArrayList<Role>();

	/**
	 * The square's notice board (ChatModule): the title and text of each notice, newest first. "/m"
	 * starts a line (Styles.STR_ENTER), so the board's lines break between words.
	 */
	final String[][] notices = {
			{ "Charm week", "This week every gift counts twice on the charm ranking. Open a/mrole's photo wall from the "
					+ "Friends view and send a flower to/mcheer for it or an egg to admire it: each gift raises its charm,/m"
					+ "and the record on its wall shows who gave what. The most/mcharming roles top the ranking when the "
					+ "week ends." },
			{ "The tower", "New floors of the tower are open, each guarded by a stronger/mmonster than the last. Clear its "
					+ "stages for war souls and spirit/mstones, refine your beasts' souls with them and gather the five/m"
					+ "elements. The floors ask for a level each, so grow stronger in/mthe arena and the dungeon first. "
					+ "A floor cleared stays cleared:/mcome back to it for its awards once a day." },
			{ "Welcome", "Welcome to server " + GameServer.SERVER_NAME + ". Sign in every day for a reward,/mand stay "
					+ "online for the online gifts. Your mail holds a gift for/myour journey." } };
	/** The charm shop (AvatarModule): its three flowers, then its three eggs. */
	final ArrayList<AvatarModule.Gift> gifts = new ArrayList<AvatarModule.Gift>();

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
		// the mall's fashion, drawn with the art of the robe and the dress
		equip(181, Item.FASHION, "Festival Robe", "robe_m", 1, 1, 0, 5, 80);
		equip(182, Item.FASHION, "Festival Dress", "dress_f", 2, 1, 0, 5, 80);
		material(161, Item.FUNCTION, (byte) 1, "Healing Potion", 5, "Restores 200 life in battle").usable = true;
		Item stamina = material(162, Item.FUNCTION, Item.HUOLI, "Stamina Potion", 10, "Restores 20 stamina");
		stamina.usable = true;
		stamina.stamina = 20;
		String[] flop = { "Spirit Pearl", "Cloud Silk", "Jade Charm", "Iron Sand" };
		for (int i = 0; i < flop.length; i++) {
			material(flopGoods[i], Item.OTHER, (byte) 0, flop[i], 20 * (i + 1), "Worth " + 20 * (i + 1) + " copper");
		}
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		// goods: shelf (the mall's menu ids: 11 new, 12 packs, 21 weapons, 22 armour, 23 ornaments, 24 fashion,
		// 31 gems, 41 potions, 51 to 55 the points' weapons, armour, ornaments, gems and others), template,
		// price, silver or gold, and for a pack the count of items it holds
		int[][] shelves = { { 11, 161, 20, 0 }, { 11, 151, 50, 0 }, { 11, 152, 30, 1 }, { 12, 161, 180, 0, 10 },
				{ 12, 151, 450, 0, 10 }, { 21, 101, 300, 0 }, { 21, 102, 80, 1 }, { 22, 111, 200, 0 }, { 22, 112, 200, 0 },
				{ 22, 121, 250, 0 }, { 22, 122, 250, 0 }, { 23, 131, 300, 0 }, { 23, 141, 150, 0 }, { 24, 181, 60, 1 },
				{ 24, 182, 60, 1 }, { 31, 152, 120, 0 }, { 31, 153, 120, 0 }, { 41, 161, 20, 0 }, { 41, 162, 40, 0 },
				{ 51, 101, 20, 1 }, { 52, 111, 15, 1 }, { 52, 112, 15, 1 }, { 53, 131, 25, 1 }, { 54, 153, 10, 1 },
				{ 55, 155, 5, 1 }, { 55, 158, 30, 1 } };
		for (int[] g : shelves) {
			Item item = item(g[1], g.length > 4 ? g[4] : 1);
			item.name = item.count > 1 ? item.count + " x " + item.name : item.name; // the mall shows no count
			goods.add(new MallModule.Goods(goods.size() + 1, g[0], item, g[2], (byte) g[3]));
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
		// Fire Palm and Spring Heal are the battle's power and life skills (SkillModule.POWER_SKILL, HEAL_SKILL)
		skills.add(new SkillModule.Skill(5, "Spring Heal", SkillModule.ACTIVE, 5, "Restores %d life in battle", 300,
				new short[] { 1, 8, 16 }, new int[] { 2000, 5000, 9000 }));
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
		// achievements: id, title, goal, icon, goal kind and value, copper, item id and count pairs
		awards.add(new ServicesModule.Award(1, "A new hero", "Reach level 1", 21, ServicesModule.GOAL_LEVEL, 1, 1000, 161, 2));
		awards.add(new ServicesModule.Award(2, "First sign-in", "Sign in once this month", 22, ServicesModule.GOAL_SIGNS, 1, 500,
				151, 2));
		awards.add(new ServicesModule.Award(3, "Seasoned", "Reach level 5", 23, ServicesModule.GOAL_LEVEL, 5, 3000, 152, 1));
		// id, name, icon, floor, level, copper, gold, reputation, HP, attack, defense, agility, luck
		tavern.add(new Pet(1, "Jade Rabbit", "pet1", 0, 1, 1000, 0, 0, new int[] { 600, 40, 30, 50, 20 }, "Moon Fang", "Jade Shell"));
		tavern.add(new Pet(2, "Fire Fox", "pet2", 0, 1, 2000, 0, 0, new int[] { 550, 55, 25, 45, 25 }, "Fox Fire", "Ember Coat"));
		tavern.add(new Pet(3, "Iron Ox", "pet3", 1, 10, 3000, 0, 1000, new int[] { 900, 45, 60, 20, 15 }, "Iron Horn", "Ox Hide"));
		tavern.add(new Pet(4, "Thunder Hawk", "pet4", 1, 15, 2000, 20, 1000, new int[] { 700, 60, 30, 65, 30 }, "Storm Talon", "Cloud Wing"));
		tavern.add(new Pet(5, "Golden Ape", "pet5", 2, 20, 5000, 100, 5000, new int[] { 1000, 70, 50, 50, 40 }, "Gold Staff", "Stone Skin"));
		tavern.add(new Pet(6, "Sky Qilin", "pet6", 3, 25, 8000, 200, 20000, new int[] { 1200, 85, 65, 60, 45 }, "Qilin Horn", "Cloud Scale"));
		tavern.add(new Pet(7, "Red Phoenix", "pet7", 4, 30, 10000, 300, 100000, new int[] { 1400, 100, 70, 70, 55 }, "Phoenix Flame", "Ash Plume"));
		// the charm shop: id, kind, count, price, copper (0) or gold (1), copper back, charm; the views give ids 0 and 1
		int[][] shop = { { 0, 0, 1, 100, 0, 0, 10 }, { 2, 0, 9, 9, 1, 300, 100 }, { 4, 0, 99, 99, 1, 3000, 1200 },
				{ 1, 1, 1, 100, 0, 0, 10 }, { 3, 1, 9, 9, 1, 300, 100 }, { 5, 1, 99, 99, 1, 3000, 1200 } };
		for (int[] g : shop) {
			String name = g[1] == AvatarModule.FLOWER ? (g[2] == 1 ? "a Flower" : g[2] + " Flowers") : (g[2] == 1 ? "an Egg" : g[2] + " Eggs");
			gifts.add(new AvatarModule.Gift(g[0], (byte) g[1], name, g[3], (byte) g[4], g[5], g[6]));
		}
		// the others' walls, and the gifts they gave each other
		wall(others.get(0), 25, 4, "Guarding the heavens");
		wall(others.get(1), 19, 7, "Bones tell no lies");
		wall(others.get(2), 40, 11, "Carrying the luggage west");
		// (from, to, the shop's gift): Erlang and Baigu start even at 110 charm, Shaseng at 10
		int[][] given = { { 2, 0, 0 }, { 1, 0, 1 }, { 0, 1, 3 }, { 2, 1, 1 }, { 0, 2, 0 } };
		for (int[] g : given) {
			AvatarModule.give(gifts.get(g[2]), others.get(g[0]), others.get(g[1]));
		}
		others.get(0).battlePoint = 3200;
		others.get(1).battlePoint = 1200;
		others.get(2).battlePoint = 400;
		ladder.addAll(others);
		// two lands: the first opens at level 1 with two difficulties, the second at level 20
		lands.add(new RoomModule.Land((byte) 1, "huaguo", "Flower Fruit Hill", "Stone Monkey", (short) 1,
				new short[][] { { 1101, 1102, 1103 }, { 1201, 1202, 1203 } }, 151, 161));
		lands.add(new RoomModule.Land((byte) 2, "longgong", "Dragon Palace", "Shrimp Soldier", (short) 20,
				new short[][] { { 2101, 2102 } }, 152, 153));
		room((byte) 0, "Sparring", 0, others.get(0), others.get(1));
		room((byte) 0, "Duel", 0, others.get(2));
		room((byte) 0, "Full house", 0, others.get(1), others.get(2), others.get(0));
		room((byte) 0, "Champions", 0, others.get(1));
		room((byte) 2, "Hill run", 1101, others.get(2), others.get(0));
		room((byte) 2, "Peach hunt", 1102, others.get(0));
	}

	/**
	 * The mails a role finds in its inbox when it first enters: a gem that another role sells for
	 * gold, the game's welcome with potions and a gem attached, and a word from another role.
	 */
	void welcome(MailModule mail, Role r) {
		mail.deliver(others.get(1), r, "For sale", "A sapphire for your armour, 20 gold.", item(153, 1)).price = 20;
		mail.deliver(null, r, "Welcome", "Welcome to the city, " + r.name + "!/mA gift for your journey.", item(161, 5), item(152, 1));
		mail.deliver(others.get(0), r, "Hello", "Come and find me in the square.");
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

	private static void wall(Role r, int age, int constellation, String motto) {
		r.age = (short) age;
		r.constellation = (byte) constellation;
		r.motto = motto;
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
		int[][] kit = { { 161, 3 }, { 101, 1 }, { 152, 2 }, { 121, 1 }, { 151, 5 }, { 102, 1 }, { 131, 1 },
				{ r.gender == 0 ? 111 : 112, 1 }, { 153, 1 }, { 122, 1 } };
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
		if (slot == Item.WEAPON) {
			t.minAngle = 20;
			t.maxAngle = 70;
		}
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
