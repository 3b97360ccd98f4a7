package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the chat of the module 10 that the client's
 * xyj.net.handler.AttachHandler speaks. A message is handed as 10/2 (id the sender, option the
 * channel, the sender's name and the text) to the roles that play: on the world and square
 * channels to every one of them, on the guild channel to its guild's members, in private to the
 * receiver; the sender gets it back too, which is how the client lists its own messages. A
 * refusal comes as a tip, 10/255.
 */
class ChatModule implements GameServer.Module {

	static final int MODULE = 10;
	/** Channels of xyj.game.square.chat.ChatChannel. */
	static final byte WORLD = 1, SQUARE = 2, GUILD = 3, PRIVATE = 5;

	private final GameServer server;

	ChatModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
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
		String error = null;
		if (channel != WORLD && channel != SQUARE && channel != PRIVATE && (channel != GUILD || s.role.guild == null)) {
			error = "You can't talk on that channel";
		} else if (channel == PRIVATE && to == null) {
			error = "No role is named " + toName;
		} else if (channel == PRIVATE && to == s.role) {
			error = "That is yourself";
		} else if (channel == PRIVATE && !server.isOnline(to)) {
			error = to.name + " is not online";
		} else if (text.length() == 0) {
			error = "The message is empty";
		}
		if (error != null) {
			s.tip(error);
			return true;
		}
		for (Session other : server.sessions) {
			if (other.role != null && (channel == PRIVATE ? other.role == to || other == s
					: channel != GUILD || other.role.guild == s.role.guild)) {
				Packet p = new Packet(2);
				p.setId(s.role.id);
				p.setOption(channel);
				// in private the sender sees whom it went to, the receiver who sent it
				p.enter(channel == PRIVATE && other == s ? to.name : s.role.name);
				p.enter(text);
				other.send(in, p);
			}
		}
		return true;
	}
}
