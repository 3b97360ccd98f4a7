/*
 * Answers the square's service requests by module and type: the sign-in calendar, the award list,
 * the online gift, idle experience and the fame hall. Each branch of handle builds one reply that
 * handle sends, though some branches first push role or item changes. The role's fields carry the
 * state: signRecord holds one bit per day of the month, signAwardDay holds the epoch day of the
 * last daily award, awardsTaken holds the achievement ids already given, giftIndex and giftSince
 * track the online gift, and idleSince starts the idle experience. entered must run before any
 * gift request, because it starts giftSince and pushes the first wait. The rankings send their
 * page themselves and return the self-info packet for handle to send after it. give fills the bag
 * and reports the items, gifts turns a reward into text, and lines wraps text for display.
 */
package gameserver;

import com.qq.engine.net.Packet;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the square's services. The sign-in calendar
 * (module 18, the client's PodiumHandler: the month's record and sign awards, signing today or
 * making up yesterday for gold, the daily sign award; the other sign awards come with the days
 * they ask for), the award list (module 25, AwardHandler: the world's achievements, each taken
 * once its goal is reached), the online gift (module 8: its time left, pushed after entry, its
 * items, taking it once the time ran out), the idle experience (8/179: the role's level in
 * experience for each second since it last took it, and taking it) and the fame hall (module 16, FameHallHandler: the
 * world's roles ranked by level, power, copper, reputation, soul level or realm, and the world's
 * guilds by level or power). Items given are told to the client as ItemModule.changed.
 */
class ServicesModule implements GameServer.Module {

	static final int ITEM = 8, FAME = 16, PODIUM = 18, AWARD = 25;
	/** Level at which the award list's stamina gifts open. */
	static final short GIFT_LEVEL = 10;
	/** Gold that making up a missed day costs. */
	static final int RESIGN_GOLD = 10;
	/** Goals of the achievements: a level, or days signed this month. */
	static final byte GOAL_LEVEL = 0, GOAL_SIGNS = 1;
	/** Rows of a fame hall page. */
	static final int PAGE = 10;
	/** Letters of a line of the messages that rise over a view (450 wide, font 32). */
	static final int LINE = 29;

	/** An achievement of the award list (World.awards): its goal, and the copper and items it gives. */
	static class Award {
		final int id, img, target, copper;
		final byte goal;
		final String title, condition;
		/** Item id and count pairs. */
		final int[] items;

		Award(int id, String title, String condition, int img, byte goal, int target, int copper, int... items) {
			this.id = id;
			this.title = title;
			this.condition = condition;
			this.img = img;
			this.goal = goal;
			this.target = target;
			this.copper = copper;
			this.items = items;
		}

		int progress(Role r) {
			return goal == GOAL_LEVEL ? r.level : Integer.bitCount(r.signRecord);
		}
	}

	private final GameServer server;
	private final World world;

	ServicesModule(GameServer server) {
		this.server = server;
		this.world = server.world;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		Packet p;
		switch (GameServer.Module.key(in)) {
		case PODIUM << 8 | 5: // PodiumHandler.reqSignRecord -> resSignRecord
			p = new Packet(6);
			p.enter(r.signRecord);
			p.enter((byte) world.signAwards.length);
			for (int i = 0; i < world.signAwards.length; i++) {
				int[] award = world.signAwards[i];
				p.enter((byte) award[0]);
				p.enter(i == 0 ? r.signAwardDay == LocalDate.now().toEpochDay() : Integer.bitCount(r.signRecord) >= award[0]);
				p.enter((byte) (award.length / 2));
				for (int j = 1; j < award.length; j += 2) {
					world.item(award[j], award[j + 1]).write(p);
				}
			}
			p.enter((int) (System.currentTimeMillis() / 1000));
			break;
		case PODIUM << 8 | 7: // PodiumHandler.reqSign -> resSign
			p = sign(s, r, in.getOption() == 1);
			break;
		case PODIUM << 8 | 9: // PodiumHandler.reqGetSignAward -> resGetSignAward
			p = new Packet(16);
			long today = LocalDate.now().toEpochDay();
			if (in.getOption() != world.signAwards[0][0]) {
				p.setOption(1);
				p.enter(lines("This award comes with the days signed"));
			} else if ((r.signRecord >> LocalDate.now().getDayOfMonth() & 1) == 0) {
				p.setOption(1);
				p.enter("Sign in today first");
			} else if (r.signAwardDay == today) {
				p.setOption(1);
				p.enter(lines("You have taken today's sign award"));
			} else {
				r.signAwardDay = today;
				p.enter(lines("Received " + give(s, r, world.signAwards[0], 1)));
			}
			break;
		case AWARD << 8 | 1: // AwardHandler.reqAwardList -> AwardArray.parseAward
			p = new Packet(2);
			int count = 0;
			for (Award a : world.awards) {
				if (!r.awardsTaken.contains(a.id)) {
					count++;
				}
			}
			p.enter((short) count);
			for (Award a : world.awards) {
				if (!r.awardsTaken.contains(a.id)) {
					p.enter(a.id);
					p.enter(a.title);
					p.enter(a.img);
					p.enter(a.condition);
					p.enter(Math.min(a.progress(r), a.target));
					p.enter(a.target);
					p.enter(a.progress(r) >= a.target);
					p.enter(a.condition + ". Reward: " + gifts(a.copper, a.items, 0));
				}
			}
			p.enter(r.level >= GIFT_LEVEL);
			p.enter(r.level >= GIFT_LEVEL ? (short) 0 : GIFT_LEVEL); // no stamina gifts in the world
			break;
		case AWARD << 8 | 3: // AwardHandler.reqGetAward -> resGetAward
			p = takeAward(s, r, in.decodeByte(), in.decodeInt());
			break;
		case ITEM << 8 | 115: // ItemHandler.reqGiftInfo -> resGiftInfo: the items of the gift waited for
			p = new Packet(116);
			if (r.giftIndex < world.onlineGifts.length) {
				int[] gift = world.onlineGifts[r.giftIndex];
				p.setOption(gift.length / 2);
				for (int j = 1; j < gift.length; j += 2) {
					world.item(gift[j], gift[j + 1]).write(p);
				}
			}
			break;
		case ITEM << 8 | 113: // ItemHandler.reqGetGiftBag -> resGiftBag with the next gift's time
			if (r.giftIndex < world.onlineGifts.length && giftWait(r) == 0) {
				s.tip(lines("Received " + give(s, r, world.onlineGifts[r.giftIndex], 1)));
				r.giftIndex++;
				r.giftSince = System.currentTimeMillis();
			} else {
				s.tip("The gift is not ready yet");
			}
			p = giftTime(r);
			break;
		case ITEM << 8 | 179: // ItemHandler.reqAutoPushDatas -> resAutoPushDatas: option 1 takes the idle exp
			int exp = (int) ((System.currentTimeMillis() - r.idleSince) / 1000) * r.level;
			p = new Packet(180);
			if (in.getOption() == 1) {
				if (exp == 0) {
					p.setOption(1);
					p.enter("There is no idle experience to take yet");
					break;
				}
				RoleUpdate.push(s, r, RoleUpdate.gainExp(r, exp));
				r.idleSince = System.currentTimeMillis();
				exp = 0;
			}
			// one row a VIP level: what the idle time gave at that level, and its minutes a day
			p.enter((byte) 4);
			for (int v = 0; v < 4; v++) {
				p.enter((byte) v);
				p.enter(exp * (2 + v) / 2);
				p.enter((short) (60 * v));
			}
			p.enter(exp);
			p.enter(exp > 0);
			break;
		case FAME << 8 | 1: // FameHallHandler.reqRoleRankingList -> resRoleRankingList, then resSelfInfo
			p = ranking(s, in, in.getOption(), in.decodeByte());
			break;
		case FAME << 8 | 3: // FameHallHandler.reqSociatyRankingList -> resSociatyRankingList, then resSelfInfo
			p = guildRanking(s, in, in.getOption(), in.decodeByte());
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}

	@Override
	public void entered(Session s) {
		s.role.giftSince = System.currentTimeMillis();
		s.push(ITEM, giftTime(s.role));
	}

	/**
	 * Signs today, or yesterday for gold (resign), and gives the sign awards whose days the month
	 * now reaches.
	 */
	private Packet sign(Session s, Role r, boolean resign) {
		int day = LocalDate.now().getDayOfMonth() - (resign ? 1 : 0);
		String text = null;
		if (day < 1 || (r.signRecord >> day & 1) == 1) {
			text = resign ? "There is no missed day to make up" : "You have already signed in today";
		} else if (resign && r.gold < RESIGN_GOLD) {
			text = "Making up a day costs " + RESIGN_GOLD + " gold";
		}
		Packet p = new Packet(8);
		if (text != null) {
			p.setOption(1);
		} else {
			r.signRecord |= 1 << day;
			if (resign) {
				r.gold -= RESIGN_GOLD;
				RoleUpdate.push(s, r, RoleUpdate.GOLD);
			}
			text = "Signed in for day " + day;
			int signs = Integer.bitCount(r.signRecord);
			for (int i = 1; i < world.signAwards.length; i++) {
				if (world.signAwards[i][0] == signs) {
					text += ". " + signs + " days signed: received " + give(s, r, world.signAwards[i], 1);
				}
			}
		}
		p.enter(r.signRecord);
		p.enter(lines(text));
		return p;
	}

	/**
	 * Gives an achievement whose goal the role reached (type 0); the world has no stamina gifts
	 * (type 1) to give.
	 */
	private Packet takeAward(Session s, Role r, byte type, int id) {
		Packet p = new Packet(4);
		p.enter(type);
		p.enter(id);
		Award award = null;
		for (Award a : world.awards) {
			if (type == 0 && a.id == id && !r.awardsTaken.contains(id)) {
				award = a;
			}
		}
		if (award == null) {
			p.setOption(1);
			p.enter("There is no such award");
		} else if (award.progress(r) < award.target) {
			p.setOption(1);
			p.enter(lines(award.condition + " first"));
		} else {
			r.awardsTaken.add(id);
			r.copper += award.copper;
			RoleUpdate.push(s, r, RoleUpdate.COPPER);
			give(s, r, award.items, 0);
			p.enter(lines("Received " + gifts(award.copper, award.items, 0)));
		}
		return p;
	}

	/** Seconds until the online gift waited for is ready. */
	private int giftWait(Role r) {
		long passed = (System.currentTimeMillis() - r.giftSince) / 1000;
		return (int) Math.max(0, world.onlineGifts[r.giftIndex][0] - passed);
	}

	/** ItemHandler.resGiftBag: option 1 and the seconds left while a gift remains, else option 0. */
	private Packet giftTime(Role r) {
		Packet p = new Packet(112);
		if (r.giftIndex < world.onlineGifts.length) {
			p.setOption(1);
			p.setId(giftWait(r));
		}
		return p;
	}

	/**
	 * A page of the roles ranked by the type (LeaderboardType), sent before it returns the role's
	 * own place (resSelfInfo).
	 */
	private Packet ranking(Session s, Packet in, byte type, byte begin) {
		ArrayList<Role> roles = new ArrayList<Role>(server.roles.values());
		roles.sort(Comparator.comparingInt((Role o) -> -value(o, type)).thenComparingInt(o -> o.id));
		Packet p = new Packet(2);
		p.setId(roles.size());
		int end = Math.min(roles.size(), begin + PAGE);
		p.setOption(Math.max(0, end - begin));
		for (int i = begin; i < end; i++) {
			Role o = roles.get(i);
			p.enter(o.id);
			p.enter(o.gender);
			p.enter(o.name);
			p.enter(value(o, type));
			p.enter((byte) (i + 1));
		}
		s.send(in, p);
		return selfInfo(roles.indexOf(s.role) + 1, type, value(s.role, type));
	}

	/**
	 * A page of the world's guilds ranked by level (then experience) or by their members' combat
	 * power, sent before it returns the place of the role's guild (0 without one).
	 */
	private Packet guildRanking(Session s, Packet in, byte type, byte begin) {
		ArrayList<GuildModule.Guild> guilds = new ArrayList<GuildModule.Guild>(world.guilds);
		guilds.sort(Comparator.comparingInt((GuildModule.Guild g) -> -value(g, type)).thenComparingInt(g -> type == 1 ? -g.exp : 0)
				.thenComparingInt(g -> g.id));
		Packet p = new Packet(4);
		p.setId(guilds.size());
		int end = Math.min(guilds.size(), begin + PAGE);
		p.setOption(Math.max(0, end - begin));
		for (int i = begin; i < end; i++) {
			GuildModule.Guild g = guilds.get(i);
			p.enter(g.id);
			p.enter(g.name);
			p.enter(value(g, type));
			p.enter((byte) (i + 1));
		}
		s.send(in, p);
		GuildModule.Guild own = s.role.guild;
		return selfInfo(guilds.indexOf(own) + 1, type, own == null ? 0 : value(own, type));
	}

	/** What the fame hall ranks the guild by: its level (1) or its members' combat power (2). */
	private static int value(GuildModule.Guild g, byte type) {
		if (type == 1) {
			return g.level;
		}
		int power = 0;
		for (GuildModule.Member m : g.members) {
			power += m.role.fighting();
		}
		return power;
	}

	/** What the fame hall ranks the role by. */
	private static int value(Role r, byte type) {
		switch (type) {
		case 1:
			return r.level;
		case 2:
			return r.fighting();
		case 3:
			return r.copper;
		case 4:
			return r.shengwang;
		case 5:
			return r.tower == null ? 1 : r.tower.fiveLevel;
		case 11: // the realm: the rank tier's battle points, which the board names by tier (RankVos)
			return r.battlePoint;
		default:
			return 0; // the view asks for no other board
		}
	}

	/** FameHallHandler.resSelfInfo: the place (0 for none), the board, its value and when it was made. */
	private static Packet selfInfo(int place, byte type, int value) {
		Packet p = new Packet(0);
		p.setId(place);
		p.setOption(type);
		p.enter(value);
		p.enter("Updated " + LocalTime.now().withNano(0));
		return p;
	}

	/**
	 * Puts the items (id and count pairs from index from) into the role's bag and tells the
	 * client.
	 * 
	 * @return what was given, as text
	 */
	private String give(Session s, Role r, int[] items, int from) {
		ArrayList<Item> added = new ArrayList<Item>();
		for (int i = from; i < items.length; i += 2) {
			Item item = r.addItem(world.item(items[i], items[i + 1]));
			if (item != null) {
				added.add(item);
			}
		}
		s.push(ITEM, ItemModule.changed(added.toArray(new Item[0])));
		return gifts(0, items, from);
	}

	/**
	 * The text of a message that rises over a view, with "/m" (Styles.STR_ENTER) in place of the
	 * space before a word that would pass LINE letters, so the client breaks its lines between
	 * words; a count stays with the word after it ("Received 1000 copper,/m2 Healing Potion").
	 */
	static String lines(String text) {
		StringBuilder sb = new StringBuilder();
		int line = 0;
		for (String word : text.split("(?<!\\d) ")) {
			if (line > 0 && line + 1 + word.length() > LINE) {
				sb.append("/m");
				line = 0;
			} else if (line > 0) {
				sb.append(' ');
				line++;
			}
			sb.append(word);
			line += word.length();
		}
		return sb.toString();
	}

	/** The copper and the items (id and count pairs from index from) as text. */
	private String gifts(int copper, int[] items, int from) {
		StringBuilder sb = new StringBuilder(copper > 0 ? copper + " copper" : "");
		for (int i = from; i < items.length; i += 2) {
			sb.append(sb.length() > 0 ? ", " : "").append(items[i + 1]).append(' ').append(world.templates.get((short) items[i]).name);
		}
		return sb.toString();
	}
}
