/*
 * Answers module 21 packets by type in handle, each branch building one reply that handle sends,
 * after first divorcing a role whose mutual separation has run out. Marriage state lives in memory
 * maps keyed by Role and written for both spouses together (spouses, tokens, intimacy,
 * separations), plus pending proposals and a party list that is scanned by slot or by couple. A
 * role with no session answers at once, while one with a session gets a 21/57 push to answer
 * later. Refusals carry option 1 and a message, and slots count whole half-hours since the epoch.
 */
package gameserver;

import com.qq.engine.net.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): match and wedding, the client's
 * xyj.net.handler.WeddingHandler (module 21). From MARRY_LEVEL a single role proposes with a
 * token bought for gold to a guild mate or friend of the other gender: the stand-in answers for
 * the world's roles, which accept; a role that plays answers the proposal itself. A married couple
 * books a wedding party in one of the day's half-hour slots for gold; in its slot anyone joins
 * the party's hall, the couple begins it and invites guests, and those in the hall hand out candy
 * and set off fireworks for gold. A couple gives each other roses for intimacy, which raises the
 * love's level. A mutual separation ends the marriage when its time is out, unless either takes
 * it back; a one-sided one ends it at once.
 */
class WeddingModule implements GameServer.Module {

	static final int MODULE = 21;
	/** The level from which a role marries. */
	static final short MARRY_LEVEL = 20;
	/** Marriage states of HeroData.marryStatus: single, married. */
	static final byte SINGLE = 0, MARRIED = 2;
	/** Tokens of a proposal: name, gold, experience. */
	static final String[] TOKENS = { "Red String", "Jade Pendant", "Golden Ring" };
	static final int[] TOKEN_GOLD = { 30, 60, 90 };
	static final byte[] TOKEN_EXP = { 10, 20, 40 };
	/** Party sizes (small, grand, royal): gold, the attack, defence and life they give, and the party's experience. */
	static final int[] SIZE_GOLD = { 50, 100, 200 };
	static final short[][] SIZE_AWARD = { { 10, 10, 100 }, { 20, 20, 200 }, { 40, 40, 400 } };
	static final short[] SIZE_EXP = { 100, 200, 400 };
	/** Minutes of a party's slot, and the slots listed: the two before the current one, it and three after. */
	static final int SLOT_MINUTES = 30, SLOTS_BEFORE = 2, SLOTS = 6;
	/** Gold of a handful of candy or of fireworks, and what they give: intimacy (candy, fireworks), each guest's experience and copper. */
	static final int TREAT_GOLD = 10;
	static final short CANDY_INTIMACY = 5, FIREWORKS_INTIMACY = 10, CANDY_EXP = 50;
	static final int CANDY_COPPER = 100;
	/** Roses a spouse gives (the first for copper, the others for gold): name, price, intimacy. */
	static final String[] ROSES = { "Red Rose", "Blue Rose", "Golden Rose" };
	static final int[] ROSE_PRICE = { 500, 10, 30 };
	static final int[] ROSE_INTIMACY = { 5, 20, 50 };
	/** Intimacy of a love's level, and the life each level gives. */
	static final int LEVEL_INTIMACY = 100, LEVEL_LIFE = 50;
	/** Gold of a mutual separation, a one-sided one and of taking a separation back; seconds a mutual separation takes. */
	static final int MUTUAL_GOLD = 20, ONE_SIDED_GOLD = 40, REMARRY_GOLD = 10, SEPARATION_SECONDS = 3600;
	/** Kinds of a separation (BreakWithView): one-sided, mutual. */
	static final byte ONE_SIDED = 0, MUTUAL = 1;

	/** A booked party: its slot (minutes since the epoch / SLOT_MINUTES), couple, size and hall. */
	static class Party {
		final int slot;
		final Role[] couple;
		final int size;
		/** Guests invited or come, and whether each is in the hall. */
		final LinkedHashMap<Role, Boolean> guests = new LinkedHashMap<Role, Boolean>();
		boolean began;

		Party(int slot, Role[] couple, int size) {
			this.slot = slot;
			this.couple = couple;
			this.size = size;
		}
	}

	/** A proposal that a role who plays has still to answer. */
	static class Proposal {
		final Role from;
		final int token;

		Proposal(Role from, int token) {
			this.from = from;
			this.token = token;
		}
	}

	private final GameServer server;
	private final HashMap<Role, Role> spouses = new HashMap<Role, Role>();
	private final HashMap<Role, Integer> intimacy = new HashMap<Role, Integer>();
	/** The token each spouse married with, and when the separation of a separating one ends (ms). */
	private final HashMap<Role, Integer> tokens = new HashMap<Role, Integer>();
	private final HashMap<Role, Long> separations = new HashMap<Role, Long>();
	private final HashMap<Role, Proposal> proposals = new HashMap<Role, Proposal>();
	private final ArrayList<Party> parties = new ArrayList<Party>();

	WeddingModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != MODULE) {
			return false;
		}
		Long separated = separations.get(r);
		if (separated != null && separated <= System.currentTimeMillis()) {
			divorce(r);
		}
		Packet p;
		switch (in.getType()) {
		case 1: // reqMatch -> resMatch
			p = state(r);
			break;
		case 3: // reqAttachTo -> resAttachTo
			p = candidates(r);
			break;
		case 5: // reqPropose -> resPropose
			p = propose(s, r, server.roles.get(in.decodeInt()), in.decodeByte());
			break;
		case 7: // reqProposeAgree -> resProposeAgree
		case 9: // reqProposeRefuse -> resProposeRefuse
			p = answer(s, r, in.getType() == 7);
			break;
		case 17: // reqWeddingParty -> resWeddingParty
			p = slots(new Packet(18), r);
			p.enter(SIZE_GOLD.length);
			for (int i = 0; i < SIZE_GOLD.length; i++) {
				p.enter((byte) i);
				p.enter(SIZE_GOLD[i]);
				for (short a : SIZE_AWARD[i]) {
					p.enter(a);
				}
			}
			break;
		case 19: // reqWeddingPartyOrder -> resWeddingPartyOrder
			p = book(s, r, in.decodeInt(), in.decodeByte());
			break;
		case 35: // reqWeddingPartying -> resWeddingPartying
			p = hall(s, r);
			break;
		case 23: // reqWeddingPartyBegin -> resWeddingPartyBegin
			p = begin(r);
			break;
		case 25: // reqWeddingPartyingXitang -> resWeddingPartyingXitang
		case 33: // reqWeddingPartyingYanhua -> resWeddingPartyingYanhua
			p = treat(s, r, in.getType() == 25);
			break;
		case 37: // reqWeddingInvateGuest -> resWeddingInvateGuest
			p = invite(r, server.roles.get(in.decodeInt()));
			break;
		case 64: // reqAgreeOrRefuseToJoyParty -> resWeddingReceiveJoyBackParty
			p = invited(r, in.getOption() == 0, server.roles.get(in.decodeInt()));
			break;
		case 39: // reqWeddingLoveEathOther -> resWeddingLoveEathOther
			p = love(r);
			break;
		case 41: // reqWeddingLoveEathOtherPresentGift -> resWeddingLoveEathOtherPresentGift
			p = rose(s, r, in.getOption());
			break;
		case 55: // reqBreakWith -> resBreakWith
			p = new Packet(56);
			if (!spouses.containsKey(r)) {
				p.setOption(1);
				p.enter("You are not married.");
			} else {
				p.enter(MUTUAL_GOLD);
				p.enter(ONE_SIDED_GOLD);
				p.enter(REMARRY_GOLD);
				p.enter(separationLeft(r));
			}
			break;
		case 49: // reqBreakWithYou -> resBreakWithYou
			p = separate(s, r, in.getOption());
			break;
		case 51: // reqBreakWithRemarry -> resBreakWithRemarry
			p = takeBack(s, r);
			break;
		case 53: // reqQuiteWeddingPartying: leaves the hall, unanswered
			Party party = party(slot(System.currentTimeMillis()));
			if (party != null && party.guests.containsKey(r)) {
				party.guests.put(r, false);
			}
			return true;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	/** The marriage state as the option, whether the couple booked its party (when married), the marrying level. */
	private Packet state(Role r) {
		Packet p = new Packet(2);
		p.setOption(spouses.containsKey(r) ? MARRIED : SINGLE);
		if (spouses.containsKey(r)) {
			p.enter(partyOf(r) != null);
		}
		p.enter(MARRY_LEVEL);
		return p;
	}

	/**
	 * Whom the role may propose to: its guild mates, then its friends, each of the other gender,
	 * single and of the marrying level; then the tokens.
	 */
	private Packet candidates(Role r) {
		Packet p = new Packet(4);
		ArrayList<Role> mates = new ArrayList<Role>();
		if (r.guild != null) {
			for (GuildModule.Member m : r.guild.members) {
				mates.add(m.role);
			}
		}
		ArrayList<Role> friends = new ArrayList<Role>();
		for (int id : r.friends) {
			friends.add(server.roles.get(id));
		}
		for (ArrayList<Role> list : Arrays.asList(mates, friends)) {
			list.removeIf(f -> f == null || f.gender == r.gender || spouses.containsKey(f) || f.level < MARRY_LEVEL);
			p.enter(list.size());
			for (Role f : list) {
				p.enter(f.id);
				p.enter((int) f.level);
				p.enter(f.gender);
				p.enter(f.name);
				p.enter((byte) (server.isOnline(f) ? 1 : 0));
			}
		}
		p.enter(TOKENS.length);
		for (int i = 0; i < TOKENS.length; i++) {
			p.enter((byte) i);
			p.enter(TOKEN_GOLD[i]);
			p.enter(TOKENS[i]);
			p.enter(TOKEN_EXP[i]);
		}
		return p;
	}

	/**
	 * Proposes with the token, which takes its gold: the world's roles accept at once, a role that
	 * plays is asked (21/57). Refused (option 1) below the level, when either is married or the
	 * other is of the same gender, and when the gold is short.
	 */
	private Packet propose(Session s, Role r, Role to, int token) {
		Packet p = new Packet(6);
		String error = null;
		if (r.level < MARRY_LEVEL) {
			error = "Heroes marry from level " + MARRY_LEVEL + ".";
		} else if (spouses.containsKey(r)) {
			error = "You are married already.";
		} else if (to == null || to.gender == r.gender || spouses.containsKey(to) || proposals.containsKey(to)) {
			error = (to == null ? "Nobody" : to.name) + " cannot accept a proposal.";
		} else if (token < 0 || token >= TOKENS.length) {
			error = "Choose a token.";
		} else if (r.gold < TOKEN_GOLD[token]) {
			error = "Not enough gold: the " + TOKENS[token] + " costs " + TOKEN_GOLD[token] + ".";
		}
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			return p;
		}
		r.gold -= TOKEN_GOLD[token];
		RoleUpdate.push(s, r, RoleUpdate.GOLD | RoleUpdate.gainExp(r, TOKEN_EXP[token]));
		Session other = server.session(to);
		if (other == null) {
			marry(r, to, token);
			p.enter(ServicesModule.lines(to.name + " accepted your " + TOKENS[token] + ". You are married!"));
			s.push(MODULE, notice(r));
		} else {
			proposals.put(to, new Proposal(r, token));
			Packet ask = new Packet(57);
			ask.enter(r.name + " offers you a " + TOKENS[token] + " and asks you to marry. Accept?");
			other.push(MODULE, ask);
			p.enter("Your proposal was sent to " + to.name + ".");
		}
		return p;
	}

	/** A role that plays answers the proposal made to it: married on an agreement, else the token's gold is given back. */
	private Packet answer(Session s, Role r, boolean agree) {
		Proposal proposal = proposals.remove(r);
		Packet p = new Packet(agree ? 8 : 16);
		if (proposal == null) {
			p.enter("No proposal is waiting.");
			return p;
		}
		Session from = server.session(proposal.from);
		if (agree && !spouses.containsKey(proposal.from)) {
			marry(proposal.from, r, proposal.token);
			p.enter("You married " + proposal.from.name + "!");
			s.push(MODULE, notice(r));
			if (from != null) {
				from.push(MODULE, notice(proposal.from));
				from.tip(r.name + " accepted your proposal!");
			}
		} else {
			proposal.from.gold += TOKEN_GOLD[proposal.token];
			p.enter("You declined " + proposal.from.name + "'s proposal.");
			if (from != null) {
				RoleUpdate.push(from, proposal.from, RoleUpdate.GOLD);
				from.tip(r.name + " declined your proposal. The token's gold was returned.");
			}
		}
		return p;
	}

	/** The role's spouse, or null. */
	Role spouse(Role r) {
		return spouses.get(r);
	}

	private void marry(Role a, Role b, int token) {
		spouses.put(a, b);
		spouses.put(b, a);
		tokens.put(a, token);
		tokens.put(b, token);
	}

	/** The couple is single again: its intimacy and booked party go, and both are told (21/57). */
	private void divorce(Role r) {
		Role other = spouses.get(r);
		parties.remove(partyOf(r));
		for (Role m : new Role[] { r, other }) {
			spouses.remove(m);
			tokens.remove(m);
			intimacy.remove(m);
			separations.remove(m);
			Session ms = server.session(m);
			if (ms != null) {
				ms.push(MODULE, notice(m));
			}
		}
	}

	private int separationLeft(Role r) {
		Long end = separations.get(r);
		return end == null ? 0 : (int) Math.max(1, (end - System.currentTimeMillis()) / 1000);
	}

	/**
	 * The couple's love: both spouses (by gender), the token, its experience, the intimacy towards
	 * the next level, the level and the life it gives, then the roses. Refused (option 1) when not
	 * married.
	 */
	private Packet love(Role r) {
		Packet p = new Packet(40);
		Role other = spouses.get(r);
		if (other == null) {
			p.setOption(1);
			p.enter("You are not married.");
			return p;
		}
		for (Role m : new Role[] { r, other }) {
			p.enter(m.id);
			p.enter(m.gender);
			p.enter(m.level);
			p.enter(m.name);
			m.writeEquip(p);
		}
		int token = tokens.get(r);
		p.enter((byte) (token + 1));
		p.enter(TOKENS[token]);
		p.enter(TOKEN_EXP[token]);
		writeLove(p, r);
		p.enter((byte) ROSES.length);
		for (int i = 0; i < ROSES.length; i++) {
			p.enter((byte) i);
			p.enter(ROSES[i]);
			p.enter(ROSE_PRICE[i]);
			p.enter(ROSE_INTIMACY[i]);
		}
		return p;
	}

	/** The intimacy of the next level, the intimacy, the level and its life. */
	private void writeLove(Packet p, Role r) {
		int value = intimacy.getOrDefault(r, 0), level = 1 + value / LEVEL_INTIMACY;
		p.enter(level * LEVEL_INTIMACY);
		p.enter(value);
		p.enter(level);
		p.enter(level * LEVEL_LIFE);
	}

	/**
	 * A spouse gives the rose, for copper (the first) or gold: both gain its intimacy. Refused
	 * (option 1) when not married, for a rose not offered and when the money is short.
	 */
	private Packet rose(Session s, Role r, int rose) {
		Packet p = new Packet(48);
		String error = null;
		if (!spouses.containsKey(r)) {
			error = "You are not married.";
		} else if (rose < 0 || rose >= ROSES.length) {
			error = "Choose a rose.";
		} else if ((rose == 0 ? r.copper : r.gold) < ROSE_PRICE[rose]) {
			error = "Not enough " + (rose == 0 ? "copper" : "gold") + ": the " + ROSES[rose] + " costs " + ROSE_PRICE[rose] + ".";
		}
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			return p;
		}
		if (rose == 0) {
			r.copper -= ROSE_PRICE[rose];
		} else {
			r.gold -= ROSE_PRICE[rose];
		}
		RoleUpdate.push(s, r, rose == 0 ? RoleUpdate.COPPER : RoleUpdate.GOLD);
		Role other = spouses.get(r);
		for (Role m : new Role[] { r, other }) {
			intimacy.merge(m, ROSE_INTIMACY[rose], Integer::sum);
		}
		p.enter("You gave " + other.name + " a " + ROSES[rose] + ".");
		writeLove(p, r);
		return p;
	}

	/**
	 * A one-sided separation ends the marriage at once; a mutual one (the world's roles agree)
	 * ends it after SEPARATION_SECONDS (option 2, the seconds). Refused (option 1) when not
	 * married, when a separation runs already, and when the gold is short.
	 */
	private Packet separate(Session s, Role r, int kind) {
		Packet p = new Packet(50);
		int gold = kind == MUTUAL ? MUTUAL_GOLD : ONE_SIDED_GOLD;
		String error = null;
		if (!spouses.containsKey(r)) {
			error = "You are not married.";
		} else if (separations.containsKey(r)) {
			error = "Your separation is under way already.";
		} else if (kind != MUTUAL && kind != ONE_SIDED) {
			error = "Choose how to separate.";
		} else if (r.gold < gold) {
			error = "Not enough gold: the separation costs " + gold + ".";
		}
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			return p;
		}
		r.gold -= gold;
		RoleUpdate.push(s, r, RoleUpdate.GOLD);
		Role other = spouses.get(r);
		Session os = server.session(other);
		if (kind == ONE_SIDED) {
			divorce(r);
			p.enter("You have left " + other.name + ". You are single again.");
			if (os != null) {
				os.tip(r.name + " has left you.");
			}
		} else {
			long end = System.currentTimeMillis() + SEPARATION_SECONDS * 1000L;
			separations.put(r, end);
			separations.put(other, end);
			p.setOption(2);
			p.enter("You and " + other.name + " agreed to separate.");
			p.enter(SEPARATION_SECONDS);
			if (os != null) {
				os.tip(r.name + " and you are separating.");
			}
		}
		return p;
	}

	/** Either spouse takes a mutual separation back, for gold; refused (option 1) when none runs or the gold is short. */
	private Packet takeBack(Session s, Role r) {
		Packet p = new Packet(52);
		if (!separations.containsKey(r)) {
			p.setOption(1);
			p.enter("You are not separating.");
		} else if (r.gold < REMARRY_GOLD) {
			p.setOption(1);
			p.enter("Not enough gold: remarrying costs " + REMARRY_GOLD + ".");
		} else {
			r.gold -= REMARRY_GOLD;
			RoleUpdate.push(s, r, RoleUpdate.GOLD);
			separations.remove(spouses.get(r));
			separations.remove(r);
			p.enter("You and " + spouses.get(r).name + " stay together.");
		}
		return p;
	}

	/** 21/57 option 1: the role's marriage state changed. */
	private Packet notice(Role r) {
		Packet p = new Packet(57);
		p.setOption(1);
		p.enter(spouses.containsKey(r) ? MARRIED : SINGLE);
		if (spouses.containsKey(r)) {
			p.enter(partyOf(r) != null);
		}
		return p;
	}

	/**
	 * The listed slots: id, time, state and what the state carries.
	 */
	private Packet slots(Packet p, Role r) {
		int now = slot(System.currentTimeMillis());
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		p.enter(SLOTS);
		for (int slot = now - SLOTS_BEFORE; slot < now - SLOTS_BEFORE + SLOTS; slot++) {
			p.enter(slot);
			p.enter(hhmm.format(new Date(slot * SLOT_MINUTES * 60000L)));
			Party party = party(slot);
			if (slot < now) {
				p.enter((byte) 2);
			} else if (party == null) {
				p.enter((byte) 0);
				p.enter((byte) 0);
			} else {
				boolean mine = party.couple[0] == r || party.couple[1] == r;
				p.enter((byte) 1);
				p.enter(party.couple[0].name + " & " + party.couple[1].name);
				p.enter(mine);
				if (!mine) {
					p.enter(slot == now);
				}
			}
		}
		return p;
	}

	/**
	 * Books the slot for the couple in the size, for its gold; answered with the slots, and both
	 * spouses are told that their party is booked (21/57). Refused (option 1) when not married,
	 * when the couple has a party, for a slot past or taken, and when the gold is short.
	 */
	private Packet book(Session s, Role r, int slot, int size) {
		Packet p = new Packet(20);
		String error = null;
		if (!spouses.containsKey(r)) {
			error = "Only a married couple books a wedding party.";
		} else if (partyOf(r) != null) {
			error = "You have booked your wedding party already.";
		} else if (slot < slot(System.currentTimeMillis()) || party(slot) != null) {
			error = "That time cannot be booked.";
		} else if (size < 0 || size >= SIZE_GOLD.length) {
			error = "Choose the party's size.";
		} else if (r.gold < SIZE_GOLD[size]) {
			error = "Not enough gold: the party costs " + SIZE_GOLD[size] + ".";
		}
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			return p;
		}
		r.gold -= SIZE_GOLD[size];
		RoleUpdate.push(s, r, RoleUpdate.GOLD);
		Party party = new Party(slot, new Role[] { r, spouses.get(r) }, size);
		parties.add(party);
		p.enter(ServicesModule.lines("Your wedding party is booked for " + new SimpleDateFormat("HH:mm").format(new Date(slot * SLOT_MINUTES * 60000L)) + "."));
		for (Role m : party.couple) {
			Session ms = server.session(m);
			if (ms != null) {
				ms.push(MODULE, notice(m));
			}
		}
		return slots(p, r);
	}

	/**
	 * Into the hall of the party of the current slot: its title, guests, the couple, whether it
	 * began (its experience and seconds left), what a treat costs and gives. A guest who comes is
	 * shown to those in the hall (option 2). Refused (option 1) when no party is held now.
	 */
	private Packet hall(Session s, Role r) {
		Party party = party(slot(System.currentTimeMillis()));
		Packet p = new Packet(36);
		if (party == null) {
			p.setOption(1);
			p.enter("No wedding party is being held now.");
			return p;
		}
		if (party.couple[0] != r && party.couple[1] != r) {
			party.guests.put(r, true);
			Packet come = new Packet(36);
			come.setOption(2);
			writeGuest(come, r, true);
			for (Session other : hallSessions(party)) {
				if (other != s) {
					other.push(MODULE, come);
				}
			}
		}
		p.enter("The " + new String[] { "small", "grand", "royal" }[party.size] + " wedding of " + party.couple[0].name + " and "
				+ party.couple[1].name);
		p.enter(party.guests.size());
		for (Map.Entry<Role, Boolean> g : party.guests.entrySet()) {
			writeGuest(p, g.getKey(), g.getValue());
		}
		p.enter((byte) 2);
		for (Role m : party.couple) {
			p.enter(m.id);
			p.enter(m.gender);
			p.enter(m.level);
			p.enter(m.name);
			m.writeEquip(p);
		}
		p.enter(party.began);
		if (party.began) {
			p.enter(SIZE_EXP[party.size]);
			p.enter(secondsLeft(party));
		}
		p.enter(TREAT_GOLD);
		p.enter(CANDY_INTIMACY);
		p.enter(FIREWORKS_INTIMACY);
		p.enter(CANDY_EXP);
		p.enter(CANDY_COPPER);
		return p;
	}

	private static void writeGuest(Packet p, Role g, boolean present) {
		p.enter(g.id);
		p.enter(g.name);
		p.enter(present);
	}

	/** The couple begins its party in its slot: its experience and the seconds it runs; refused (option 1) else. */
	private Packet begin(Role r) {
		Party party = party(slot(System.currentTimeMillis()));
		Packet p = new Packet(24);
		if (party == null || party.couple[0] != r && party.couple[1] != r) {
			p.setOption(1);
			p.enter("Only the couple begins its wedding party, in its time.");
		} else if (party.began) {
			p.setOption(1);
			p.enter("The wedding party has begun already.");
		} else {
			party.began = true;
			p.enter(SIZE_EXP[party.size]);
			p.enter(secondsLeft(party));
			p.enter("The wedding party has begun!");
		}
		return p;
	}

	/**
	 * Candy (each guest in the hall gains experience and copper) or fireworks, for gold, by one in
	 * the hall of a party that began; both add to the couple's intimacy. Refused (option 1) else.
	 */
	private Packet treat(Session s, Role r, boolean candy) {
		Party party = party(slot(System.currentTimeMillis()));
		Packet p = new Packet(candy ? 32 : 34);
		String error = null;
		if (party == null || !party.began) {
			error = "The wedding party has not begun yet.";
		} else if (r.gold < TREAT_GOLD) {
			error = "Not enough gold: " + TREAT_GOLD + " needed.";
		}
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			return p;
		}
		r.gold -= TREAT_GOLD;
		RoleUpdate.push(s, r, RoleUpdate.GOLD);
		for (Role m : party.couple) {
			intimacy.merge(m, (int) (candy ? CANDY_INTIMACY : FIREWORKS_INTIMACY), Integer::sum);
		}
		if (candy) {
			for (Map.Entry<Role, Boolean> g : party.guests.entrySet()) {
				if (g.getValue()) {
					Role guest = g.getKey();
					int bits = RoleUpdate.gainExp(guest, CANDY_EXP) | RoleUpdate.COPPER;
					guest.copper += CANDY_COPPER;
					Session gs = server.session(guest);
					if (gs != null) {
						RoleUpdate.push(gs, guest, bits);
					}
				}
			}
		}
		p.enter(TREAT_GOLD);
		return p;
	}

	/**
	 * The couple invites a role to its party: the world's roles come into the hall at once (shown
	 * to those there), a role that plays is asked (21/57 option 3).
	 */
	private Packet invite(Role r, Role to) {
		Party party = partyOf(r);
		Packet p = new Packet(38);
		if (party == null || party.slot != slot(System.currentTimeMillis())) {
			p.setOption(1);
			p.enter("Your wedding party is not being held now.");
		} else if (to == null || to == party.couple[0] || to == party.couple[1] || party.guests.containsKey(to)) {
			p.setOption(1);
			p.enter("That role cannot be invited.");
		} else if (server.session(to) == null) {
			party.guests.put(to, true);
			Packet come = new Packet(36);
			come.setOption(2);
			writeGuest(come, to, true);
			for (Session other : hallSessions(party)) {
				other.push(MODULE, come);
			}
			p.enter(to.name + " came to your wedding party.");
		} else {
			party.guests.put(to, false);
			Packet ask = new Packet(57);
			ask.setOption(3);
			ask.enter(r.name + " invites you to the wedding party.");
			ask.enter(r.id);
			server.session(to).push(MODULE, ask);
			p.enter("You invited " + to.name + ".");
		}
		return p;
	}

	/** The invited role's answer to the couple's invitation; the couple is told. */
	private Packet invited(Role r, boolean agree, Role from) {
		Packet p = new Packet(65);
		Session fs = from != null ? server.session(from) : null;
		if (agree) {
			p.enter("You accepted the invitation.");
		} else {
			p.setOption(1);
			p.enter("You declined the invitation.");
		}
		if (fs != null) {
			fs.tip(r.name + (agree ? " accepted" : " declined") + " your invitation.");
		}
		return p;
	}

	/** The slot of the time (ms). */
	private static int slot(long time) {
		return (int) (time / 60000L / SLOT_MINUTES);
	}

	private Party party(int slot) {
		for (Party p : parties) {
			if (p.slot == slot) {
				return p;
			}
		}
		return null;
	}

	/** The party of the role's couple, or null. */
	private Party partyOf(Role r) {
		for (Party p : parties) {
			if (p.couple[0] == r || p.couple[1] == r) {
				return p;
			}
		}
		return null;
	}

	private static int secondsLeft(Party party) {
		return (int) Math.max(0, ((party.slot + 1) * SLOT_MINUTES * 60000L - System.currentTimeMillis()) / 1000);
	}

	/** The sessions of the roles in the party's hall: the couple and the guests there. */
	private ArrayList<Session> hallSessions(Party party) {
		ArrayList<Session> in = new ArrayList<Session>();
		for (Session s : server.sessions) {
			if (s.role != null && (s.role == party.couple[0] || s.role == party.couple[1] || Boolean.TRUE.equals(party.guests.get(s.role)))) {
				in.add(s);
			}
		}
		return in;
	}
}
