package gameserver;

import java.util.ArrayList;

/**
 * Part of the game-server stand-in (see GameServer): its small in-memory world, set up here once
 * as the server starts. Each part of the stand-in reads and changes it as the requests ask.
 */
class World {

	/** The world's other roles: they have no account and are never online. */
	final ArrayList<Role> others = new ArrayList<Role>();
	/** The rooms of the arena and the dungeon; new ones are numbered from nextRoomId. */
	final ArrayList<Room> rooms = new ArrayList<Room>();
	short nextRoomId = 101;
	/** The dungeon's lands, as the client's MainlandDatas reads them. */
	final ArrayList<RoomModule.Land> lands = new ArrayList<RoomModule.Land>();

	World(GameServer server) {
		other(server, "Erlang", (byte) 0, (short) 30);
		other(server, "Baigu", (byte) 1, (short) 22);
		other(server, "Shaseng", (byte) 0, (short) 12);
		others.get(0).battlePoint = 3200;
		others.get(1).battlePoint = 1200;
		others.get(2).battlePoint = 400;
		// two lands: the first opens at level 1 with two difficulties, the second at level 20
		lands.add(new RoomModule.Land((byte) 1, "huaguo", "Flower Fruit Hill", (short) 1,
				new short[][] { { 1101, 1102, 1103 }, { 1201, 1202, 1203 } }, "Spirit stone", "Peach"));
		lands.add(new RoomModule.Land((byte) 2, "longgong", "Dragon Palace", (short) 20,
				new short[][] { { 2101, 2102 } }, "Pearl", "Scale"));
		room((byte) 0, "Sparring", 0, others.get(0), others.get(1));
		room((byte) 0, "Duel", 0, others.get(2));
		room((byte) 0, "Full house", 0, others.get(1), others.get(2), others.get(0));
		room((byte) 0, "Champions", 0, others.get(1));
		room((byte) 2, "Hill run", 1101, others.get(2), others.get(0));
		room((byte) 2, "Peach hunt", 1102, others.get(0));
	}

	/**
	 * A room of the other roles, the first its master; the others are ready.
	 */
	private Room room(byte mode, String name, int passId, Role... players) {
		Room room = new Room(nextRoomId++, mode, name, players[0]);
		for (int i = 1; i < players.length; i++) {
			room.sit(players[i]);
			room.ready[i] = true;
		}
		room.passId = (short) passId;
		room.dif = (byte) (passId > 0 ? 1 : 0);
		rooms.add(room);
		return room;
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
