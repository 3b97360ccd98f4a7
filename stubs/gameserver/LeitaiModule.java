package gameserver;

import com.qq.engine.net.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the leitai, the challenge ladder of the
 * client's xyj.net.handler.BattleHandler (module 5, types 97 to 106). Every role holds a place on
 * the world's ladder (World.ladder, the best first; a role takes the last place when it first
 * comes). It challenges the roles just above it a few times a day, which starts a battle: a won
 * challenge swaps the two roles' places and adds to the winner's wins in a row, and both keep a
 * record of it. It buys more challenges for gold, and takes the reward of its place once a day.
 */
class LeitaiModule implements GameServer.Module {

	static final int MODULE = 5;
	/** The battle mode of a challenge (the client's WaitBattleView.MODE_CHELLANGE) and its map, the arena's (maps 1 and 2 are the newhand's). */
	static final byte MODE_CHALLENGE = 4;
	static final short MAP = RoomModule.ARENA_MAP;
	/** Free challenges a day, the roles above that a role may challenge, the gold of one more challenge. */
	static final int CHALLENGES = 5, OPPONENTS = 5, PRICE = 10;
	/** Seconds between two rewards of a place. */
	static final int AWARD_PERIOD = 86400;
	/** Roles on the rankings, and the records a role keeps (the two that the view's box holds). */
	static final int RANKS = 20, RECORDS = 2;

	/** What the stand-in keeps of a role's leitai: challenges left on day, wins in a row, when its next reward is due, its records. */
	static class Keep {
		int challenges = CHALLENGES;
		long day;
		short streak;
		long awardAt;
		/** The last challenges, the newest first. */
		final ArrayList<Record> records = new ArrayList<Record>();
	}

	/** A challenge as a role's record shows it: what came of it, when, and whether the role won. */
	static class Record {
		final String text, time;
		final boolean win;

		Record(String text, boolean win) {
			this.text = text;
			this.win = win;
			time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
		}
	}

	private final GameServer server;
	private final World world;
	private final HashMap<Role, Keep> keeps = new HashMap<Role, Keep>();

	LeitaiModule(GameServer server) {
		this.server = server;
		world = server.world;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != MODULE) {
			return false;
		}
		Keep k = keep(r);
		Packet p;
		switch (in.getType()) {
		case 97: // reqChallengeDatas -> ChallengeDatas.parse
			p = datas(r, k);
			break;
		case 99: // reqChallengeRole -> resChanllengerRole, then the battle
			challenge(s, in, r, k);
			return true;
		case 101: // reqChallenageRanks -> resChallenageRanks
			p = ranks();
			break;
		case 103: // reqBuyChallengeCount -> resBuyChallengeCount
			p = buy(s, r, k, in.getOption());
			break;
		case 105: // reqAwardChallenge -> resAwardChallenge
			p = award(s, r, k);
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	/**
	 * The role's keep, with its place on the ladder and the day's challenges renewed.
	 */
	private Keep keep(Role r) {
		if (!world.ladder.contains(r)) {
			world.ladder.add(r);
		}
		Keep k = keeps.get(r);
		if (k == null) {
			k = new Keep();
			keeps.put(r, k);
		}
		long today = System.currentTimeMillis() / 86400000L;
		if (k.day != today) {
			k.day = today;
			k.challenges = CHALLENGES;
		}
		return k;
	}

	/** The roles that the role may challenge: the OPPONENTS just above it. */
	private List<Role> opponents(Role r) {
		int place = world.ladder.indexOf(r);
		return world.ladder.subList(Math.max(0, place - OPPONENTS), place);
	}

	/** Reputation and copper of the reward of a place (from 1). */
	private static int[] reward(int rank) {
		return new int[] { Math.max(10, 110 - 10 * rank), Math.max(500, 5500 - 500 * rank) };
	}

	/**
	 * The role's place, wins in a row, challenges left, its reward and the seconds until it is
	 * due, its opponents (id, name, gender, level, place) and its records.
	 */
	private Packet datas(Role r, Keep k) {
		int rank = world.ladder.indexOf(r) + 1;
		int[] reward = reward(rank);
		Packet p = new Packet(98);
		p.enter(rank);
		p.enter(k.streak);
		p.enter((short) k.challenges);
		p.enter(reward[1]);
		p.enter((short) reward[0]);
		p.enter((int) Math.max(0, (k.awardAt - System.currentTimeMillis() + 999) / 1000));
		List<Role> opponents = opponents(r);
		p.enter((byte) opponents.size());
		for (Role o : opponents) {
			p.enter(o.id);
			p.enter(o.name);
			p.enter(o.gender);
			p.enter(o.level);
			p.enter(world.ladder.indexOf(o) + 1);
		}
		p.enter((byte) k.records.size());
		for (Record rec : k.records) {
			p.enter(rec.text);
			p.enter(rec.time);
			p.enter(rec.win);
		}
		return p;
	}

	/**
	 * Challenges the role of the id: one of those above, with a challenge left. Refused with
	 * option 1 (the client asks for the ladder again) when the role is not above any more, with
	 * option 2 when no challenge is left, with option 3 while the role wears no weapon (a battle
	 * needs one in hand).
	 */
	private void challenge(Session s, Packet in, Role r, Keep k) {
		Role o = server.roles.get(in.decodeInt());
		Packet p = new Packet(100);
		if (o == null || !opponents(r).contains(o)) {
			p.setOption(1);
			p.enter("You can only challenge the roles just above you.");
		} else if (k.challenges <= 0) {
			p.setOption(2);
			p.enter("No challenges left today.");
		} else if (r.worn[Item.WEAPON] == null) {
			p.setOption(3);
			p.enter("Equip a weapon to challenge.");
		} else {
			k.challenges--;
			p.enter("");
		}
		s.send(in, p);
		if (p.getOption() == 0) {
			server.battle.start(s, Arrays.asList(r), Arrays.asList(o), MODE_CHALLENGE, MAP, (win, left) -> ended(r, o, win));
		}
	}

	/**
	 * The end of a challenge (a left one is lost): the winner's wins in a row grow, the loser's
	 * end; a challenger who won takes the place of the one above, who takes its place.
	 */
	private void ended(Role r, Role o, boolean win) {
		Keep k = keep(r);
		int place = world.ladder.indexOf(r), above = world.ladder.indexOf(o);
		if (win && above < place) {
			Collections.swap(world.ladder, place, above);
		}
		k.streak = (short) (win ? k.streak + 1 : 0);
		record(k, new Record(win ? "You beat " + o.name + " and took place " + (above + 1) + "." : "You lost to " + o.name + ".", win));
		record(keep(o), new Record(r.name + (win ? " beat you and took your place." : " challenged you and lost."), !win));
		GameServer.log("leitai: " + r.name + (win ? " beats " : " loses to ") + o.name);
	}

	private static void record(Keep k, Record rec) {
		k.records.add(0, rec);
		if (k.records.size() > RECORDS) {
			k.records.remove(RECORDS);
		}
	}

	/** The ladder's first RANKS: id, name, level and fighting; the count is the option. */
	private Packet ranks() {
		ArrayList<Role> top = new ArrayList<Role>(world.ladder.subList(0, Math.min(RANKS, world.ladder.size())));
		Packet p = new Packet(102);
		p.setOption(top.size());
		for (Role o : top) {
			p.enter(o.id);
			p.enter(o.name);
			p.enter(o.level);
			p.enter(o.fighting());
		}
		return p;
	}

	/**
	 * Option 0 asks the price: answered with the challenges left and the price. Option 1 buys one
	 * for the gold (option 1 and the new count), refused with option 2 when the gold is short.
	 */
	private Packet buy(Session s, Role r, Keep k, int option) {
		Packet p = new Packet(104);
		if (option == 0) {
			p.enter((short) k.challenges);
			p.enter(PRICE);
		} else if (r.gold < PRICE) {
			p.setOption(2);
			p.enter((short) k.challenges);
			p.enter("Not enough gold: " + PRICE + " needed, " + r.gold + " held.");
		} else {
			r.gold -= PRICE;
			k.challenges++;
			p.setOption(1);
			p.enter((short) k.challenges);
			p.enter("One more challenge bought for " + PRICE + " gold.");
			RoleUpdate.push(s, r, RoleUpdate.GOLD);
		}
		return p;
	}

	/**
	 * Gives the reward of the role's place when it is due (option 0 and the seconds until the
	 * next), refused with option 1 before.
	 */
	private Packet award(Session s, Role r, Keep k) {
		Packet p = new Packet(106);
		long now = System.currentTimeMillis();
		if (now < k.awardAt) {
			p.setOption(1);
			p.enter("The next reward comes in " + (k.awardAt - now + 59999) / 60000 + " minutes.");
			return p;
		}
		int[] reward = reward(world.ladder.indexOf(r) + 1);
		r.shengwang += reward[0];
		r.copper += reward[1];
		k.awardAt = now + AWARD_PERIOD * 1000L;
		p.enter("You received " + reward[0] + " reputation and " + reward[1] + " copper.");
		p.enter(AWARD_PERIOD);
		RoleUpdate.push(s, r, RoleUpdate.COPPER | RoleUpdate.PRESTIGE);
		return p;
	}
}
