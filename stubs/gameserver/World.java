package gameserver;

import java.util.ArrayList;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();
	/** The tavern's pets, on its floors by the reputation they ask for (see PetModule). */
	final ArrayList<Pet> tavern = new ArrayList<Pet>();

	World(GameServer server) {
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		// id, name, icon, floor, level, copper, gold, reputation, HP, attack, defense, agility, luck
		tavern.add(new Pet(1, "Jade Rabbit", "pet1", 0, 1, 1000, 0, 0, new int[] { 600, 40, 30, 50, 20 }, "Moon Fang", "Jade Shell"));
		tavern.add(new Pet(2, "Fire Fox", "pet2", 0, 1, 2000, 0, 0, new int[] { 550, 55, 25, 45, 25 }, "Fox Fire", "Ember Coat"));
		tavern.add(new Pet(3, "Iron Ox", "pet3", 1, 10, 3000, 0, 1000, new int[] { 900, 45, 60, 20, 15 }, "Iron Horn", "Ox Hide"));
		tavern.add(new Pet(4, "Thunder Hawk", "pet4", 1, 15, 2000, 20, 1000, new int[] { 700, 60, 30, 65, 30 }, "Storm Talon", "Cloud Wing"));
		tavern.add(new Pet(5, "Golden Ape", "pet5", 2, 20, 5000, 100, 5000, new int[] { 1000, 70, 50, 50, 40 }, "Gold Staff", "Stone Skin"));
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
