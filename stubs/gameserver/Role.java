package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Part of the game-server stand-in (see GameServer): one role and its state. Its fighting
 * values follow from its level.
 */
class Role {

	static final int TILI_MAX = 100;

	int id;
	GameServer.Account account;
	String name;
	byte gender;
	short level = 1;
	int exp;
	int gold;
	int silver = 1000;
	int copper = 5000;
	int tili = TILI_MAX;
	/** Since when the role's stamina comes back (RoomModule.regain): when it was last at its maximum, on by each 5 that came back. */
	long tiliSince = System.currentTimeMillis();
	/** Reputation, which the tavern's pets ask for. */
	int shengwang;
	/** The role's guild (GuildModule), or null. */
	GuildModule.Guild guild;
	/** The role's pets (see PetModule), the fighting one first. */
	final ArrayList<Pet> pets = new ArrayList<Pet>();
	/** Gold bought with payments, in all: the VIP level follows from it (PayModule.vipLevel). */
	int bought;
	/** Rank (battle) points, the most it had, and the points that the rank exchange takes (see RoomModule). */
	int battlePoint, highestBattlePoint;
	int integral = 60;
	/** Battles won (BattleModule), which the role's details show. */
	int wins;
	/** Days signed this month: bit d is day d. */
	int signRecord;
	/** The day (epoch day) on which the role last took the daily sign award (ServicesModule). */
	long signAwardDay = -1;
	/** Ids of the achievements whose award the role took (ServicesModule). */
	final HashSet<Integer> awardsTaken = new HashSet<Integer>();
	/** The online gift that the role waits for (World.onlineGifts) and since when it waits. */
	int giftIndex;
	long giftSince;
	/** Since when the role gathers idle experience (ServicesModule). */
	long idleSince = System.currentTimeMillis();
	/**
	 * War souls and spirit stones (a new role's are enough for a few soul refines and pet
	 * feedings): the tower's awards.
	 */
	int zhanhun = 100;
	int shenshi = 100;
	/** Whether the role has the newhand's battles still to fight (NewhandModule). */
	boolean newhand;
	/** Uses of the weapon skill in the newhand's battles, which teach it (see weaponSkills()). */
	byte weaponSkills;
	/** The role's tower progress, beasts and five elements, made by TowerModule when first asked. */
	TowerModule.Tower tower;
	/** Keys of cloth, weapon, head, fashion and pet; empty wears the defaults. */
	final String[] equip = { "", "", "", "", "" };
	/** The role's own square quick phrases once it saved one (RoleModule), else null: the world's. */
	String[] phrases;
	/** Ids of the roles it befriended and of those it blocked (FriendModule). */
	final LinkedHashSet<Integer> friends = new LinkedHashSet<Integer>(), blocked = new LinkedHashSet<Integer>();
	/** The photo wall: the image of each slot, null where none was uploaded (FriendModule). */
	final byte[][] photos = new byte[FriendModule.PHOTO_SLOTS][];
	/** The photo wall's info (AvatarModule): age, gender (-1: the role's own), constellation and motto. */
	short age;
	byte wallGender = -1;
	byte constellation;
	String motto = "";
	/**
	 * Charm (AvatarModule): the cheers and admirations received, the charm that they gave, what each
	 * sender gave (newest first) and the role's place on the charm ranking last asked for (0: none).
	 */
	int boost, adore, charm;
	final ArrayList<AvatarModule.Record> charmRecords = new ArrayList<AvatarModule.Record>();
	int charmPlace;
	/** Mails received and sent, oldest first (MailModule). */
	final ArrayList<MailModule.Mail> inbox = new ArrayList<MailModule.Mail>(), outbox = new ArrayList<MailModule.Mail>();
	/** Bag cells the role has unlocked, of BAG_MAX. */
	int bagCells = 16;
	static final int BAG_MAX = 80;
	/** The bag: item by cell key. */
	final Item[] bag = new Item[BAG_MAX];
	/** Worn items by slot (xyj.data.item.EquipedItems keys). */
	final Item[] worn = new Item[10];

	/**
	 * Puts the item into the bag: onto a stack of its kind and binding with room, else into the
	 * first free cell (its key).
	 * 
	 * @return the bag's item that holds it now, or null when the bag is full
	 */
	Item addItem(Item item) {
		for (int i = 0; i < bagCells; i++) {
			Item b = bag[i];
			if (b != null && b.id == item.id && b.bind == item.bind && b.count + item.count <= b.stack) {
				b.count += item.count;
				return b;
			}
		}
		for (short i = 0; i < bagCells; i++) {
			if (bag[i] == null) {
				item.key = i;
				bag[i] = item;
				return item;
			}
		}
		return null;
	}

	/**
	 * @return the item in the bag cell of this key, or null
	 */
	Item item(int key) {
		return key >= 0 && key < BAG_MAX ? bag[key] : null;
	}

	/**
	 * @return how many items of this template id the bag holds
	 */
	int countOf(int id) {
		int n = 0;
		for (Item b : bag) {
			if (b != null && b.id == id) {
				n += b.count;
			}
		}
		return n;
	}

	/**
	 * Wears the item in its slot (its key becomes the slot); cloth, weapon, helmet and fashion
	 * change the role's look.
	 * 
	 * @return the item worn there before, or null
	 */
	Item wear(Item item) {
		int slot = item.slot();
		Item before = worn[slot];
		worn[slot] = item;
		item.key = (short) slot;
		look(slot, item.equipKey);
		return before;
	}

	/**
	 * Takes the item of the slot off (not into the bag).
	 * 
	 * @return it, or null when the slot is empty
	 */
	Item takeOff(int slot) {
		Item item = worn[slot];
		worn[slot] = null;
		look(slot, "");
		return item;
	}

	/** Sets the key of equip for a worn slot that shows on the role (EquipedItems.getEquipPos). */
	private void look(int slot, String key) {
		int[] pos = { -1, 1, 2, 0, -1, -1, 3 };
		if (slot < pos.length && pos[slot] >= 0) {
			equip[pos[slot]] = key;
		}
	}

	/** What the worn items add to attack (0), defense (1) or life (2). */
	private int worn(int what) {
		int sum = 0;
		for (Item w : worn) {
			if (w != null) {
				sum += what == 0 ? w.attack : what == 1 ? w.defense : w.life;
			}
		}
		return sum;
	}
	/** Levels of the skills learnt by skill index, of the talents raised by id, and the talent points spent (SkillModule). */
	final HashMap<Integer, Integer> skills = new HashMap<Integer, Integer>();
	final HashMap<Integer, Integer> talents = new HashMap<Integer, Integer>();
	int talentSpent;
	/** Ids of the tasks whose award the role took (TaskModule). */
	final HashSet<Integer> tasksDone = new HashSet<Integer>();

	int maxExp() {
		return 100 * level * level;
	}

	int attack() {
		return 80 + 20 * level + worn(0);
	}

	int defense() {
		return 40 + 10 * level + worn(1);
	}

	int life() {
		return 800 + 200 * level + worn(2);
	}

	/**
	 * Uses of the weapon skill that a battle allows (HeroData.addAttackSkillCount): as many as the
	 * quality of the weapon in hand; the newhand's battles teach it with their own.
	 */
	byte weaponSkills() {
		Item weapon = worn[Item.WEAPON];
		return newhand ? weaponSkills : weapon == null ? 0 : weapon.quality;
	}

	/** Uses of the life skill that a battle allows (addHPSkillCount): one a level of the learnt skill. */
	byte healSkills() {
		return skills.getOrDefault(SkillModule.HEAL_SKILL, 0).byteValue();
	}

	/** Uses of the power skill that a battle allows (addPowerSkillCount): one a level of the learnt skill. */
	byte powerSkills() {
		return skills.getOrDefault(SkillModule.POWER_SKILL, 0).byteValue();
	}

	int fighting() {
		return attack() * 2 + defense() * 2 + life() / 10;
	}

	/**
	 * Writes what xyj.data.role.EquipData(Packet) reads.
	 */
	void writeEquip(Packet p) {
		for (String key : equip) {
			p.enter(key);
		}
		p.enter((byte) 0); // weapon drawn behind
		p.enter(false); // fashion not shown
	}

	/**
	 * Writes what xyj.data.citysuqare.PeopleVo(Packet) reads.
	 */
	void writePeople(Packet p, boolean online) {
		p.enter(id);
		p.enter(name);
		p.enter(gender);
		p.enter(level);
		p.enter(GameServer.SERVER_NAME);
		p.enter(online);
	}

	/**
	 * Writes what xyj.data.welcome.RoleVo(Packet) reads.
	 */
	void writeVo(Packet p) {
		p.enter(id);
		p.enter(name);
		p.enter(gender);
		writeEquip(p);
	}

	/**
	 * Writes what xyj.data.role.HeroData.setData reads after the id (the packet's id is the role's).
	 */
	void writeHero(Packet p) {
		p.setId(id);
		p.enter(name);
		p.enter(level);
		p.enter(gender);
		p.enter(GameServer.SERVER_NAME); // simpleArea
		p.enter(fighting());
		p.enter(0); // ranking
		p.enter((byte) 0); // winRate
		p.enter(exp);
		p.enter(maxExp());
		p.enter(attack());
		p.enter(defense());
		p.enter((short) (10 + level)); // agility
		p.enter((short) 10); // luck
		p.enter((short) 0); // hurt
		p.enter((short) 0); // armor
		p.enter((short) 5); // cirt
		p.enter(life());
		p.enter((short) 0); // ignoreDefAtt
		p.enter((short) 0); // bisha
		p.enter((short) 0); // ias
		p.enter(tili);
		p.enter(TILI_MAX);
		p.enter(gold);
		p.enter(silver);
		p.enter(integral);
		p.enter(copper);
		p.enter(guild != null ? guild.name : ""); // guildName
		writeEquip(p);
		p.enter(PayModule.vipLevel(bought) > 0); // isVip
		p.enter(PayModule.vipLevel(bought));
		p.enter((short) 0); // setState
		p.enter(false); // openLocalOrInterService
		p.enter(false); // isSetBagPassword
		p.enter((byte) 0); // marryStatus
		p.enter((short) 10); // tiliBuyPrice
		p.enter((short) 50); // tiliBuyValue
		p.enter(shengwang);
		p.enter(zhanhun);
		p.enter(battlePoint);
		p.enter(SkillModule.talentPoints(this)); // talentPoint
		p.enter(highestBattlePoint);
		p.enter(shenshi);
		p.enter((short) 0); // lotteryCount
		p.enter(weaponSkills()); // addAttackSkillCount
		p.enter(healSkills()); // addHPSkillCount
		p.enter(powerSkills()); // addPowerSkillCount
	}
}
