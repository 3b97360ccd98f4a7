package gameserver;

import com.qq.engine.net.Packet;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Random;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): guilds, module 11 of the client's
 * xyj.net.handler.SociatyHandler. The guilds are the world's (World.guilds), a role's guild is
 * Role.guild. A role without one lists and searches the guilds, applies to one (its leader decides
 * later; none of the world's leaders is ever online) or takes the application back, and founds
 * one from level FOUND_LEVEL for copper and silver. A member sees the guild with its members, the
 * applications (which its leader and deputies accept or refuse), its activities and constellations, its leader and deputies change its notice, and
 * a member leaves it (a leader only as the last member, which ends the guild). Its leader appoints
 * and dismisses deputies, removes members and hands the lead to a deputy; a deputy removes members.
 * The activities are
 * the salary (copper by the guild's level) and the lots (a copper or a gold draw), each a few times
 * a day; a lot's guild funds raise the guild's experience, pushed as 11/38.
 */
class GuildModule implements GameServer.Module {

	static final int SOCIATY = 11;
	/** Level from which a role may found a guild (HeroData.CREATE_DUILD_LEVEL). */
	static final byte FOUND_LEVEL = 15;
	/** What founding a guild costs. */
	static final int FOUND_COPPER = 2000, FOUND_SILVER = 500;
	/** Guilds of one page of the list. */
	static final int PAGE = 6;
	static final byte MAX_LEVEL = 10;
	/** Posts of members (the client's guild_member_job, from 1). */
	static final byte LEADER = 1, DEPUTY = 2, MEMBER = 3;
	/** Activities (GuildActivityValue ids). */
	static final byte SALARY = 1, LOTS = 2;
	/** Salaries, copper draws and gold draws of a day; what a draw costs (copper, gold) and the reputation it gives. */
	static final int SALARIES = 1, COPPER_DRAWS = 3, GOLD_DRAWS = 2, DRAW_COPPER = 100, DRAW_GOLD = 10,
			DRAW_FAME_COPPER = 10, DRAW_FAME_GOLD = 50;
	/** The lots from the best (1) to the worst (4), and what each gives: copper, exp, guild funds, contribution. */
	static final String[] LOTS_NAMES = { "Supreme", "Great fortune", "Fair", "Poor" };
	static final int[][] LOT_AWARDS = { { 500, 100, 50, 20 }, { 300, 60, 30, 12 }, { 200, 40, 20, 8 }, { 100, 20, 10, 4 } };
	/** The constellations: name, what it gives, its image (11/N.png of the file store) and the guild level it opens at. */
	static final String[] CONSTELLATIONS = { "Azure Dragon", "White Tiger", "Black Tortoise" };
	static final String[] CONSTELLATION_DESCS = { "Attack +2%", "Defense +2%", "Life +3%" };
	static final int[] CONSTELLATION_IMAGES = { 31, 32, 33 };
	static final short[] CONSTELLATION_LEVELS = { 1, 3, 5 };

	/** A guild of the world. */
	static class Guild {
		final int id;
		final String name;
		byte level = 1;
		int exp;
		String notice = "";
		final ArrayList<Member> members = new ArrayList<Member>();
		/** Who applied to join, with the time of the application. */
		final LinkedHashMap<Role, String> applicants = new LinkedHashMap<Role, String>();

		Guild(int id, String name) {
			this.id = id;
			this.name = name;
		}

		int expNext() {
			return 1000 * level;
		}

		short maxMembers() {
			return (short) (10 + 5 * level);
		}

		Member member(Role r) {
			for (Member m : members) {
				if (m.role == r) {
					return m;
				}
			}
			return null;
		}

		Member add(Role r, byte post) {
			Member m = new Member(r, post);
			members.add(m);
			r.guild = this;
			return m;
		}
	}

	/** A role in its guild, and its activities of the day. */
	static class Member {
		final Role role;
		byte post;
		int contribution;
		long day;
		int salaries, copperDraws, goldDraws;
		/** The lots drawn today. */
		final ArrayList<Byte> lots = new ArrayList<Byte>();

		Member(Role role, byte post) {
			this.role = role;
			this.post = post;
		}

		/** Starts a new day's activities when the day changed. */
		void today() {
			long now = LocalDate.now().toEpochDay();
			if (day != now) {
				day = now;
				salaries = SALARIES;
				copperDraws = COPPER_DRAWS;
				goldDraws = GOLD_DRAWS;
				lots.clear();
			}
		}
	}

	private final GameServer server;
	private final Random random = new Random();

	GuildModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null || in.getModule() != SOCIATY) {
			return false;
		}
		Guild g = r.guild;
		Packet p;
		switch (in.getType()) {
		case 3: // SociatyHandler.reqGuildList -> resGuildList
			p = new Packet(4);
			p.enter(FOUND_LEVEL);
			writePage(p, r, server.world.guilds, in.decodeInt());
			break;
		case 21: // reqSearchGuild -> resSearchGuild
			p = search(r, in.decodeString().toLowerCase(), in.decodeString().toLowerCase());
			break;
		case 81: // reqCreateGuildAllow -> resCreateGuildAllow: the costs, copper first
			p = new Packet(82);
			p.setOption(g == null && r.level >= FOUND_LEVEL ? 0 : 1);
			p.enter(FOUND_COPPER);
			p.enter(FOUND_SILVER);
			break;
		case 41: // reqCreateGuild -> resCreateGuild
			p = found(s, r, in.decodeString().trim());
			break;
		case 5: // reqApplyJoyGuild -> resApplyJoyGuild
			p = apply(r, guild(in.decodeInt()));
			break;
		case 67: { // reqRevokeJoyGuild -> resRevokeJoyGuild
			Guild to = guild(in.decodeInt());
			boolean applied = to != null && to.applicants.remove(r) != null;
			p = MallModule.answer(68, applied, applied ? "Your application to " + to.name + " is withdrawn"
					: "You have not applied to that guild");
			break;
		}
		case 1: // reqMyGuild -> resMyGuild
			if (g == null) {
				p = MallModule.answer(2, false, "You are not in a guild");
			} else {
				p = new Packet(2);
				write(p, r, g);
				for (Member m : g.members) {
					p.enter(m.post);
					p.enter(m.role.name);
					p.enter(m.contribution);
					p.enter(m.role.id);
					p.enter(server.isOnline(m.role));
					p.enter(m.role.level);
					p.enter(r.friends.contains(m.role.id)); // isFriend
				}
			}
			break;
		case 7: // reqApplyList -> resApplyList
			p = applications(r, g, in);
			break;
		case 9: // reqDealJoyGuild -> resDealJoyGuild: option 0 accepts, 1 refuses
			p = deal(r, g, in.getOption() == 0, server.roles.get(in.decodeInt()));
			break;
		case 87: { // reqIgnoreAllApply -> resIgnoreAllApply
			boolean may = g != null && g.member(r).post != MEMBER;
			if (may) {
				g.applicants.clear();
			}
			p = MallModule.answer(88, may, may ? "All applications are refused" : "Only the guild's leader and deputies answer its applications");
			break;
		}
		case 73: // reqActivityList -> resActivityList
			p = g == null ? MallModule.answer(80, false, "You are not in a guild") : activities(g.member(r));
			break;
		case 71: // reqConstellationList -> resConstellationList
			p = new Packet(72);
			p.enter(CONSTELLATIONS.length);
			for (int i = 0; i < CONSTELLATIONS.length; i++) {
				boolean open = g != null && g.level >= CONSTELLATION_LEVELS[i];
				p.enter(i + 1);
				p.enter(CONSTELLATIONS[i]);
				p.enter(CONSTELLATION_IMAGES[i]);
				p.enter(CONSTELLATION_DESCS[i]);
				p.enter(open);
				if (!open) {
					p.enter(CONSTELLATION_LEVELS[i]);
				}
			}
			break;
		case 49: { // reqOperateActivity -> resOperateActivity
			byte id = in.decodeByte();
			if (g == null) {
				p = MallModule.answer(50, false, "You are not in a guild");
			} else if (id == SALARY) {
				p = salary(s, r, g, g.member(r));
			} else {
				p = draw(s, r, g, g.member(r), in.decodeByte());
			}
			break;
		}
		case 17: // reqQuitGuild -> resQuitGuild
			p = quit(r, g);
			break;
		case 25: { // reqAlterNotice -> resAlterNotice: by the leader or a deputy
			String notice = in.decodeString();
			boolean may = g != null && g.member(r).post != MEMBER;
			if (may) {
				g.notice = notice;
			}
			p = MallModule.answer(32, may, may ? "The guild's notice is changed" : "Only the leader and deputies change the notice");
			break;
		}
		case 33: // reqChengeMemberPost -> resChengeMemberPost: the new post in the option
			p = post(r, g, in.getOption(), server.roles.get(in.decodeInt()));
			break;
		case 35: // reqKickOutGuild -> resKickOutGuild
			p = kick(r, g, server.roles.get(in.decodeInt()));
			break;
		case 69: // reqTransferLeader -> resTransferLeader
			p = transfer(r, g, server.roles.get(in.decodeInt()));
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	private Guild guild(int id) {
		for (Guild g : server.world.guilds) {
			if (g.id == id) {
				return g;
			}
		}
		return null;
	}

	/**
	 * Writes what xyj.data.guild.GuildValue reads, as the role sees it: joined (with its post),
	 * applied or neither.
	 */
	private void write(Packet p, Role r, Guild g) {
		p.enter(g.id);
		p.enter(g.name);
		p.enter(g.level);
		p.enter((short) g.members.size());
		p.enter(g.maxMembers());
		p.enter(g.level >= MAX_LEVEL);
		if (g.level < MAX_LEVEL) {
			p.enter(g.exp);
			p.enter(g.expNext());
		}
		p.enter(g.notice);
		p.enter(g.members.get(0).role.name); // the leader
		p.enter(rank(g));
		Member m = g.member(r);
		p.enter((byte) (m != null ? 2 : g.applicants.containsKey(r) ? 1 : 0));
		if (m != null) {
			p.enter(m.post);
		}
	}

	/** The guild's place among the world's guilds by level, then experience. */
	private int rank(Guild g) {
		int rank = 1;
		for (Guild o : server.world.guilds) {
			if (o.level > g.level || o.level == g.level && o.exp > g.exp) {
				rank++;
			}
		}
		return rank;
	}

	/** The pages' count, the page (from 1), and the guilds of that page. */
	private void writePage(Packet p, Role r, ArrayList<Guild> guilds, int page) {
		int pages = Math.max(1, (guilds.size() + PAGE - 1) / PAGE);
		page = Math.max(1, Math.min(page, pages));
		int from = (page - 1) * PAGE, to = Math.min(guilds.size(), from + PAGE);
		p.enter(pages);
		p.enter(page);
		p.enter((byte) (to - from));
		for (int i = from; i < to; i++) {
			write(p, r, guilds.get(i));
		}
	}

	/** The guilds whose name and leader hold the words; none found is option 2 with a message. */
	private Packet search(Role r, String name, String leader) {
		ArrayList<Guild> found = new ArrayList<Guild>();
		for (Guild g : server.world.guilds) {
			if (g.name.toLowerCase().contains(name) && g.members.get(0).role.name.toLowerCase().contains(leader)) {
				found.add(g);
			}
		}
		if (found.isEmpty()) {
			Packet p = MallModule.answer(22, false, "No guild matches");
			p.setOption(2);
			return p;
		}
		Packet p = new Packet(22);
		writePage(p, r, found, 1);
		return p;
	}

	private Packet found(Session s, Role r, String name) {
		String refusal = null;
		if (r.guild != null) {
			refusal = "You are in a guild already";
		} else if (r.level < FOUND_LEVEL) {
			refusal = "Founding a guild needs level " + FOUND_LEVEL;
		} else if (name.isEmpty()) {
			refusal = "Enter a name for your guild";
		} else if (r.copper < FOUND_COPPER || r.silver < FOUND_SILVER) {
			refusal = "Founding a guild costs " + FOUND_COPPER + " copper and " + FOUND_SILVER + " silver";
		}
		for (Guild g : server.world.guilds) {
			if (g.name.equalsIgnoreCase(name)) {
				refusal = "The name " + name + " is taken";
			}
		}
		if (refusal != null) {
			return MallModule.answer(48, false, refusal);
		}
		for (Guild g : server.world.guilds) {
			g.applicants.remove(r);
		}
		Guild g = new Guild(server.world.nextGuild++, name);
		g.add(r, LEADER);
		server.world.guilds.add(g);
		r.copper -= FOUND_COPPER;
		r.silver -= FOUND_SILVER;
		RoleUpdate.push(s, r, RoleUpdate.COPPER | RoleUpdate.SILVER);
		return MallModule.answer(48, true, "You founded the guild " + name);
	}

	private Packet apply(Role r, Guild to) {
		String refusal = null;
		if (to == null) {
			refusal = "There is no such guild";
		} else if (r.guild != null) {
			refusal = "You are in a guild already";
		} else if (to.applicants.containsKey(r)) {
			refusal = "You applied to " + to.name + " already";
		} else if (to.members.size() >= to.maxMembers()) {
			refusal = to.name + " is full";
		}
		if (refusal != null) {
			return MallModule.answer(6, false, refusal);
		}
		to.applicants.put(r, LocalTime.now().withNano(0).toString());
		return MallModule.answer(6, true, "You applied to join " + to.name);
	}

	/** The applications to the guild of the role, for its leader and deputies. */
	private Packet applications(Role r, Guild g, Packet in) {
		if (g == null || g.id != in.decodeInt() || g.member(r).post == MEMBER) {
			return MallModule.answer(8, false, "Only the guild's leader and deputies see its applications");
		}
		Packet p = new Packet(8);
		writeApplications(p, g);
		return p;
	}

	/** The count of the applications, their one page, and each as GuildApplyValue reads it. */
	private static void writeApplications(Packet p, Guild g) {
		p.enter(g.applicants.size());
		p.enter(1); // pages
		p.enter(1); // this page
		p.enter((byte) g.applicants.size());
		for (Role a : g.applicants.keySet()) {
			p.enter(a.id);
			p.enter(a.name);
			p.enter(a.level);
			p.enter(g.applicants.get(a));
			p.enter(0); // ranking
			p.enter(a.gender);
		}
	}

	/**
	 * Accepts or refuses an application to the guild of the role, its leader or a deputy. An
	 * accepted applicant becomes a member, its other applications are dropped and, online, it is
	 * told its guild (11/52). An application that is gone, or of a role that joined another guild,
	 * is option 2: the client shows why and asks for the list again.
	 */
	private Packet deal(Role r, Guild g, boolean accept, Role a) {
		if (g == null || g.member(r).post == MEMBER) {
			return MallModule.answer(16, false, "Only the guild's leader and deputies answer its applications");
		}
		String refusal = null;
		if (a == null || !g.applicants.containsKey(a)) {
			refusal = "That application was taken back";
		} else if (accept && a.guild != null) {
			g.applicants.remove(a);
			refusal = a.name + " joined another guild";
		} else if (accept && g.members.size() >= g.maxMembers()) {
			return MallModule.answer(16, false, g.name + " is full");
		}
		if (refusal != null) {
			Packet p = MallModule.answer(16, false, refusal);
			p.setOption(2);
			return p;
		}
		String message;
		if (accept) {
			for (Guild o : server.world.guilds) {
				o.applicants.remove(a);
			}
			g.add(a, MEMBER);
			Packet notice = MallModule.answer(52, true, g.name);
			for (Session other : server.sessions) {
				if (other.role == a) {
					other.push(SOCIATY, notice);
				}
			}
			message = a.name + " joined " + g.name;
		} else {
			g.applicants.remove(a);
			message = a.name + "'s application is refused";
		}
		Packet p = MallModule.answer(16, true, message);
		writeApplications(p, g);
		return p;
	}

	/** The salary and the lots as GuildActivityValue reads them, with what is left today. */
	private Packet activities(Member m) {
		m.today();
		Packet p = new Packet(80);
		p.enter(2);
		p.enter(SALARY);
		p.enter(m.salaries);
		p.enter("Salary");
		p.enter(true);
		p.enter(LOTS);
		p.enter(m.copperDraws);
		if (m.copperDraws > 0) {
			p.enter(DRAW_COPPER);
		}
		p.enter(m.goldDraws);
		if (m.goldDraws > 0) {
			p.enter(DRAW_GOLD);
		}
		p.enter((byte) m.lots.size());
		for (byte lot : m.lots) {
			p.enter(lot);
		}
		p.enter((byte) 0); // VIP level of the gold draw
		p.enter(DRAW_FAME_COPPER);
		p.enter(DRAW_FAME_GOLD);
		p.enter("Lots");
		p.enter(true);
		return p;
	}

	/** The day's salary: copper by the guild's level. */
	private Packet salary(Session s, Role r, Guild g, Member m) {
		m.today();
		if (m.salaries == 0) {
			return MallModule.answer(50, false, "You took today's salary already");
		}
		m.salaries--;
		int copper = 200 * g.level;
		r.copper += copper;
		RoleUpdate.push(s, r, RoleUpdate.COPPER);
		Packet p = new Packet(50);
		p.enter(SALARY);
		p.enter(m.salaries);
		p.enter("Your salary: " + copper + " copper");
		return p;
	}

	/**
	 * A copper (type 1) or gold (type 2) draw: a random lot, its awards to the role, its guild
	 * funds to the guild's experience.
	 */
	private Packet draw(Session s, Role r, Guild g, Member m, byte type) {
		m.today();
		boolean gold = type == 2;
		if ((gold ? m.goldDraws : m.copperDraws) == 0) {
			return MallModule.answer(50, false, "No draws left today");
		}
		if (gold ? r.gold < DRAW_GOLD : r.copper < DRAW_COPPER) {
			return MallModule.answer(50, false, gold ? "Not enough gold" : "Not enough copper");
		}
		byte lot = (byte) (1 + random.nextInt(LOTS_NAMES.length));
		int[] award = LOT_AWARDS[lot - 1];
		int fame = gold ? DRAW_FAME_GOLD : DRAW_FAME_COPPER;
		if (gold) {
			m.goldDraws--;
			r.gold -= DRAW_GOLD;
		} else {
			m.copperDraws--;
			r.copper -= DRAW_COPPER;
		}
		m.lots.add(lot);
		r.copper += award[0];
		r.shengwang += fame;
		int bits = RoleUpdate.COPPER | RoleUpdate.GOLD | RoleUpdate.PRESTIGE | RoleUpdate.gainExp(r, award[1]);
		m.contribution += award[3];
		raise(g, award[2]);
		RoleUpdate.push(s, r, bits);
		Packet p = new Packet(50);
		p.enter(LOTS);
		p.enter(lot);
		p.enter(LOTS_NAMES[lot - 1]);
		p.enter(award[0]);
		p.enter(fame);
		p.enter(award[1]);
		p.enter(award[2]);
		p.enter(award[3]);
		int left = gold ? m.goldDraws : m.copperDraws;
		p.enter(left);
		if (left > 0) {
			p.enter(gold ? DRAW_GOLD : DRAW_COPPER);
		}
		p.enter(true); // reputation got
		p.enter("Reputation +" + fame);
		return p;
	}

	/** Adds the funds to the guild's experience and pushes the change (11/38) to its members online. */
	private void raise(Guild g, int funds) {
		if (g.level >= MAX_LEVEL) {
			return;
		}
		g.exp += funds;
		Packet p = new Packet(38);
		if (g.exp >= g.expNext()) {
			g.exp -= g.expNext();
			g.level++;
			p.setOption(1);
			p.enter(g.level);
			p.enter(g.level >= MAX_LEVEL);
			if (g.level < MAX_LEVEL) {
				p.enter(g.exp);
				p.enter(g.expNext());
			}
			p.enter(g.name + " reached level " + g.level);
		} else {
			p.enter(g.exp);
		}
		for (Session other : server.sessions) {
			if (other.role != null && other.role.guild == g) {
				other.push(SOCIATY, p);
			}
		}
	}

	/** Leaves the guild; a leader only as the last member, which ends the guild. */
	private Packet quit(Role r, Guild g) {
		if (g == null) {
			return MallModule.answer(18, false, "You are not in a guild");
		}
		if (g.member(r).post == LEADER && g.members.size() > 1) {
			return MallModule.answer(18, false, "The guild leader must hand over leadership before leaving.");
		}
		g.members.remove(g.member(r));
		r.guild = null;
		if (g.members.isEmpty()) {
			server.world.guilds.remove(g);
		}
		return MallModule.answer(18, true, "You left the guild " + g.name);
	}

	/** Why the role may not do to the other what it asks (null: it may), by the role's post and the other's. */
	private static String refusal(Role r, Guild g, Role o, boolean deputyMay) {
		if (g == null) {
			return "You are not in a guild";
		}
		Member other = o == null ? null : g.member(o);
		if (other == null) {
			return (o == null ? "That role" : o.name) + " is not in " + g.name;
		}
		byte post = g.member(r).post;
		if (o == r || !(post == LEADER || deputyMay && post == DEPUTY && other.post == MEMBER)) {
			return "You may not do that to " + o.name;
		}
		return null;
	}

	/** The leader makes a member a deputy (post 2) or a deputy a member (post 3). */
	private Packet post(Role r, Guild g, byte post, Role o) {
		String refusal = refusal(r, g, o, false);
		if (refusal == null && post != DEPUTY && post != MEMBER) {
			refusal = "A member is made a deputy or a member only";
		} else if (refusal == null && g.member(o).post == post) {
			refusal = o.name + " is " + (post == DEPUTY ? "a deputy" : "a member") + " already";
		}
		if (refusal != null) {
			return MallModule.answer(34, false, refusal);
		}
		g.member(o).post = post;
		return refresh(34, o.name + " is now " + (post == DEPUTY ? "a deputy" : "a member"));
	}

	/** The leader, or a deputy a member, removes the other from the guild; online, it is told (11/52). */
	private Packet kick(Role r, Guild g, Role o) {
		String refusal = refusal(r, g, o, true);
		if (refusal != null) {
			return MallModule.answer(36, false, refusal);
		}
		g.members.remove(g.member(o));
		o.guild = null;
		tell(o, MallModule.answer(52, false, g.name));
		return MallModule.answer(36, true, o.name + " is removed from " + g.name);
	}

	/** The leader hands the lead to a deputy: the two swap posts and places, the leader first. */
	private Packet transfer(Role r, Guild g, Role o) {
		String refusal = refusal(r, g, o, false);
		if (refusal == null && g.member(o).post != DEPUTY) {
			refusal = "Leadership passes only to a deputy";
		}
		if (refusal != null) {
			return MallModule.answer(70, false, refusal);
		}
		Member leader = g.member(r), deputy = g.member(o);
		leader.post = DEPUTY;
		deputy.post = LEADER;
		Collections.swap(g.members, g.members.indexOf(leader), g.members.indexOf(deputy));
		Packet notice = MallModule.answer(52, true, g.name);
		notice.setOption(5);
		tell(o, notice);
		return refresh(70, o.name + " now leads " + g.name);
	}

	/** A post change done: option 2, whose tip GuildView shows; closing it asks for the guild again (11/1). */
	private static Packet refresh(int type, String message) {
		Packet p = MallModule.answer(type, true, message);
		p.setOption(2);
		return p;
	}

	/** Pushes the notice to the role's sessions. */
	private void tell(Role o, Packet notice) {
		for (Session other : server.sessions) {
			if (other.role == o) {
				other.push(SOCIATY, notice);
			}
		}
	}
}
