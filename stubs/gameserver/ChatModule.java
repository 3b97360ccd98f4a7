package gameserver;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.HashMap;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the chat of the module 10 that the client's
 * xyj.net.handler.AttachHandler speaks. A message is handed as 10/2 (id the sender, option the
 * channel, the sender's name and the text) to the roles that play: on the world and square
 * channels to every one of them, on the guild channel to its guild's members, in private to the
 * receiver, on the team channel of a battle to the players of the sender's battle (the client
 * shows it over the sender); the sender gets it back too, which is how the client lists its own
 * messages. A refusal comes as a tip, 10/255.
 * <p>
 * An item goes in two steps: 10/5 names it (option 1 a worn slot, 0 a bag cell, then its key) and
 * the stand-in keeps a copy, answering 10/6 with the copy's index, which the client puts into the
 * item tag that it sends as the 10/1's second string; the tag is handed on after the words, and
 * with it no words are needed. A reader who taps the tag asks 10/7 for the copy by its index.
 * <p>
 * The square's notice board asks for the world's notices (World.notices) a page at a time with
 * 10/3, which names no page: each session is answered its next page, then an empty one that ends
 * the board, after which it begins again; a role's entry begins it too.
 */
class ChatModule implements GameServer.Module {

	static final int MODULE = 10;
	/** Channels of xyj.game.square.chat.ChatChannel. */
	static final byte WORLD = 1, SQUARE = 2, GUILD = 3, TEAM = 4, PRIVATE = 5;

	/** Notices of a page of the board. */
	static final int NOTICE_PAGE = 2;

	private final GameServer server;
	/** Copies of the items shown in messages, by their index. */
	private final ArrayList<Item> shown = new ArrayList<Item>();
	/** The page of the board that each session is answered next. */
	private final HashMap<Session, Integer> noticePages = new HashMap<Session, Integer>();

	ChatModule(GameServer server) {
		this.server = server;
	}

	@Override
	public void entered(Session s) {
		noticePages.put(s, 0);
	}

	@Override
	public boolean handle(Session s, Packet in) {
		if (in.getModule() == MODULE && in.getType() == 3 && s.role != null) {
			notices(s, in);
			return true;
		}
		if (in.getModule() == MODULE && in.getType() == 5 && s.role != null) {
			show(s, in);
			return true;
		}
		if (in.getModule() == MODULE && in.getType() == 7 && s.role != null) {
			lookUp(s, in);
			return true;
		}
		if (in.getModule() != MODULE || in.getType() != 1 || s.role == null) {
			return false;
		}
		byte channel = in.getOption();
		Role to = null;
		String toName = "";
		if (channel == PRIVATE) {
			if (in.decodeByte() == 0) {
				toName = in.decodeString().trim();
				for (Role r : server.roles.values()) {
					if (r.name.equals(toName)) {
						to = r;
					}
				}
			} else {
				to = server.roles.get(in.decodeInt());
			}
		}
		String text = in.decodeString().trim();
		String tag = in.decodeString();
		String error = null;
		if (channel != WORLD && channel != SQUARE && channel != TEAM && channel != PRIVATE
				&& (channel != GUILD || s.role.guild == null)) {
			error = "You can't talk on that channel";
		} else if (channel == TEAM && !inBattle(s, s.role)) {
			error = "The team channel is a battle's";
		} else if (channel == PRIVATE && to == null) {
			error = "No role is named " + toName;
		} else if (channel == PRIVATE && to == s.role) {
			error = "That is yourself";
		} else if (channel == PRIVATE && !server.isOnline(to)) {
			error = to.name + " is not online";
		} else if (text.length() == 0 && tag.length() == 0) {
			error = "The message is empty";
		}
		if (error != null) {
			s.tip(error);
			return true;
		}
		for (Session other : server.sessions) {
			if (other.role != null && (channel == PRIVATE ? other.role == to || other == s
					: channel == GUILD ? other.role.guild == s.role.guild
					: channel != TEAM || inBattle(other, s.role))) {
				Packet p = new Packet(2);
				p.setId(s.role.id);
				p.setOption(channel);
				// in private the sender sees whom it went to, the receiver who sent it
				p.enter(channel == PRIVATE && other == s ? to.name : s.role.name);
				p.enter(text + tag);
				other.send(in, p);
			}
		}
		return true;
	}

	/** Whether the session plays a battle that the role fights in. */
	private boolean inBattle(Session s, Role r) {
		synchronized (server.battle) {
			BattleModule.Battle b = server.battle.battles.get(s);
			return b != null && !b.over && b.fighter(r.id) != null;
		}
	}

	/**
	 * 10/5 -> 10/6 (AttachHandler.resSendProp): keeps a copy of the role's worn item (option 1) or
	 * bag item (option 0) of the key and answers its index; a key the role doesn't hold is refused.
	 */
	private void show(Session s, Packet in) {
		short key = in.decodeShort();
		Role r = s.role;
		Item item = in.getOption() == 1 ? key >= 0 && key < r.worn.length ? r.worn[key] : null : r.item(key);
		if (item == null) {
			s.tip("You don't have that item");
			return;
		}
		Item copy = item.copy(item.count);
		copy.key = item.key;
		shown.add(copy);
		Packet p = new Packet(6);
		p.enter((short) (shown.size() - 1));
		s.send(in, p);
	}

	/**
	 * 10/7 -> 10/8 (AttachHandler.resProInfo): option 0 then the shown item of the index, or
	 * option 1 for an index that names none.
	 */
	private void lookUp(Session s, Packet in) {
		short index = in.decodeShort();
		Packet p = new Packet(8);
		if (index >= 0 && index < shown.size()) {
			shown.get(index).write(p);
		} else {
			p.setOption(1);
		}
		s.send(in, p);
	}

	/**
	 * 10/3 -> 10/4 (AttachHandler.resNotice): the count of the session's next page, then the
	 * title and text of each of its notices.
	 */
	private void notices(Session s, Packet in) {
		String[][] notices = server.world.notices;
		int from = noticePages.getOrDefault(s, 0) * NOTICE_PAGE;
		int to = Math.min(notices.length, from + NOTICE_PAGE);
		Packet p = new Packet(4);
		p.enter((byte) Math.max(0, to - from));
		for (int i = from; i < to; i++) {
			p.enter(notices[i][0]);
			p.enter(notices[i][1]);
		}
		noticePages.put(s, to > from ? noticePages.getOrDefault(s, 0) + 1 : 0);
		s.send(in, p);
	}
}
