package gameserver;

import java.util.ArrayList;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();

	/**
	 * Soul refining's attributes (the client's PropertyType): type n is soulNames[n - 1], and
	 * soulRanges[n - 1] holds its lowest and highest value at beast levels 1, 2 and 3.
	 */
	final String[] soulNames = { "Attack", "Defense", "Life", "Agility", "Luck", "Crit" };
	final short[][] soulRanges = { { 10, 40, 30, 90, 60, 180 }, { 8, 30, 20, 70, 50, 140 }, { 50, 200, 150, 450, 300, 900 },
			{ 3, 12, 8, 25, 15, 50 }, { 3, 12, 8, 25, 15, 50 }, { 2, 8, 5, 15, 10, 30 } };
	/** The six beasts: the tower level (stages cleared) from which each is unlocked. */
	final short[] beastUnlocks = { 0, 10, 20, 30, 40, 50 };
	/** The five elements: the attribute that each gathers from the beasts, and the element level that opens it. */
	final byte[] fiveTypes = { 1, 2, 3, 4, 6 };
	final byte[] fiveUnlocks = { 1, 2, 4, 6, 8 };
	/** The tower's floors of ten stages each: the floor's monster and the level that its first stage asks for. */
	final String[] floorMonsters = { "Fox Spirit", "Bull Demon", "Bone Demon", "Red Boy", "Spider Queen", "Golden Horn" };
	final short[] floorLevels = { 1, 5, 10, 15, 20, 25 };

	World(GameServer server) {
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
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
