package gameserver;

import java.util.ArrayList;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();
	/** The level a new role starts at: the setting gameserver.level, else 1. */
	final short newRoleLevel = Integer.getInteger("gameserver.level", 1).shortValue();

	World(GameServer server) {
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
	}

	/**
	 * The mails a role finds in its inbox when it first enters: the game's welcome and a word from
	 * another role.
	 */
	void welcome(MailModule mail, Role r) {
		mail.deliver(null, r, "Welcome", "Welcome to the city, " + r.name + "! A gift for your journey.");
		mail.deliver(others.get(0), r, "Hello", "Come and find me in the square.");
	}

	private Role other(GameServer server, String name, byte gender, short level) {
		Role r = new Role();
		r.id = server.nextRoleId++;
		r.name = name;
		r.gender = gender;
		r.level = level;
		server.roles.put(r.id, r);
		others.add(r);
		return r;
	}
}
