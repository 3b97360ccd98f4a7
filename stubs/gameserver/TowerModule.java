package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the tower and soul refining, module 23 (the
 * client's xyj.net.handler.TowerHandler). A role climbs the world's tower stage by stage: a
 * challenge starts a battle, and a sweep, a few times a day, clears on its behalf the stages that
 * its level allows, for their awards. Its beasts unlock as it climbs; refining rolls new
 * attributes into their slots that are neither locked nor inactive, for war souls and copper (and
 * gold for each lock). Its five elements gather the beasts' attributes of their type and grow with
 * every refine.
 */
class TowerModule implements GameServer.Module {

	/**
	 * Stages on a floor; the battle mode of a tower battle (the client's WaitBattleView.MODE_TOWER)
	 * and the battle map of its first floor, one more each floor (maps 1 and 2 are the newhand's).
	 */
	static final int STAGES = 10;
	static final byte MODE_TOWER = 3;
	static final short FLOOR_MAP = 101;
	/** The art of the tower's monsters in the file store (folder 5). */
	static final String ART = "tower";
	static final int MODULE = 23;
	/** Sweeps a day; each after the first costs SWEEP_GOLD times the sweeps made. */
	static final int SWEEPS = 3, SWEEP_GOLD = 20;
	/** A refine's costs for each round (gold for each locked slot), and the rounds of a batch refine. */
	static final int REFINE_ZHANHUN = 20, REFINE_COPPER = 100, LOCK_GOLD = 10, BATCH = 3;
	/** Gold that opens a beast's next slot. */
	static final short ACTIVATE_GOLD = 50;
	/** Five-element exp that each refine round gives, and the exp of each element level. */
	static final int FIVE_EXP = 10, FIVE_LEVEL_EXP = 50;

	/** A role's tower progress, beasts and five elements (Role.tower). */
	static class Tower {
		/** The stage to challenge next, from 1: those below it are cleared. */
		short stage = 1;
		/** Sweeps made on sweepDay (days since the epoch). */
		int sweeps;
		long sweepDay;
		/** Each beast's level (0 while locked), and the type and value of its three slots: type 0 is a slot not active. */
		final byte[] levels;
		final byte[][] types;
		final int[][] values;
		/** The locks of each beast's last refine. */
		final boolean[][] locks;
		byte fiveLevel = 1;
		int fiveExp;
		/** A batch refine not saved yet: the beast, its locks and each round's (type, value) of the slots rolled. */
		int unsavedBeast = -1;
		boolean[] unsavedLocks;
		final ArrayList<int[][]> unsaved = new ArrayList<int[][]>();

		Tower(int beasts) {
			levels = new byte[beasts];
			types = new byte[beasts][3];
			values = new int[beasts][3];
			locks = new boolean[beasts][3];
		}
	}

	private final GameServer server;
	private final World world;
	private final Random random = new Random();

	TowerModule(GameServer server) {
		this.server = server;
		world = server.world;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != MODULE) {
			return false;
		}
		Tower t = tower(r);
		short level = r.level;
		Packet p;
		switch (in.getType()) {
		case 25: // reqTowerPropertyTpyes -> resTowerPropertyTpyes, read as type 32
			p = propertyTypes();
			break;
		case 1: // reqShenShouDatas -> ShenShouVos.parse
			p = beasts(t);
			break;
		case 35: // reqUnsaveJilian -> resUnsaveJilian
			p = unsaved(t);
			break;
		case 37: // reqLastestLock -> resLastestLock
			p = lastLocks(t, in.decodeByte() - 1);
			break;
		case 9: // reqJilianCost -> resJilianCost
		case 17: // reqJilian -> resJilian
			p = refine(r, t, in);
			break;
		case 33: // reqSaveProperty -> resSaveProperty
			p = save(t, in.decodeByte() - 1, in.decodeByte());
			break;
		case 19: // reqShenshouUpgrade -> resShenshouUpgrade
			p = upgrade(t, in.getOption(), in.decodeByte() - 1);
			break;
		case 23: // reqActivePro -> resActivePro
			p = activate(r, t, in.decodeByte() - 1, in.decodeByte() - 1);
			break;
		case 21: // reqTowerInLevel -> resTowerInLevel
			p = level(r, t);
			break;
		case 7: // reqTowerInPickup -> resTowerInPickup
			p = sweep(r, t);
			break;
		case 3: // reqTowerInChallenge -> resTowerInChallenge, then the battle
			challenge(s, in, t);
			return true;
		default:
			return false;
		}
		s.send(in, p);
		if (p.getOption() == 0 && (in.getType() == 17 || in.getType() == 23 || in.getType() == 7)) {
			pushWealth(s, r, r.level != level);
		}
		if (p.getOption() == 0 && in.getType() == 7) {
			s.send(in, level(r, t)); // the stage the sweep reached
		}
		return true;
	}

	private Tower tower(Role r) {
		if (r.tower == null) {
			r.tower = new Tower(world.beastUnlocks.length);
		}
		// beasts unlock as the role climbs, each with its first slot open at its lowest value
		for (int b = 0; b < r.tower.levels.length; b++) {
			if (r.tower.levels[b] == 0 && r.tower.stage - 1 >= world.beastUnlocks[b]) {
				r.tower.levels[b] = 1;
				r.tower.types[b][0] = (byte) (b % world.soulNames.length + 1);
				r.tower.values[b][0] = world.soulRanges[b % world.soulNames.length][0];
			}
		}
		return r.tower;
	}

	/**
	 * Writes an error answer: its option 1 and the message.
	 */
	private static Packet refuse(int type, String message) {
		Packet p = new Packet(type);
		p.setOption(1);
		p.enter(message);
		return p;
	}

	/** An error answer of the upgrade, whose options 0 and 1 carry its query and result. */
	private static Packet refuseUpgrade(int type, String message) {
		Packet p = refuse(type, message);
		p.setOption(2);
		return p;
	}

	private short[] range(int type, int level) {
		short[] r = world.soulRanges[type - 1];
		return new short[] { r[2 * level - 2], r[2 * level - 1] };
	}

	/** Quality 1 to 5 of a value by where it lies in its range (the client's colours). */
	private byte quality(int type, int value, int level) {
		short[] r = range(type, level);
		return (byte) Math.max(1, Math.min(5, 1 + (value - r[0]) * 5 / (r[1] - r[0] + 1)));
	}

	/** A new attribute for a beast of this level: its type and value. */
	private int[] roll(int level) {
		int type = 1 + random.nextInt(world.soulNames.length);
		short[] r = range(type, level);
		return new int[] { type, r[0] + random.nextInt(r[1] - r[0] + 1) };
	}

	/** The bonus of a five element at tier k (3 + k of its attributes gathered). */
	private int fiveBonus(int row, int k) {
		return (k + 1) * world.soulRanges[world.fiveTypes[row] - 1][1] / 2;
	}

	/** How many of its attributes the beasts hold for a five element, at most 6. */
	private int fiveCount(Tower t, int row) {
		int count = 0;
		for (byte[] slots : t.types) {
			for (byte type : slots) {
				if (type == world.fiveTypes[row]) {
					count++;
				}
			}
		}
		return Math.min(6, count);
	}

	private Packet propertyTypes() {
		Packet p = new Packet(32);
		p.enter((byte) world.soulNames.length);
		for (int i = 0; i < world.soulNames.length; i++) {
			p.enter((byte) (i + 1));
			p.enter(world.soulNames[i]);
			for (short v : world.soulRanges[i]) {
				p.enter(v);
			}
		}
		// FiveVos.parseFiveData: each element's type and its four tiers of one bonus
		p.enter((byte) world.fiveTypes.length);
		for (int row = 0; row < world.fiveTypes.length; row++) {
			p.enter(world.fiveTypes[row]);
			for (int k = 0; k < 4; k++) {
				p.enter((byte) 1);
				p.enter(world.fiveTypes[row]);
				p.enter(fiveBonus(row, k));
			}
		}
		p.enter(ACTIVATE_GOLD);
		return p;
	}

	private Packet beasts(Tower t) {
		Packet p = new Packet(2);
		p.enter((short) (t.stage - 1));
		p.enter((byte) t.levels.length);
		for (int b = 0; b < t.levels.length; b++) {
			writeBeast(p, t, b);
		}
		// FiveVos.parse: level and exp, the bonuses in force, then each element
		p.enter(t.fiveLevel);
		p.enter(t.fiveExp);
		p.enter(FIVE_LEVEL_EXP * t.fiveLevel);
		ArrayList<int[]> bonuses = new ArrayList<int[]>();
		for (int row = 0; row < world.fiveTypes.length; row++) {
			if (t.fiveLevel >= world.fiveUnlocks[row] && fiveCount(t, row) >= 3) {
				bonuses.add(new int[] { world.fiveTypes[row], fiveBonus(row, fiveCount(t, row) - 3) });
			}
		}
		p.enter((byte) bonuses.size());
		for (int[] bonus : bonuses) {
			p.enter((byte) bonus[0]);
			p.enter(bonus[1]);
		}
		p.enter((byte) world.fiveTypes.length);
		for (int row = 0; row < world.fiveTypes.length; row++) {
			p.enter(world.fiveUnlocks[row]);
			if (t.fiveLevel >= world.fiveUnlocks[row]) {
				p.enter((byte) fiveCount(t, row));
			}
		}
		return p;
	}

	/** The tower level that unlocks a beast, or its next level. */
	private int nextUnlock(Tower t, int b) {
		return world.beastUnlocks[b] + 20 * t.levels[b];
	}

	/** Writes what a ShenShouVo reads: the beast's level, its next unlock and its three slots. */
	private void writeBeast(Packet p, Tower t, int b) {
		p.enter(t.levels[b]);
		p.enter((short) nextUnlock(t, b));
		p.enter((byte) 3);
		for (int i = 0; i < 3; i++) {
			p.enter(t.types[b][i] != 0);
			if (t.types[b][i] != 0) {
				p.enter(t.types[b][i]);
				p.enter(t.values[b][i]);
				p.enter(quality(t.types[b][i], t.values[b][i], t.levels[b]));
			}
		}
	}

	/**
	 * Asks (option 0) or raises (option 1) a beast's level, which its tower level allows; its
	 * attributes keep their values.
	 */
	private Packet upgrade(Tower t, int option, int b) {
		if (b < 0 || b >= t.levels.length || t.levels[b] == 0) {
			return refuseUpgrade(20, "This beast is still locked.");
		} else if (t.levels[b] >= 3) {
			return refuseUpgrade(20, "This beast is at its highest level.");
		} else if (t.stage - 1 < nextUnlock(t, b)) {
			return refuseUpgrade(20, "Clear tower floor " + ((nextUnlock(t, b) - 1) / STAGES + 1) + " to upgrade it.");
		}
		Packet p = new Packet(20);
		if (option == 0) {
			p.enter("Raise this beast to level " + (t.levels[b] + 1) + "?");
			return p;
		}
		t.levels[b]++;
		p.setOption(1);
		writeBeast(p, t, b);
		return p;
	}

	private Packet unsaved(Tower t) {
		Packet p = new Packet(36);
		if (t.unsavedBeast < 0) {
			p.setOption(1);
			return p;
		}
		p.enter((byte) t.unsaved.size());
		p.enter((byte) (t.unsavedBeast + 1));
		for (int i = 0; i < 3; i++) {
			p.enter(t.types[t.unsavedBeast][i] != 0 && !t.unsavedLocks[i]); // rolled
		}
		for (int[][] round : t.unsaved) {
			writeRolled(p, round, t.levels[t.unsavedBeast]);
		}
		return p;
	}

	private void writeRolled(Packet p, int[][] round, int level) {
		for (int[] pro : round) {
			p.enter((byte) pro[0]);
			p.enter(pro[1]);
			p.enter(quality(pro[0], pro[1], level));
		}
	}

	private Packet lastLocks(Tower t, int b) {
		Packet p = new Packet(38);
		if (b < 0 || b >= t.levels.length) {
			p.setOption(1);
			return p;
		}
		for (boolean lock : t.locks[b]) {
			p.enter(lock);
		}
		return p;
	}

	/**
	 * Answers a refine's cost (type 9) or the refine itself (type 17), which takes the cost and
	 * rolls each round; a single round is saved at once, a batch waits for its save.
	 */
	private Packet refine(Role r, Tower t, Packet in) {
		int answer = in.getType() == 9 ? 16 : 18;
		int rounds = in.decodeBoolean() ? BATCH : 1;
		int b = in.decodeByte() - 1;
		boolean[] locks = { in.decodeBoolean(), in.decodeBoolean(), in.decodeBoolean() };
		if (b < 0 || b >= t.levels.length || t.levels[b] == 0) {
			return refuse(answer, "This beast is still locked.");
		}
		int rolled = 0, locked = 0;
		for (int i = 0; i < 3; i++) {
			if (t.types[b][i] != 0) {
				if (locks[i]) {
					locked++;
				} else {
					rolled++;
				}
			}
		}
		int zhanhun = REFINE_ZHANHUN * rounds, copper = REFINE_COPPER * rounds, gold = LOCK_GOLD * locked * rounds;
		Packet p = new Packet(answer);
		if (answer == 16) {
			p.enter(zhanhun);
			p.enter(copper);
			p.enter(gold);
			return p;
		}
		if (rolled == 0) {
			return refuse(answer, "At least one attribute must stay unlocked.");
		} else if (r.zhanhun < zhanhun) {
			return refuse(answer, ServicesModule.lines("Not enough war souls: " + zhanhun + " needed, " + r.zhanhun + " held."));
		} else if (r.copper < copper) {
			return refuse(answer, "Not enough copper: " + copper + " needed.");
		} else if (r.gold < gold) {
			return refuse(answer, "Not enough gold: " + gold + " needed.");
		}
		r.zhanhun -= zhanhun;
		r.copper -= copper;
		r.gold -= gold;
		t.locks[b] = locks;
		t.fiveExp += FIVE_EXP * rounds;
		while (t.fiveExp >= FIVE_LEVEL_EXP * t.fiveLevel) {
			t.fiveExp -= FIVE_LEVEL_EXP * t.fiveLevel;
			t.fiveLevel++;
		}
		ArrayList<int[][]> results = new ArrayList<int[][]>();
		int best = 0, bestSum = -1;
		for (int n = 0; n < rounds; n++) {
			int[][] round = new int[rolled][];
			int sum = 0;
			for (int i = 0; i < rolled; i++) {
				round[i] = roll(t.levels[b]);
				sum += quality(round[i][0], round[i][1], t.levels[b]);
			}
			if (sum > bestSum) {
				best = n;
				bestSum = sum;
			}
			results.add(round);
		}
		p.enter((byte) rounds);
		for (int[][] round : results) {
			p.enter((byte) round.length);
			writeRolled(p, round, t.levels[b]);
		}
		// the best round is selected; a golden (quality 4 or more) attribute in it is named
		byte golden = -1;
		for (int i = 0; i < rolled; i++) {
			int[] pro = results.get(best)[i];
			if (quality(pro[0], pro[1], t.levels[b]) >= 4 && (golden < 0 || pro[1] > results.get(best)[golden][1])) {
				golden = (byte) i;
			}
		}
		p.enter((byte) best);
		p.enter(golden > -1);
		p.enter(golden);
		if (rounds == 1) {
			apply(t, b, locks, results.get(0));
		} else {
			t.unsavedBeast = b;
			t.unsavedLocks = locks;
			t.unsaved.clear();
			t.unsaved.addAll(results);
		}
		return p;
	}

	/** Puts a round's attributes into the beast's active slots that the locks leave open. */
	private static void apply(Tower t, int b, boolean[] locks, int[][] round) {
		int k = 0;
		for (int i = 0; i < 3; i++) {
			if (t.types[b][i] != 0 && !locks[i]) {
				t.types[b][i] = (byte) round[k][0];
				t.values[b][i] = round[k][1];
				k++;
			}
		}
	}

	private Packet save(Tower t, int b, int index) {
		Packet p = new Packet(34);
		if (b != t.unsavedBeast || index < 0 || index >= t.unsaved.size()) {
			p.setOption(1);
			return p;
		}
		apply(t, b, t.unsavedLocks, t.unsaved.get(index));
		t.unsavedBeast = -1;
		t.unsaved.clear();
		return p;
	}

	/**
	 * Opens a beast's next slot for gold, with a new attribute.
	 */
	private Packet activate(Role r, Tower t, int b, int slot) {
		if (b < 0 || b >= t.levels.length || t.levels[b] == 0 || slot < 0 || slot > 2) {
			return refuse(24, "This beast is still locked.");
		} else if (t.types[b][slot] != 0 || (slot > 0 && t.types[b][slot - 1] == 0)) {
			return refuse(24, "Open the attributes in turn.");
		} else if (r.gold < ACTIVATE_GOLD) {
			return refuse(24, "Not enough gold: " + ACTIVATE_GOLD + " needed.");
		}
		r.gold -= ACTIVATE_GOLD;
		int[] pro = roll(t.levels[b]);
		t.types[b][slot] = (byte) pro[0];
		t.values[b][slot] = pro[1];
		Packet p = new Packet(24);
		writeRolled(p, new int[][] { pro }, t.levels[b]);
		return p;
	}

	/** Writes a TowerInPickupVo: the stage and its awards (exp, war souls, copper, and spirit stones on a floor's last stage). */
	private void writeStage(Packet p, int stage) {
		p.enter((short) stage);
		p.enter(20 * stage);
		p.enter(10 + 2 * stage);
		p.enter(50 * stage);
		p.enter(stage % STAGES == 0);
		if (stage % STAGES == 0) {
			p.enter(stage / STAGES);
		}
	}

	private int stages() {
		return world.floorMonsters.length * STAGES;
	}

	/** The level that a stage asks of its challenger. */
	private short stageLevel(int stage) {
		return (short) (world.floorLevels[(stage - 1) / STAGES] + (stage - 1) % STAGES / 3);
	}

	/** Starts a new day's sweeps. */
	private static void newDay(Tower t) {
		long today = System.currentTimeMillis() / 86400000L;
		if (t.sweepDay != today) {
			t.sweepDay = today;
			t.sweeps = 0;
		}
	}

	/** Writes the sweeps left today and, if any, the next one's gold. */
	private static void writeSweeps(Packet p, Tower t) {
		newDay(t);
		p.enter((byte) (SWEEPS - t.sweeps));
		if (t.sweeps < SWEEPS) {
			p.enter(SWEEP_GOLD * t.sweeps);
		}
	}

	private Packet level(Role r, Tower t) {
		Packet p = new Packet(22);
		if (t.stage > stages()) {
			p.setOption(2); // the whole tower is cleared
			writeSweeps(p, t);
			return p;
		}
		p.enter(world.floorMonsters[(t.stage - 1) / STAGES]);
		writeStage(p, t.stage);
		writeSweeps(p, t);
		p.enter(stageLevel(t.stage));
		return p;
	}

	/**
	 * Sweeps the tower on the role's behalf from its stage up: each stage whose level the role has
	 * is cleared and gives its awards (which may raise the role's level); the first stage that asks
	 * for more ends the sweep.
	 */
	private Packet sweep(Role r, Tower t) {
		newDay(t);
		int gold = SWEEP_GOLD * t.sweeps;
		if (t.stage > stages()) {
			return refuse(8, "You have cleared the whole tower.");
		} else if (r.level < stageLevel(t.stage)) {
			return refuse(8, "Reach level " + stageLevel(t.stage) + " to sweep this stage.");
		} else if (t.sweeps >= SWEEPS) {
			return refuse(8, "You have no sweeps left today.");
		} else if (r.gold < gold) {
			return refuse(8, "Not enough gold: " + gold + " needed.");
		}
		r.gold -= gold;
		t.sweeps++;
		int from = t.stage;
		for (; t.stage <= stages() && r.level >= stageLevel(t.stage); t.stage++) {
			pay(r, t.stage);
		}
		Packet p = new Packet(8);
		p.enter((short) (t.stage - from));
		for (int stage = from; stage < t.stage; stage++) {
			writeStage(p, stage);
		}
		writeSweeps(p, t);
		return p;
	}

	/** Gives the role a cleared stage's awards (writeStage), which may raise its level. */
	private static void pay(Role r, int stage) {
		r.exp += 20 * stage;
		r.zhanhun += 10 + 2 * stage;
		r.copper += 50 * stage;
		r.shenshi += stage % STAGES == 0 ? stage / STAGES : 0;
		while (r.exp >= r.maxExp()) {
			r.exp -= r.maxExp();
			r.level++;
		}
	}

	/**
	 * Answers a challenge of the role's stage with a tip, then starts its battle against the
	 * floor's monster; a role below the stage's level, past the top or with no weapon in hand (a
	 * battle needs one, as the leitai's) is refused with the tip alone. A won battle
	 * clears the stage and gives its awards, as a sweep does.
	 */
	private void challenge(Session s, Packet in, Tower t) {
		Role r = s.role;
		Packet p = new Packet(4);
		if (t.stage > stages()) {
			p.enter("You have cleared the whole tower.");
			s.send(in, p);
			return;
		}
		int floor = (t.stage - 1) / STAGES;
		if (r.level < stageLevel(t.stage)) {
			p.enter("Reach level " + stageLevel(t.stage) + " to challenge this stage.");
			s.send(in, p);
			return;
		}
		if (r.worn[Item.WEAPON] == null) {
			p.enter("Equip a weapon to challenge.");
			s.send(in, p);
			return;
		}
		// a monster (not a role): the loading screen puts it on the tower's side, not the player's
		Role monster = new BattleModule.Monster(-t.stage, world.floorMonsters[floor], stageLevel(t.stage), ART, false);
		// two lines (the client's /m), so that the message's box does not break a word
		p.enter("Floor " + (floor + 1) + ", stage " + ((t.stage - 1) % STAGES + 1) + ":/m" + monster.name + " awaits.");
		s.send(in, p);
		short level = r.level;
		server.battle.start(s, Arrays.asList(r), Arrays.asList(monster), MODE_TOWER, (short) (FLOOR_MAP + floor), (win, left) -> {
			if (win) {
				pay(r, t.stage++);
				pushWealth(s, r, r.level != level);
			}
		});
	}

	/**
	 * Pushes the role's exp and wealth to its client, and what its level changes when it changed
	 * (the client shows a level-up for the level's bit).
	 */
	private static void pushWealth(Session s, Role r, boolean levelled) {
		RoleUpdate.push(s, r, (levelled ? RoleUpdate.LEVEL_UP : 0) | RoleUpdate.EXP | RoleUpdate.COPPER | RoleUpdate.GOLD
				| RoleUpdate.SHENSHI | RoleUpdate.ZHANHUN);
	}
}
