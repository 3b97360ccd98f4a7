package gameserver;

import com.qq.engine.net.Packet;

import java.util.Random;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the pet module 22 that the client's
 * xyj.net.handler.PetHandler speaks. The tavern's pets are the world's (World.tavern); a role
 * recruits them for copper and gold once it has the level and reputation they ask for, then trains
 * (copper or gold, the result saved or discarded), feeds (spirit stones raise its stage and HP),
 * passes its training on to another of its pets (free, or for gold to keep all of it), switches
 * the fighting pet (the first of Role.pets) and raises its weapon and armour. Each answer is read
 * by the handler's res... method of the same type; what a change costs is pushed as the role's
 * properties (RoleUpdate).
 */
class PetModule implements GameServer.Module {

	static final int MODULE = 22;
	/** What one training costs in copper or in gold. */
	static final int TRAIN_COPPER = 200, TRAIN_GOLD = 5;
	/** What passing on all of the training costs in gold. */
	static final int INHERIT_GOLD = 50;
	/** What three upgrades at once cost in gold. */
	static final int UPGRADE3_GOLD = 30;
	/** Experience of one upgrade of the gear. */
	static final int UPGRADE_EXP = 10;
	/** Gear levels from which each of its four skills opens (PetMainView's skill buttons). */
	static final int[] SKILL_LEVELS = { 21, 41, 61, 81 };
	/** Icons of the weapon's and the armour's skill in the file store (19/ID.png). */
	static final int[] SKILL_ICONS = { 501, 502 };

	private final GameServer server;
	private final Random random = new Random();

	PetModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != MODULE) {
			return false;
		}
		Pet pet = r.pets.isEmpty() ? null : r.pets.get(0);
		Packet p;
		switch (in.getType()) {
		case 19:
			p = list(r);
			break;
		case 7:
			p = kind(r, in.decodeInt());
			break;
		case 5:
			p = recruit(s, r, in.decodeInt());
			break;
		case 21:
			Pet asked = owned(r, in.decodeInt());
			if (asked != null) {
				r.pets.remove(asked);
				r.pets.add(0, asked);
				r.equip[4] = asked.icon;
			} else if (pet == null) {
				GameServer.log("pet detail asked by a role with no pet");
				return true;
			}
			p = detail(r, r.pets.get(0));
			break;
		case 3:
			p = train(s, r, pet, in.getOption() == 1);
			break;
		case 37:
			p = save(pet, in.getOption() == 0);
			break;
		case 25:
			p = feedView(r, pet);
			break;
		case 33:
			p = feed(s, r, pet);
			break;
		case 23:
			p = inheritView(r, pet);
			break;
		case 39:
			p = inheritTarget(pet, owned(r, in.decodeInt()));
			break;
		case 9:
			p = inherit(s, r, pet, in.getOption() == 1, owned(r, in.decodeInt()));
			break;
		case 17:
			p = switchList(r, in.getOption());
			break;
		case 1:
			p = upgrade(s, r, pet, in.getOption() == 1, in.decodeInt());
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	/**
	 * After entry: the fighting pet's detail, which makes the client's "Pet" open the pet view.
	 */
	@Override
	public void entered(Session s) {
		if (!s.role.pets.isEmpty()) {
			s.push(MODULE, detail(s.role, s.role.pets.get(0)));
		}
	}

	private static Pet owned(Role r, int id) {
		for (Pet pet : r.pets) {
			if (pet.id == id) {
				return pet;
			}
		}
		return null;
	}

	/**
	 * Pushes the role's copper, gold and spirit stones as an update of its properties.
	 */
	private static void pushWealth(Session s, Role r) {
		RoleUpdate.push(s, r, RoleUpdate.COPPER | RoleUpdate.GOLD | RoleUpdate.SHENSHI);
	}

	private static Packet message(int type, int option, String text) {
		Packet p = new Packet(type);
		p.setOption(option);
		p.enter(text);
		return p;
	}

	/**
	 * The tavern's two halls (each its level, then its five floors' pets), then the ids of the
	 * role's pets.
	 */
	private Packet list(Role r) {
		Packet p = new Packet(20);
		for (int hall = 0; hall < 2; hall++) {
			int open = 0;
			for (int floor = 0; floor < 5; floor++) {
				if (hall == 0 && floorOpen(r, floor)) {
					open = floor + 1;
				}
			}
			p.enter((byte) open);
			for (int floor = 0; floor < 5; floor++) {
				int count = 0;
				for (Pet kind : server.world.tavern) {
					if (hall == 0 && kind.floor == floor) {
						count++;
					}
				}
				p.enter(count);
				for (Pet kind : server.world.tavern) {
					if (hall == 0 && kind.floor == floor) {
						p.enter(kind.needLevel);
						p.enter(kind.name);
						p.enter(kind.icon);
						p.enter(kind.id);
					}
				}
			}
		}
		p.enter((byte) r.pets.size());
		if (!r.pets.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (Pet pet : r.pets) {
				ids.append(ids.length() > 0 ? ";" : "").append(pet.id);
			}
			p.enter(ids.toString());
		}
		return p;
	}

	/** Whether the role has the reputation of every pet of the floor. */
	private boolean floorOpen(Role r, int floor) {
		for (Pet kind : server.world.tavern) {
			if (kind.floor == floor && r.shengwang < kind.shengwang) {
				return false;
			}
		}
		return true;
	}

	private Pet tavernPet(int id) {
		for (Pet kind : server.world.tavern) {
			if (kind.id == id) {
				return kind;
			}
		}
		return null;
	}

	/**
	 * A tavern pet's stats and price; the role's own pet of that kind gives its stage in place of
	 * the level asked for.
	 */
	private Packet kind(Role r, int id) {
		Pet kind = tavernPet(id);
		Pet own = owned(r, id);
		if (kind == null) {
			GameServer.log("no tavern pet " + id);
			kind = server.world.tavern.get(0);
		}
		Packet p = new Packet(8);
		p.enter(own != null ? own.hp() : kind.baseHp);
		for (int i = 0; i < 4; i++) {
			p.enter(own != null ? own.base[i] + own.trained[i] : kind.base[i]);
		}
		p.enter(kind.shengwang);
		p.enter(kind.copper);
		p.enter(kind.gold);
		p.enter(kind.name);
		p.enter(kind.icon);
		if (own != null) {
			p.enter(Pet.STAGES[own.stage]);
		} else {
			p.enter(kind.needLevel);
		}
		p.enter(kind.skills[Pet.WEAPON]);
		p.enter(kind.skills[Pet.ARMOUR]);
		return p;
	}

	private Packet recruit(Session s, Role r, int id) {
		Pet kind = tavernPet(id);
		String error = null;
		if (kind == null) {
			error = "There is no such pet";
		} else if (owned(r, id) != null) {
			error = "You have already recruited " + kind.name;
		} else if (r.level < kind.needLevel) {
			error = "Reach level " + kind.needLevel + " to recruit " + kind.name;
		} else if (r.shengwang < kind.shengwang) {
			error = kind.name + " asks for " + kind.shengwang + " reputation";
		} else if (r.copper < kind.copper) {
			error = kind.name + " costs " + kind.copper + " copper";
		} else if (r.gold < kind.gold) {
			error = kind.name + " costs " + kind.gold + " gold";
		}
		if (error != null) {
			return message(6, 1, error);
		}
		r.copper -= kind.copper;
		r.gold -= kind.gold;
		r.pets.add(kind.recruit());
		if (r.pets.size() == 1) {
			r.equip[4] = kind.icon;
		}
		pushWealth(s, r);
		return message(6, 0, kind.name + " joins you");
	}

	/**
	 * The role's pet as PetHandler.resPetMainDetailResult reads it.
	 */
	private Packet detail(Role r, Pet pet) {
		Packet p = new Packet(22);
		p.enter(Pet.STAGES[pet.stage]);
		p.enter(pet.hp());
		for (int i = 0; i < 4; i++) {
			p.enter(pet.base[i] + pet.trained[i]);
		}
		for (int i = 0; i < 4; i++) {
			p.enter(pet.trained[i]);
		}
		p.enter(Pet.LIMIT);
		p.enter(pet.name);
		p.enter(pet.icon);
		for (int gear = 0; gear < 2; gear++) {
			p.enter(gearId(pet, gear));
			p.enter(SKILL_ICONS[gear]);
		}
		for (int gear = 0; gear < 2; gear++) {
			p.enter(pet.gearOpen(gear));
			if (!pet.gearOpen(gear)) {
				p.enter("Opens at the " + Pet.STAGES[1] + " stage");
				continue;
			}
			int level = pet.gearLevel[gear];
			p.enter(2 * level); // crit or armour
			p.enter((gear == Pet.WEAPON ? 15 : 12) * level); // attack or defense
			p.enter(level);
			p.enter(pet.gearNeed(gear));
			p.enter(pet.gearExp[gear]);
			p.enter(pet.gearCost(gear));
			p.enter(pet.gearLeft[gear]);
			for (int i = 0; i < SKILL_LEVELS.length; i++) {
				p.enter(pet.skills[gear] + " " + (i + 1) + ": +" + 5 * (i + 1) + "%");
			}
			p.enter(pet.gearLeft[gear] / 3);
			p.enter(UPGRADE3_GOLD);
			p.enter((byte) (level >= SKILL_LEVELS[0] ? 1 : 0)); // awakened
		}
		p.enter(TRAIN_COPPER);
		p.enter(TRAIN_GOLD);
		p.enter(pet.id);
		p.enter((byte) (r.pets.size() > 1 ? 0 : 1)); // another pet can take its training
		p.enter((byte) (pet.pending != null ? 0 : 1));
		if (pet.pending != null) {
			for (int delta : pet.pending) {
				p.enter(delta);
			}
		}
		return p;
	}

	private static int gearId(Pet pet, int gear) {
		return pet.id * 10 + gear + 1;
	}

	/**
	 * A training roll, kept until it is saved or discarded: copper rolls -1 to 3 a stat, gold 1 to
	 * 5, and no stat goes past the limit. A role without the money gets a roll of nothing.
	 */
	private Packet train(Session s, Role r, Pet pet, boolean gold) {
		Packet p = new Packet(4);
		int[] deltas = new int[4];
		if (gold ? r.gold >= TRAIN_GOLD : r.copper >= TRAIN_COPPER) {
			if (gold) {
				r.gold -= TRAIN_GOLD;
			} else {
				r.copper -= TRAIN_COPPER;
			}
			int sum = 0;
			for (int i = 0; i < 4; i++) {
				int roll = gold ? 1 + random.nextInt(5) : random.nextInt(5) - 1;
				deltas[i] = Math.max(-pet.trained[i], Math.min(Pet.LIMIT - pet.trained[i], roll));
				sum += deltas[i];
			}
			for (int i = 0; i < 4 && sum <= 0; i++) {
				if (pet.trained[i] + deltas[i] < Pet.LIMIT) {
					deltas[i]++; // each roll gains at least a point while a stat is below the limit
					sum++;
				}
			}
			pet.pending = deltas;
			pushWealth(s, r);
		}
		for (int t : pet.trained) {
			p.enter(t);
		}
		for (int delta : deltas) {
			p.enter(delta);
		}
		p.enter(Pet.LIMIT);
		return p;
	}

	/**
	 * Saves (or discards) the pending roll; answers the stats and their values before training.
	 */
	private Packet save(Pet pet, boolean keep) {
		if (keep && pet.pending != null) {
			for (int i = 0; i < 4; i++) {
				pet.trained[i] += pet.pending[i];
			}
		}
		pet.pending = null;
		Packet p = new Packet(38);
		for (int i = 0; i < 4; i++) {
			p.enter(pet.base[i] + pet.trained[i]);
		}
		for (int b : pet.base) {
			p.enter(b);
		}
		return p;
	}

	private Packet feedView(Role r, Pet pet) {
		Packet p = new Packet(32);
		p.enter((byte) (pet.topStage() ? 1 : 0));
		p.enter(pet.hp());
		p.enter(Pet.STAGES[pet.stage]);
		p.enter(pet.topStage() ? "" : Pet.STAGES[pet.stage + 1]);
		p.enter(pet.topStage() ? 0 : pet.hpAdd());
		p.enter(pet.topStage() ? 0 : pet.feedCost());
		p.enter(r.shenshi);
		return p;
	}

	/** Feeds spirit stones to the pet: the next stage and its HP. */
	private Packet feed(Session s, Role r, Pet pet) {
		if (pet.topStage()) {
			return message(34, 1, pet.name + " is at the top stage");
		}
		if (r.shenshi < pet.feedCost()) {
			return message(34, 1, "Feeding takes " + pet.feedCost() + " spirit stones");
		}
		r.shenshi -= pet.feedCost();
		pet.stage++;
		pushWealth(s, r);
		Packet p = new Packet(34);
		p.enter(Pet.STAGES[pet.stage]);
		p.enter(pet.hp());
		return p;
	}

	/**
	 * What the fighting pet can pass on: its stats before training and its training.
	 */
	private Packet inheritView(Role r, Pet pet) {
		if (r.pets.size() < 2) {
			return message(24, 1, "Recruit a second pet to take the training");
		}
		if (!pet.isTrained()) {
			return message(24, 1, pet.name + " has no training to pass on");
		}
		Packet p = new Packet(24);
		p.enter(Pet.STAGES[pet.stage]);
		p.enter(pet.name);
		for (int b : pet.base) {
			p.enter(b);
		}
		for (int t : pet.trained) {
			p.enter(t);
		}
		p.enter(INHERIT_GOLD);
		p.enter(pet.icon);
		return p;
	}

	/** Training that the target keeps: the larger of its own and what it is given. */
	private static int inherited(Pet from, Pet to, int i, boolean gold) {
		return Math.max(to.trained[i], gold ? from.trained[i] : from.trained[i] / 2);
	}

	/**
	 * The target's training after a free and after a gold inheritance, and its stats before
	 * training.
	 */
	private Packet inheritTarget(Pet pet, Pet target) {
		if (target == null) {
			target = pet;
		}
		Packet p = new Packet(40);
		p.enter(target.name);
		p.enter(target.icon);
		for (int i = 0; i < 4; i++) {
			p.enter(inherited(pet, target, i, false));
		}
		for (int b : target.base) {
			p.enter(b);
		}
		for (int i = 0; i < 4; i++) {
			p.enter(inherited(pet, target, i, true));
		}
		p.enter(Pet.STAGES[target.stage]);
		p.enter(Pet.STAGES[target.stage]);
		return p;
	}

	/**
	 * Passes the fighting pet's training on to the target (half of it, or for gold all of it); the
	 * fighting pet's training is reset.
	 */
	private Packet inherit(Session s, Role r, Pet pet, boolean gold, Pet target) {
		if (target == null || target == pet) {
			return message(16, 1, "Choose another of your pets");
		}
		if (!pet.isTrained()) {
			return message(16, 1, pet.name + " has no training to pass on");
		}
		if (gold && r.gold < INHERIT_GOLD) {
			return message(16, 1, "A gold inheritance costs " + INHERIT_GOLD + " gold");
		}
		for (int i = 0; i < 4; i++) {
			target.trained[i] = inherited(pet, target, i, gold);
			pet.trained[i] = 0;
		}
		pet.pending = null;
		if (gold) {
			r.gold -= INHERIT_GOLD;
			pushWealth(s, r);
		}
		return message(16, 0, target.name + " takes on the training of " + pet.name);
	}

	/**
	 * The role's pets; with option 1 each says whether it can take the fighting pet's training.
	 */
	private Packet switchList(Role r, int option) {
		Packet p = new Packet(18);
		p.setOption(option);
		p.enter(r.pets.size());
		for (Pet pet : r.pets) {
			p.enter(pet.name);
			p.enter(pet.stage + 1);
			p.enter(pet.id);
			p.enter(pet.icon);
			if (option == 1) {
				p.enter((byte) (pet == r.pets.get(0) ? 1 : 0));
			}
		}
		return p;
	}

	/**
	 * Raises the fighting pet's weapon or armour: one upgrade for spirit stones, or three for
	 * gold.
	 */
	private Packet upgrade(Session s, Role r, Pet pet, boolean three, int id) {
		int gear = id == gearId(pet, Pet.ARMOUR) ? Pet.ARMOUR : Pet.WEAPON;
		int times = three ? 3 : 1;
		int cost = three ? UPGRADE3_GOLD : pet.gearCost(gear);
		if (id != gearId(pet, gear) || !pet.gearOpen(gear)) {
			return message(2, 1, "This gear is not open yet");
		}
		if (pet.gearLeft[gear] < times) {
			return message(2, 1, "No upgrades left today");
		}
		if (three ? r.gold < cost : r.shenshi < cost) {
			return message(2, 1, "The upgrade takes " + cost + (three ? " gold" : " spirit stones"));
		}
		if (three) {
			r.gold -= cost;
		} else {
			r.shenshi -= cost;
		}
		pet.gearLeft[gear] -= times;
		pet.gearExp[gear] += times * UPGRADE_EXP;
		int before = pet.gearLevel[gear];
		while (pet.gearExp[gear] >= pet.gearNeed(gear)) {
			pet.gearExp[gear] -= pet.gearNeed(gear);
			pet.gearLevel[gear]++;
		}
		pushWealth(s, r);
		int level = pet.gearLevel[gear];
		Packet p = new Packet(2);
		p.enter(level);
		p.enter(2 * level);
		p.enter((gear == Pet.WEAPON ? 15 : 12) * level);
		p.enter(times * UPGRADE_EXP);
		p.enter(three ? 0 : cost);
		p.enter(pet.gearNeed(gear) - pet.gearExp[gear]);
		p.enter(pet.gearLeft[gear]);
		p.enter(Pet.UPGRADES);
		p.enter(three ? cost : 0);
		p.enter(level > before ? (gear == Pet.WEAPON ? "Weapon" : "Armour") + " reaches level " + level
				: "+" + times * UPGRADE_EXP + " experience");
		return p;
	}
}
