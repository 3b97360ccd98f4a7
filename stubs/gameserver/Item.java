package gameserver;

import com.qq.engine.net.Packet;

/**
 * Part of the game-server stand-in (see GameServer): one item of a role, or one of the world's
 * item templates (World.templates, by id) that items are copied from. write lays it out as
 * xyj.data.item.ItemBase(Packet) reads it, with the fields that the reader takes only for some
 * main types and subtypes.
 */
class Item implements Cloneable {

	/** Main types (ItemBase.ptype). */
	static final byte FRAGMENT = 1, EQUIP = 2, SHIELD = 3, STRENGTH = 4, FUNCTION = 5, TASK = 6, GIFT = 7, OTHER = 8;
	/** Equipment subtypes, which are also the worn slots (xyj.data.item.EquipedItems keys). */
	static final byte WEAPON = 1, HELMET = 2, CLOTHES = 3, NECKLACE = 4, RING = 5, FASHION = 6, CLOAK = 8;
	/** Subtype of FUNCTION that restores stamina (ItemBase.FUNCTION_HUOLI). */
	static final byte HUOLI = 3;
	/** Subtypes of STRENGTH: strengthen stone, gem, lock stone. */
	static final byte STONE_STRENGTH = 1, STONE_INLAY = 2, STONE_LOCK = 6;
	/** Time kind of equipment that never runs out. */
	static final byte PERMANENT = 2;
	/** Strengthening holes of an item that takes gems. */
	static final int HOLES = 4;

	/** The template's id: items of one id are of one kind. */
	short id;
	short count = 1;
	/** The bag cell, or the worn slot while worn; -1 for a template. */
	short key = -1;
	byte ptype;
	byte subtype;
	String name;
	short imgIndex;
	/** Art of the worn item on the role (rms 13 and 14 of the file store): cloth, weapon, helmet, fashion. */
	String equipKey = "";
	boolean bind;
	byte quality = 1;
	/** Level the role needs to use or wear it. */
	byte level = 1;
	/** Who may wear it: 0 anyone, 1 male, 2 female (role gender + 1); for strengthen and lock stones the highest strength level they reach. */
	byte gender;
	/** What one brings when sold. */
	int money;
	byte strengthLevel;
	/** Holes opened of HOLES, and the gems set in them, then in the two seal holes. */
	byte openHoles;
	Item[] gems = new Item[HOLES + 2];
	/** Levels and exp of the two seal holes, which drills raise (SmithyModule). */
	byte[] sealLevels = { 1, 1 };
	int[] sealExps = new int[2];
	/** The template id that three of it melt into; 0 for what does not melt. */
	short meltInto;
	/** What wearing it adds to the role. */
	int attack, defense, life;
	/** A weapon's lowest and highest angle of fire (HeroRole aims between them). */
	byte minAngle, maxAngle;
	/** Most of one kind in one bag cell. */
	short stack = 1;
	/** Whether the bag offers Use for it. */
	boolean usable;
	/** Stamina that one restores when used outside a battle (a HUOLI item); 0 for what has no use there. */
	int stamina;
	String desc = "";

	Item(int id, byte ptype, byte subtype, String name, int imgIndex) {
		this.id = (short) id;
		this.ptype = ptype;
		this.subtype = subtype;
		this.name = name;
		this.imgIndex = (short) imgIndex;
	}

	/**
	 * A new item of this template, count of them.
	 */
	Item copy(int count) {
		try {
			Item item = (Item) clone();
			item.count = (short) count;
			item.key = -1;
			item.gems = gems.clone();
			item.sealLevels = sealLevels.clone();
			item.sealExps = sealExps.clone();
			return item;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	boolean isEquip() {
		return ptype == EQUIP || ptype == SHIELD;
	}

	/**
	 * The slot it is worn in (EquipedItems.getEquipKey), or -1.
	 */
	int slot() {
		return ptype == EQUIP ? subtype : ptype == SHIELD ? 0 : -1;
	}

	private boolean dressable() {
		return ptype == EQUIP && (subtype == WEAPON || subtype == HELMET || subtype == CLOTHES || subtype == FASHION);
	}

	private boolean strengthenable() {
		return ptype == EQUIP && (subtype == WEAPON || subtype == HELMET || subtype == CLOTHES || subtype == CLOAK)
				|| ptype == SHIELD;
	}

	/**
	 * The lines of the item's tip: what it adds, or its description.
	 */
	String infos() {
		if (!isEquip()) {
			return desc;
		}
		StringBuilder sb = new StringBuilder();
		line(sb, "Attack", attack);
		line(sb, "Defense", defense);
		line(sb, "Life", life);
		return sb.toString();
	}

	private static void line(StringBuilder sb, String what, int value) {
		if (value != 0) {
			sb.append(sb.length() > 0 ? "/m" : "").append(what).append(" +").append(value);
		}
	}

	/**
	 * Writes the item as xyj.data.item.ItemBase(Packet) reads it.
	 */
	void write(Packet p) {
		p.enter(id);
		p.enter(count);
		p.enter(key);
		p.enter(ptype);
		p.enter(name);
		p.enter(imgIndex);
		p.enter(subtype);
		if (dressable()) {
			p.enter(equipKey);
		}
		p.enter(bind);
		p.enter(meltInto != 0); // whether the smithy melts it
		p.enter(quality);
		p.enter(level);
		p.enter(gender);
		p.enter((byte) 0); // no honour needed, so no title follows
		p.enter(minAngle);
		p.enter(maxAngle);
		p.enter(money);
		if (ptype == EQUIP && subtype == WEAPON) {
			p.enter((byte) 0); // weapon drawn behind
		}
		if (strengthenable()) {
			p.enter(strengthLevel);
			writeHoles(p);
		}
		p.enter(infos());
		if (isEquip()) {
			p.enter(PERMANENT);
		}
		p.enter(usable);
	}

	/**
	 * The block of xyj.data.item.InlayData.parse: the strengthening holes with their gems and the
	 * strength line, the two seal holes; no extra holes.
	 */
	private void writeHoles(Packet p) {
		p.enter((byte) HOLES);
		StringBuilder gemInfos = new StringBuilder("<COL=0xf1e199|Strength +" + strengthLevel + ">");
		for (int i = 0; i < HOLES; i++) {
			p.enter((byte) i);
			p.enter(i < openHoles);
			p.enter(gems[i] != null);
			if (gems[i] != null) {
				gems[i].write(p);
				gemInfos.append("/m").append(gems[i].name).append(": ").append(gems[i].desc);
			}
		}
		p.enter(gemInfos.toString());
		p.enter((byte) sealLevels.length); // seal holes: their gems, level and exp
		for (int i = 0; i < sealLevels.length; i++) {
			Item gem = gems[HOLES + i];
			p.enter((byte) (HOLES + i));
			p.enter(true);
			p.enter(gem != null);
			if (gem != null) {
				gem.write(p);
				p.enter("/m" + gem.name + ": " + gem.desc);
			}
			p.enter(sealLevels[i]);
			p.enter(sealExps[i]);
			p.enter(SmithyModule.sealExp(sealLevels[i]));
			p.enter(sealLevels[i] >= SmithyModule.SEAL_MAX);
		}
		p.enter((byte) 0); // hole 6
		p.enter((byte) 0); // hole 7
	}
}
