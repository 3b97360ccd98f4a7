package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the knockout contest of the client's
 * xyj.net.handler.PodiumHandler (module 18, types 145 to 157). Two brackets of sixteen, heaven
 * (from TIER_LEVEL) and earth, take the world's roles and each role that enters the game before
 * the first round; a role that enters while it is in the contest is told when its next round
 * begins (18/157), and reminded every NOTICE_PERIOD seconds within READY_BEFORE of its round while
 * it is not ready. The contest opens as the first role enters when the system property
 * gameserver.contest is set: its first round begins that many seconds later, each next one
 * ROUND_GAP after the round before; a round also begins as soon as every entrant of it who plays
 * is ready. Then each match of the round is
 * played, best of three: between roles that nobody plays the stronger wins, an entrant who plays
 * and is ready starts a battle, and one who plays and is not ready loses. Each battle is a game of
 * the match, won by the battle's winner; the next game begins when the entrant is back at the
 * table after the battle, and one who leaves a battle loses the match. The round ends with its
 * last match. Roles back an entrant of the coming round
 * with copper and win twice their stake when it wins.
 */
class CompetitionModule implements GameServer.Module {

	static final int MODULE = 18;
	/**
	 * The battle mode of a contest match for BattleModule.start, one of its own: the client enters
	 * the battle as WaitBattleView.MODE_32KO (2), which BattleModule takes for a dungeon room's.
	 * Its map is the arena's (maps 1 and 2 are the newhand's).
	 */
	static final byte MODE_32KO = 32;
	static final short MAP = RoomModule.ARENA_MAP;
	/** Leaves of a bracket, its rounds, the level from which a role plays in heaven. */
	static final int LEAVES = 16, ROUNDS = 4, TIER_LEVEL = 20;
	/** Games a match lasts at most, and the wins that decide it. */
	static final int GAMES = 3, WINS = 2;
	/** Seconds from one round to the next, and before a round from which one gets ready. */
	static final int ROUND_GAP = 240, READY_BEFORE = 300;
	/** Seconds between two notices to an entrant who is not ready. */
	static final int NOTICE_PERIOD = 10;
	/** Copper of a stake (one unit of ten thousand, as the client shows it). */
	static final int STAKE = 10000;

	/** A role's stake on an entrant of a round. */
	static class Bet {
		final int bracket, round;
		final Role on;
		/** 0 while the match is to be played, 1 won, 2 lost (the client's compet_succeed_fail). */
		byte result;

		Bet(int bracket, int round, Role on) {
			this.bracket = bracket;
			this.round = round;
			this.on = on;
		}
	}

	private final GameServer server;
	/** Each bracket's nodes: nodes[b][d][i] is the role at node (d, i), the leaves at depth 0, the match winners above. */
	private final Role[][][] nodes = new Role[2][ROUNDS + 1][];
	/** The winner of each game of a match, by bracket and depth * 10 + index; 0 for a game under way. */
	private final HashMap<Integer, ArrayList<Integer>> games = new HashMap<Integer, ArrayList<Integer>>();
	private final HashSet<Role> ready = new HashSet<Role>();
	private final LinkedHashMap<Role, ArrayList<Bet>> bets = new LinkedHashMap<Role, ArrayList<Bet>>();
	/** The round to be played next (from 1; ROUNDS + 1 once the contest is over) and when it begins (ms; 0 before the contest opens). */
	private int round = 1;
	private long roundAt;

	CompetitionModule(GameServer server) {
		this.server = server;
		for (Role[][] bracket : nodes) {
			for (int d = 0; d <= ROUNDS; d++) {
				bracket[d] = new Role[LEAVES >> d];
			}
		}
		for (Role r : server.world.others) {
			join(r);
		}
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != MODULE) {
			return false;
		}
		Packet p;
		switch (in.getType() & 0xff) {
		case 145: // reqCompetData -> resCompetData; the table is open again after a game
			s.send(in, bracket(r, in.getOption()));
			nextGame(r);
			return true;
		case 147: // reqCompetZhanBao -> resCompetZhanBao
			p = match(in.getOption(), in.decodeByte());
			break;
		case 149: // reqCompetXiazhu -> resCompetXiazhu
			p = back(s, r, server.roles.get(in.decodeInt()));
			break;
		case 151: // reqCompetMySupport -> resCompetMySupport
			p = myBets(r);
			break;
		case 153: // reqCompetValueRank -> resCompetValueRank
			p = worth();
			break;
		case 155: // reqCompetReady -> resCompeReady
			p = ready(r, in.getOption() == 0);
			s.send(in, p);
			play(false);
			return true;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	/**
	 * Before the first round a role that enters takes a free leaf of its bracket; a role in the
	 * contest is told when its next round begins.
	 */
	@Override
	public void entered(Session s) {
		if (roundAt == 0) {
			Integer lead = Integer.getInteger("gameserver.contest");
			if (lead == null) {
				return;
			}
			roundAt = System.currentTimeMillis() + 1000L * lead;
			new Timer("CompetitionModule", true).schedule(new TimerTask() {
				@Override
				public void run() {
					remind();
				}
			}, NOTICE_PERIOD * 1000L, NOTICE_PERIOD * 1000L);
		}
		if (round == 1 && System.currentTimeMillis() < roundAt) {
			join(s.role);
		}
		play(true);
		int[] at = place(s.role);
		if (at != null && round <= ROUNDS) {
			Packet p = new Packet(157);
			writeNext(p, s.role);
			s.push(MODULE, p);
		}
	}

	/**
	 * Tells each entrant of the coming round who plays and is not ready, within READY_BEFORE of
	 * the round, when it begins.
	 */
	private void remind() {
		if (round > ROUNDS || fighting() || roundAt - System.currentTimeMillis() > READY_BEFORE * 1000L) {
			return;
		}
		for (int b = 0; b < 2; b++) {
			for (Role r : nodes[b][round - 1]) {
				Session s = r != null && !ready.contains(r) ? server.session(r) : null;
				if (s != null) {
					Packet p = new Packet(157);
					writeNext(p, r);
					s.push(MODULE, p);
				}
			}
		}
	}

	private void join(Role r) {
		Role[] leaves = nodes[r.level >= TIER_LEVEL ? 0 : 1][0];
		if (place(r) == null) {
			for (int i = 0; i < LEAVES; i++) {
				if (leaves[i] == null) {
					leaves[i] = r;
					return;
				}
			}
		}
	}

	/** The bracket and leaf of the role while it is still in the contest, or null. */
	private int[] place(Role r) {
		for (int b = 0; b < 2; b++) {
			for (int i = 0; i < LEAVES; i++) {
				if (nodes[b][0][i] == r) {
					int d = 0;
					while (d < round - 1 && d < ROUNDS && nodes[b][d + 1][i >> (d + 1)] == r) {
						d++;
					}
					return d == round - 1 ? new int[] { b, i } : null;
				}
			}
		}
		return null;
	}

	/**
	 * Plays the round when its time has come, or (unless only the time is to be checked) when
	 * every entrant of it who plays is ready.
	 */
	private void play(boolean timeOnly) {
		if (round > ROUNDS || roundAt == 0 || fighting()) {
			return;
		}
		boolean due = System.currentTimeMillis() >= roundAt;
		if (!due) {
			boolean someone = false;
			for (Session s : server.sessions) {
				if (s.role != null && place(s.role) != null) {
					if (!ready.contains(s.role)) {
						return;
					}
					someone = true;
				}
			}
			if (timeOnly || !someone) {
				return;
			}
		}
		for (int b = 0; b < 2; b++) {
			Role[] below = nodes[b][round - 1];
			for (int i = 0; i < below.length / 2; i++) {
				playMatch(b, i, below[2 * i], below[2 * i + 1]);
			}
		}
		ready.clear();
		endRound();
	}

	/** Ends the round when none of its matches is still fought. */
	private void endRound() {
		if (!fighting()) {
			round++;
			roundAt = System.currentTimeMillis() + ROUND_GAP * 1000L;
		}
	}

	private void playMatch(int b, int i, Role x, Role y) {
		if (x == null || y == null) {
			nodes[b][round][i] = x != null ? x : y;
			return;
		}
		Session sx = server.session(x), sy = server.session(y);
		boolean inX = sx != null && ready.contains(x), inY = sy != null && ready.contains(y);
		ArrayList<Integer> played = new ArrayList<Integer>();
		games.put(b * 100 + round * 10 + i, played);
		if (inX || inY) {
			game(b, i, inX ? x : y, inX ? y : x);
			return;
		}
		// roles that nobody plays are played out, the stronger winning; one who plays and is not ready loses
		Role w = sx != null && sy == null ? y : sy != null && sx == null ? x : x.fighting() >= y.fighting() ? x : y;
		for (int g = 0; g < WINS; g++) {
			played.add(w.id);
		}
		settle(b, i, x, y, w);
	}

	/**
	 * A game of the match (b, i) that the role plays against the foe: a battle (the game under way
	 * is 0), whose winner wins the game. The first to WINS games wins the match; one who leaves the
	 * battle loses it.
	 */
	private void game(int b, int i, Role r, Role foe) {
		ArrayList<Integer> played = games.get(b * 100 + round * 10 + i);
		played.add(0);
		server.battle.start(server.session(r), Arrays.asList(r), Arrays.asList(foe), MODE_32KO, MAP, (win, left) -> {
			Role w = win ? r : foe;
			played.set(played.size() - 1, w.id);
			if (left || Collections.frequency(played, w.id) >= WINS) {
				settle(b, i, r, foe, w);
				endRound();
			}
		});
	}

	/** The next game of the role's match, when its last game is over and the match not decided. */
	private void nextGame(Role r) {
		int[] at = place(r);
		if (at == null || round > ROUNDS) {
			return;
		}
		int b = at[0], i = at[1] >> round;
		ArrayList<Integer> played = games.get(b * 100 + round * 10 + i);
		if (played != null && !played.contains(0) && nodes[b][round][i] == null) {
			Role x = nodes[b][round - 1][2 * i];
			game(b, i, r, x == r ? nodes[b][round - 1][2 * i + 1] : x);
		}
	}

	/** The winner of the match (b, i) between x and y moves up; the stakes on them are settled. */
	private void settle(int b, int i, Role x, Role y, Role w) {
		nodes[b][round][i] = w;
		for (Role backer : bets.keySet()) {
			for (Bet bet : bets.get(backer)) {
				if (bet.bracket == b && bet.round == round && (bet.on == x || bet.on == y)) {
					bet.result = (byte) (bet.on == w ? 1 : 2);
					Session bs = server.session(backer);
					if (bet.on == w) {
						backer.copper += 2 * STAKE;
						if (bs != null) {
							RoleUpdate.push(bs, backer, RoleUpdate.COPPER);
						}
					}
				}
			}
		}
	}

	/** Whether a match of the round is still fought: played and not decided. */
	private boolean fighting() {
		for (int b = 0; b < 2; b++) {
			for (int i = 0; i < nodes[b][round - 1].length / 2; i++) {
				if (games.containsKey(b * 100 + round * 10 + i) && nodes[b][round][i] == null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The role's next round (1-based), the game of its match (0-based) and the seconds until the
	 * round begins (-1 while its match is fought); once the contest is over, 0 and its champions.
	 */
	private void writeNext(Packet p, Role r) {
		if (round > ROUNDS) {
			p.enter((byte) 0);
			p.enter("The contest is over. Champions: " + nodes[0][ROUNDS][0].name
					+ (nodes[1][ROUNDS][0] != null ? " and " + nodes[1][ROUNDS][0].name : "") + ".");
			return;
		}
		p.enter((byte) round);
		int[] at = place(r);
		ArrayList<Integer> played = at == null ? null : games.get(at[0] * 100 + round * 10 + (at[1] >> round));
		p.enter((byte) (played == null ? 0 : played.size() - 1));
		p.enter(played != null ? -1 : (int) Math.max(0, (roundAt - System.currentTimeMillis() + 999) / 1000));
	}

	/**
	 * The bracket: its leaves (leaf, id, name), the winner of each match by round (0 while not
	 * decided), the role's stake in the round, whether it plays on, and its next round.
	 */
	private Packet bracket(Role r, int b) {
		play(true);
		Packet p = new Packet(146);
		p.setOption(b);
		Role[][] bracket = nodes[b];
		int count = 0;
		for (Role leaf : bracket[0]) {
			count += leaf != null ? 1 : 0;
		}
		p.enter((byte) count);
		for (int i = 0; i < LEAVES; i++) {
			if (bracket[0][i] != null) {
				p.enter((byte) i);
				p.enter(bracket[0][i].id);
				p.enter(bracket[0][i].name);
			}
		}
		for (int d = 1; d <= ROUNDS; d++) {
			for (Role w : bracket[d]) {
				p.enter(w != null ? w.id : 0);
			}
		}
		Bet bet = bet(r, round);
		p.enter(bet != null);
		if (bet != null) {
			p.enter(bet.on.id);
		}
		p.enter(place(r) != null && round <= ROUNDS);
		writeNext(p, r);
		return p;
	}

	/**
	 * A match of the bracket (depth * 10 + index): the games played (option 1), or, before it is
	 * played, its two entrants for backing (option 0: gender, fighting, win rate, look).
	 */
	private Packet match(int b, int at) {
		int d = at / 10, i = at % 10;
		Packet p = new Packet(148);
		ArrayList<Integer> played = games.get(b * 100 + at);
		Role x = d >= 1 && d <= ROUNDS && b >= 0 && b < 2 ? nodes[b][d - 1][2 * i] : null;
		Role y = x != null ? nodes[b][d - 1][2 * i + 1] : null;
		if (played != null) {
			p.setOption(1);
			p.enter((byte) played.size());
			for (int winner : played) {
				p.enter(winner);
			}
		} else if (x != null && y != null) {
			for (Role e : new Role[] { x, y }) {
				p.enter(e.gender);
				p.enter(e.fighting());
				p.enter(winRate(b, e));
				e.writeEquip(p);
			}
		} else {
			p.setOption(2);
			p.enter("This match has no two entrants.");
		}
		return p;
	}

	/** The share of its games of the bracket that the entrant won, in percent; 0 before its first game. */
	private byte winRate(int b, Role e) {
		int played = 0, won = 0;
		for (int d = 1; d <= ROUNDS; d++) {
			for (int i = 0; i < nodes[b][d].length; i++) {
				ArrayList<Integer> match = games.get(b * 100 + d * 10 + i);
				if (match != null && (nodes[b][d - 1][2 * i] == e || nodes[b][d - 1][2 * i + 1] == e)) {
					for (int winner : match) {
						played += winner != 0 ? 1 : 0;
						won += winner == e.id ? 1 : 0;
					}
				}
			}
		}
		return (byte) (played == 0 ? 0 : 100 * won / played);
	}

	/**
	 * Backs an entrant of the coming round with STAKE copper, once a round; refused (option 1)
	 * for one not in the round and when the copper is short.
	 */
	private Packet back(Session s, Role r, Role on) {
		Packet p = new Packet(150);
		int[] at = on != null ? place(on) : null;
		if (at == null || round > ROUNDS) {
			p.setOption(1);
			p.enter("Only an entrant of the coming round can be backed.");
		} else if (bet(r, round) != null) {
			p.setOption(1);
			p.enter("You have backed an entrant of this round already.");
		} else if (r.copper < STAKE) {
			p.setOption(1);
			p.enter("Not enough copper: a stake is " + STAKE + ".");
		} else {
			r.copper -= STAKE;
			bets.computeIfAbsent(r, k -> new ArrayList<Bet>()).add(new Bet(at[0], round, on));
			RoleUpdate.push(s, r, RoleUpdate.COPPER);
			p.enter("You backed " + on.name + " with " + STAKE + " copper.");
		}
		return p;
	}

	private Bet bet(Role r, int round) {
		for (Bet bet : bets.getOrDefault(r, new ArrayList<Bet>())) {
			if (bet.round == round) {
				return bet;
			}
		}
		return null;
	}

	/** The role's stakes (their count the option): bracket, round, entrant, result, copper in ten thousands. */
	private Packet myBets(Role r) {
		ArrayList<Bet> list = bets.getOrDefault(r, new ArrayList<Bet>());
		Packet p = new Packet(152);
		p.setOption(list.size());
		for (Bet bet : list) {
			p.enter((byte) bet.bracket);
			p.enter((byte) bet.round);
			p.enter(bet.on.name);
			p.enter(bet.result);
			p.enter((bet.result == 1 ? 2 : 1) * STAKE / 10000);
		}
		return p;
	}

	/**
	 * The heaven bracket's entrants (the bracket that the client shows first, by whose roles it
	 * names them) by what is staked on them, in ten thousands of copper; their count the option.
	 */
	private Packet worth() {
		ArrayList<Role> entrants = new ArrayList<Role>();
		for (Role e : nodes[0][0]) {
			if (e != null) {
				entrants.add(e);
			}
		}
		HashMap<Role, Integer> staked = new HashMap<Role, Integer>();
		for (ArrayList<Bet> list : bets.values()) {
			for (Bet bet : list) {
				staked.merge(bet.on, STAKE / 10000, Integer::sum);
			}
		}
		entrants.sort((a, b) -> staked.getOrDefault(b, 0) - staked.getOrDefault(a, 0));
		Packet p = new Packet(154);
		p.setOption(entrants.size());
		for (Role e : entrants) {
			p.enter(e.id);
			p.enter(staked.getOrDefault(e, 0));
		}
		return p;
	}

	/**
	 * Gets ready for the round (or cancels); refused (option 1) for a role not in it, more than
	 * READY_BEFORE seconds before it, and while the role wears no weapon (its games are battles).
	 */
	private Packet ready(Role r, boolean ready) {
		Packet p = new Packet(156);
		if (!ready) {
			this.ready.remove(r);
			p.enter("You left the contest's queue.");
		} else if (place(r) == null || round > ROUNDS) {
			p.setOption(1);
			p.enter("You do not play in this round.");
		} else if (roundAt - System.currentTimeMillis() > READY_BEFORE * 1000L) {
			p.setOption(1);
			p.enter("Get ready within five minutes of the round.");
		} else if (r.worn[Item.WEAPON] == null) {
			p.setOption(1);
			p.enter("Equip a weapon to get ready.");
		} else {
			this.ready.add(r);
			p.enter("You are ready. Your match begins with the round.");
		}
		return p;
	}
}
