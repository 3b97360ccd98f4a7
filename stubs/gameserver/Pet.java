package gameserver;

/**
 * Part of the game-server stand-in (see GameServer): a pet. The tavern's pets (World.tavern) are
 * the kinds that a role recruits; a recruited pet is a copy of its kind that keeps its own
 * training, stage and gear (see PetModule).
 */
class Pet {

	/** Most that training adds to each of attack, defense, agility and luck. */
	static final int LIMIT = 50;
	/** The stages that feeding raises a pet through. */
	static final String[] STAGES = { "Cub", "Young", "Grown", "Spirit", "Divine" };
	/** Weapon and armour (the gear's index). */
	static final int WEAPON = 0, ARMOUR = 1;
	/** Upgrades of each gear a day. */
	static final int UPGRADES = 10;

	final int id;
	final String name;
	/** The file name's start of its icons in the file store (19/ICON_icon1.png, _icon2.png). */
	final String icon;
	/** The tavern's floor (0 to 4) and what a recruit asks for. */
	final int floor, needLevel, copper, gold, shengwang;
	/** HP, then attack, defense, agility and luck, before training. */
	final int baseHp;
	final int[] base;
	/** Skills of its weapon and its armour. */
	final String[] skills;

	/** A recruited pet's state: its stage, training and a training result not yet saved (or null). */
	int stage;
	final int[] trained = new int[4];
	int[] pending;
	/** Level, experience and upgrades left today of the weapon and the armour. */
	final int[] gearLevel = { 1, 1 };
	final int[] gearExp = new int[2];
	final int[] gearLeft = { UPGRADES, UPGRADES };

	Pet(int id, String name, String icon, int floor, int needLevel, int copper, int gold, int shengwang, int[] stats,
			String weaponSkill, String armourSkill) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.floor = floor;
		this.needLevel = needLevel;
		this.copper = copper;
		this.gold = gold;
		this.shengwang = shengwang;
		this.baseHp = stats[0];
		this.base = new int[] { stats[1], stats[2], stats[3], stats[4] };
		this.skills = new String[] { weaponSkill, armourSkill };
	}

	/**
	 * A recruited pet of this kind.
	 */
	Pet recruit() {
		return new Pet(id, name, icon, floor, needLevel, copper, gold, shengwang,
				new int[] { baseHp, base[0], base[1], base[2], base[3] }, skills[0], skills[1]);
	}

	int hp() {
		return baseHp + 150 * stage * (stage + 1) / 2;
	}

	/** HP that the next stage adds. */
	int hpAdd() {
		return 150 * (stage + 1);
	}

	/** Spirit stones that feeding the pet to its next stage takes. */
	int feedCost() {
		return 10 * (stage + 1);
	}

	boolean topStage() {
		return stage == STAGES.length - 1;
	}

	boolean isTrained() {
		for (int t : trained) {
			if (t > 0) {
				return true;
			}
		}
		return false;
	}

	/** The armour opens at the second stage. */
	boolean gearOpen(int gear) {
		return gear == WEAPON || stage > 0;
	}

	/** Experience that the gear's next level takes. */
	int gearNeed(int gear) {
		return 20 * gearLevel[gear];
	}

	/** Spirit stones of one upgrade. */
	int gearCost(int gear) {
		return 5 * gearLevel[gear];
	}
}
