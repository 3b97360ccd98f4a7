package gameserver;

import com.qq.engine.net.Packet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the rooms of the arena and the dungeon that
 * the client's xyj.net.handler.RoomHandler speaks (module 3), the room's chat (module 10, channel
 * 100), the dungeon's passes, goods and auto-battle (PveHandler, module 6) and the rank levels and
 * their exchange (RoleHandler, module 1). Rooms and lands are the world's (see World); a room's
 * start answers 3/38 and hands its two sides to the battle part, in the arena once its search for
 * opponents (SEARCH) ends, which the master may cancel (3/39). A dungeon battle takes the
 * stamina its pass asks, which comes back with time and which a VIP restores; won on the role's
 * furthest open pass, it opens the next (6/21); an arena battle's end gives or takes rank points.
 */
class RoomModule implements GameServer.Module {

	static final int LOGIN = 0, ROLE = 1, ROOM = 3, PVE = 6, ITEM = 8, ATTACH = 10;
	/** The chat channel of a room (xyj.game.room.chat.RoomSender). */
	static final byte ROOM_CHANNEL = 100;
	/** Rooms on one page of the room list. */
	static final int PAGE_SIZE = 3;
	/** The battle map of an arena room (maps 1 and 2 are the newhand's, which turn the client's battle guide on). */
	static final short ARENA_MAP = 3;
	/** Rank tiers (levels from 0): name and the battle points from which they start, in ascending order. */
	static final String[] RANK_NAMES = { "Novice", "Elite", "Master", "Grandmaster" };
	static final int[] RANK_POINTS = { 0, 1000, 3000, 6000 };
	/** What each tier exchanges: item template id and price in points. */
	static final int[][][] EXCHANGE = { { { 161, 40 }, { 151, 100 } }, { { 102, 300 } } };
	/**
	 * Rank points that an arena win gives (to the rank level and to the exchange's points) and that
	 * a loss takes (from the rank level).
	 */
	static final int RANK_WIN = 100, RANK_LOSS = 50;
	/** Stamina that the first pass of a land's first difficulty asks, and each later pass or difficulty more. */
	static final int STAMINA = 5;
	/** The item of the rank reward: as many as the tier's level and one. */
	static final int REWARD = 152;
	/** Auto-battle uses a role holds at most, and their free restores a day. */
	static final int TRUSTEE_MAX = 5, FREE_RESTORES = 2;
	/** Minutes for one auto-battle use and for five stamina to come back. */
	static final int TRUSTEE_MINUTES = 30, HUOLI_MINUTES = 10;
	/**
	 * A VIP restores its stamina as often a day as its VIP level, the first free, each later one
	 * for this gold.
	 */
	static final int HUOLI_GOLD = 20;
	/**
	 * The seconds an arena room's search for opponents lasts before its battle starts (the client's
	 * "Finding an opponent" count), unless the system property gameserver.search gives others.
	 */
	static final int SEARCH = 6;
	/** The seconds from which the client counts the times of 6/56 (PveHandler.resTrusteeInfo takes them off). */
	static final int EPOCH = 1395200000;

	/**
	 * One land of the dungeon: its passes by difficulty, the monster that guards them (its art in
	 * the file store is the land's icon) and the goods (item template ids) its passes give.
	 */
	static class Land {
		final byte id;
		final String icon, name, monster;
		final short level;
		final short[][] passes;
		final int[] goods;

		Land(byte id, String icon, String name, String monster, short level, short[][] passes, int... goods) {
			this.id = id;
			this.icon = icon;
			this.name = name;
			this.monster = monster;
			this.level = level;
			this.passes = passes;
			this.goods = goods;
		}

		/** The stamina that a battle of the pass asks. */
		int stamina(short passId, int dif) {
			return STAMINA * (indexOf(passId, dif) + dif);
		}

		/** @return the index of the pass in the difficulty (from 1), or -1 */
		int indexOf(short passId, int dif) {
			if (dif >= 1 && dif <= passes.length) {
				for (int i = 0; i < passes[dif - 1].length; i++) {
					if (passes[dif - 1][i] == passId) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	/**
	 * What the stand-in keeps of each role here: auto-battle uses, their restores left, the stamina
	 * restores taken today, the rank reward taken, the dungeon's progress.
	 */
	static class Keep {
		/** Per land, the passes open in each difficulty (from the first; 0: the difficulty is locked). */
		final HashMap<Land, int[]> opened = new HashMap<Land, int[]>();
		int trustee = 2;
		int trusteeRestores = FREE_RESTORES;
		/** The day (epoch day) of the last stamina restores and how many were taken on it. */
		long huoliDay = -1;
		int huoliTaken;
		boolean rewarded;
	}

	private final GameServer server;
	private final World world;
	private final HashMap<Role, Keep> keeps = new HashMap<Role, Keep>();
	private final long started = System.currentTimeMillis();

	RoomModule(GameServer server) {
		this.server = server;
		this.world = server.world;
	}

	private Keep keep(Role r) {
		Keep k = keeps.get(r);
		if (k == null) {
			k = new Keep();
			keeps.put(r, k);
		}
		return k;
	}

	/** The passes open to the role in each difficulty of the land: at first the first pass of the first. */
	private int[] opened(Role r, Land land) {
		int[] o = keep(r).opened.get(land);
		if (o == null) {
			o = new int[land.passes.length];
			o[0] = 1;
			keep(r).opened.put(land, o);
		}
		return o;
	}

	@Override
	public void entered(Session s) {
		// the lands (LoginHandler -> MainlandDatas.pasre), then what of them the role has open
		Packet p = new Packet(251);
		p.enter((byte) world.lands.size());
		for (Land land : world.lands) {
			p.enter(land.id);
			p.enter(land.icon);
			p.enter(land.name);
			p.enter(land.level);
			p.enter((byte) land.passes.length);
			for (int d = 0; d < land.passes.length; d++) {
				p.enter((byte) (d + 1));
				p.enter((byte) land.passes[d].length);
				for (int i = 0; i < land.passes[d].length; i++) {
					p.enter(land.passes[d][i]);
					p.enter((byte) Room.SEATS);
					p.enter(i == land.passes[d].length - 1); // the last pass holds the boss
				}
			}
		}
		s.push(LOGIN, p);
		// PveHandler.resPassData -> MainlandDatas.parsePass
		p = new Packet(17);
		int count = 0;
		for (Land land : world.lands) {
			if (open(s.role, land)) {
				int[] o = opened(s.role, land);
				int difs = 0;
				while (difs < o.length && o[difs] > 0) {
					difs++;
				}
				p.enter(land.id);
				p.enter((byte) difs); // the highest difficulty open
				p.enter((byte) difs); // the open difficulties follow, each open up to its pass
				for (int d = 1; d <= difs; d++) {
					p.enter((byte) d);
					p.enter(land.passes[d - 1][o[d - 1] - 1]);
				}
				count++;
			}
		}
		p.setOption(count);
		s.push(PVE, p);
	}

	/**
	 * A role has each land its level reaches open, as far as it has won there (opened).
	 */
	private static boolean open(Role r, Land land) {
		return r.level >= land.level;
	}

	private boolean passOpen(Role r, short passId, int dif) {
		for (Land land : world.lands) {
			int i = land.indexOf(passId, dif);
			if (i >= 0) {
				return open(r, land) && i < opened(r, land)[dif - 1];
			}
		}
		return false;
	}

	/**
	 * A won pass that is the role's furthest open one opens the next of its difficulty, the boss's
	 * (the last) the next difficulty's first; the role's session is told (PveHandler.resFinishPass).
	 */
	private void passWon(Role r, Land land, short passId, int dif) {
		int[] o = opened(r, land);
		int i = land.indexOf(passId, dif);
		if (i < 0 || i != o[dif - 1] - 1) {
			return;
		}
		if (i + 1 < land.passes[dif - 1].length) {
			o[dif - 1]++;
		} else if (dif < o.length && o[dif] == 0) {
			dif++;
			o[dif - 1] = 1;
		} else {
			return;
		}
		Session to = server.session(r);
		if (to != null) {
			Packet p = new Packet(21);
			p.setOption(land.id);
			p.enter(land.passes[dif - 1][o[dif - 1] - 1]);
			p.enter((byte) dif);
			to.push(PVE, p);
		}
	}

	private Land landOf(short passId) {
		for (Land land : world.lands) {
			for (int d = 1; d <= land.passes.length; d++) {
				if (land.indexOf(passId, d) >= 0) {
					return land;
				}
			}
		}
		return null;
	}

	/** The room the role sits in, or null. */
	private Room roomOf(Role r) {
		for (Room room : world.rooms) {
			if (room.seatOf(r) >= 0) {
				return room;
			}
		}
		return null;
	}

	private Room room(int id) {
		for (Room room : world.rooms) {
			if (room.id == id) {
				return room;
			}
		}
		return null;
	}

	/** Sends the packet to each session whose role sits in the room. */
	private void toRoom(Room room, Packet in, Packet p) {
		for (Session other : server.sessions) {
			if (other.role != null && room.seatOf(other.role) >= 0) {
				other.send(in, p);
			}
		}
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		int type = in.getType();
		if ((in.getModule() == ROOM || in.getModule() == PVE) && regain(r)) {
			RoleUpdate.push(s, r, RoleUpdate.TILI);
		}
		switch (in.getModule()) {
		case ROOM:
			return room(s, r, in, type);
		case PVE:
			return pve(s, r, in, type);
		case ROLE:
			return rank(s, r, in, type);
		case ATTACH:
			if (type != 1 || in.getOption() != ROOM_CHANNEL || roomOf(r) == null) {
				return false;
			}
			// AttachHandler.reqSendMessage -> resSendMessage: to everyone in the room
			Packet p = new Packet(2);
			p.setOption(ROOM_CHANNEL);
			p.setId(r.id);
			p.enter(r.name);
			p.enter(in.decodeString());
			toRoom(roomOf(r), in, p);
			return true;
		}
		return false;
	}

	private boolean room(Session s, Role r, Packet in, int type) {
		Room room = roomOf(r);
		Packet p;
		switch (type) {
		case 23: // reqRoomList -> resRoomList
			list(s, in);
			return true;
		case 1: // reqCreateRoom -> resCreateRoom
			p = new Packet(2);
			byte mode = in.getOption();
			if (room != null) {
				p.setOption(1);
				p.enter("You are in a room already");
			} else if (mode != Room.ARENA && mode != Room.DUNGEON) {
				p.setOption(1);
				p.enter("No such room mode");
			} else {
				room = new Room(world.nextRoomId++, mode, r.name + "'s room", r);
				if (mode == Room.DUNGEON && in.getTrimBody().length >= 3) {
					choosePass(r, room, in.decodeShort(), in.decodeByte());
				}
				world.rooms.add(room);
				p.setId(room.id);
				p.enter(room.name);
				p.enter(room.open);
			}
			s.send(in, p);
			return true;
		case 7: // reqJoinRoom -> resJoinRoom
			join(s, r, in, room(in.decodeInt()), false);
			return true;
		case 41: // reqSearchRoom -> resJoinRoom when found, else resSearchRoom's message
			Room found = room(in.decodeShort());
			if (found == null || found.mode != in.getOption()) {
				p = new Packet(48);
				p.enter("There is no room of that number");
				s.send(in, p);
			} else {
				join(s, r, in, found, false);
			}
			return true;
		case 5: // reqTeamRoom: into a room of the others that has a free seat, which starts at once
			byte want = in.getOption() == 0 ? Room.ARENA : Room.DUNGEON;
			Room free = null;
			for (Room each : world.rooms) {
				if (free == null && each.mode == want && !each.started && each.count() < each.openCount()
						&& server.session(each.master) == null) {
					free = each;
				}
			}
			join(s, r, in, free, true);
			return true;
		case 9: // reqQuitRoom -> resQuitRoom, to everyone who was in the room
			p = new Packet(16);
			p.setId(r.id);
			if (room == null) {
				p.setOption(1);
				s.send(in, p);
			} else {
				room.leave(r);
				p.enter(room.master == null ? 0 : room.master.id);
				s.send(in, p);
				toRoom(room, in, p);
				if (room.count() == 0) {
					world.rooms.remove(room);
				}
			}
			return true;
		case 33: // reqReadyRoom -> resReadyRoom
		case 35: // reqCancelRoom -> resCancelRoom
			p = new Packet(type + 1);
			p.setId(r.id);
			if (room == null || room.master == r || room.started) {
				p.setOption(1);
				p.enter(room == null ? "You are in no room" : room.master == r ? "The master starts the room" : "The room has started");
				s.send(in, p);
			} else {
				room.ready[room.seatOf(r)] = type == 33;
				toRoom(room, in, p);
			}
			return true;
		case 19: // reqSeatRoom -> resSeatRoom: the master opens or closes an empty seat
			byte seat = (byte) Math.max(0, Math.min(Room.SEATS - 1, in.decodeByte()));
			if (room != null && room.master == r && room.seats[seat] == null) {
				room.open ^= 1 << seat;
			}
			p = new Packet(20);
			p.setOption(room == null ? 0 : room.open >> seat & 1);
			p.enter(seat);
			if (room == null) {
				s.send(in, p);
			} else {
				toRoom(room, in, p);
			}
			return true;
		case 17: // reqKickRoom -> resKickRoom
			Role kicked = server.roles.get(in.decodeInt());
			p = new Packet(18);
			if (room == null || room.master != r || kicked == r || room.seatOf(kicked) < 0) {
				p.setOption(1);
				s.send(in, p);
			} else {
				p.setId(kicked.id);
				toRoom(room, in, p);
				room.leave(kicked);
			}
			return true;
		case 37: // reqStartRoom -> resStartRoom, then the battle
			start(s, r, in, room);
			return true;
		case 39: // reqCancelMatchRoom -> resCancelMatchRoom: the master stops the arena's search
			p = new Packet(40);
			if (room == null || room.master != r || room.search == null) {
				p.setOption(1);
				s.send(in, p);
			} else {
				s.cancel(room.search);
				toRoom(room, in, p);
			}
			return true;
		case 247: // reqGroupInvite: to the invited role's session (resGroupInvite)
			invite(s, r, room, in.decodeInt());
			return true;
		}
		return false;
	}

	private void list(Session s, Packet in) {
		byte mode = in.getOption();
		int page = in.decodeInt();
		ArrayList<Room> shown = new ArrayList<Room>();
		for (Room room : world.rooms) {
			if (room.mode == mode) {
				shown.add(room);
			}
		}
		int pages = Math.max(1, (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		page = Math.max(1, Math.min(page, pages));
		List<Room> part = shown.subList((page - 1) * PAGE_SIZE, Math.min(shown.size(), page * PAGE_SIZE));
		Packet p = new Packet(24);
		p.setId(page);
		p.enter(pages);
		p.enter((byte) part.size());
		for (Room room : part) {
			// RoomInfo.createForList
			p.enter(room.id);
			p.enter(room.started);
			p.enter((byte) room.count());
			p.enter((byte) room.openCount());
			p.enter(room.name);
			p.enter(room.master.level);
			p.enter(room.mode);
			if (room.mode == Room.DUNGEON) {
				p.enter(room.passId);
				p.enter(room.dif);
			}
		}
		s.send(in, p);
	}

	/**
	 * Seats the role in the room and answers resJoinRoom to everyone in it; a quick team then starts.
	 */
	private void join(Session s, Role r, Packet in, Room room, boolean team) {
		String error = null;
		if (room == null) {
			error = team ? "No room is looking for players" : "That room is gone";
		} else if (roomOf(r) != null) {
			error = "You are in a room already";
		} else if (room.started) {
			error = "The room has started";
		} else if (room.sit(r) < 0) {
			error = "The room is full";
		}
		Packet p = new Packet(8);
		if (error != null) {
			p.setOption(1);
			p.enter(error);
			s.send(in, p);
			return;
		}
		toRoom(room, in, joined(room));
		if (team) {
			room.ready[room.seatOf(r)] = true;
			begin(s, r, in, room);
		}
	}

	/**
	 * resJoinRoom: RoomInfo.createForJoin, then PlayerRoomInfo per player, the seats and the
	 * difficulty.
	 */
	private static Packet joined(Room room) {
		Packet p = new Packet(8);
		p.enter(room.id);
		p.enter(room.master.id);
		p.enter(room.mode == Room.DUNGEON ? room.passId : ARENA_MAP);
		p.enter(room.mode);
		p.enter(room.name);
		p.enter(false); // isCrater
		p.enter(false); // isLoacl
		if (room.mode == Room.DUNGEON) {
			p.enter(room.passId);
			p.enter(room.dif);
		}
		p.enter(true); // mode guide done
		p.enter((byte) room.count());
		for (int i = 0; i < Room.SEATS; i++) {
			Role each = room.seats[i];
			if (each != null) {
				p.enter(each.id);
				p.enter((byte) 0); // vip
				p.enter(each.level);
				p.enter(each.name);
				p.enter(""); // guild
				p.enter(0); // ranking
				p.enter(0); // wins
				p.enter(0); // battles
				p.enter(each.fighting());
				p.enter((byte) i);
				p.enter(each.gender);
				p.enter((byte) 0); // weapon strength
				p.enter((byte) 0); // armour strength
				p.enter(0); // medal
				p.enter((byte) (room.ready[i] ? 0 : 1));
				each.writeEquip(p);
			}
		}
		p.enter(room.open);
		p.enter(room.dif);
		return p;
	}

	private void start(Session s, Role r, Packet in, Room room) {
		String error = null;
		if (room == null || room.master != r) {
			error = "Only the room's master starts it";
		} else if (!room.allReady()) {
			error = "Not everyone is ready";
		} else if (room.mode == Room.DUNGEON) {
			if (in.getOption() != 2) {
				error = "Choose a pass first";
			} else {
				short passId = in.decodeShort();
				byte dif = in.decodeByte();
				if (!passOpen(r, passId, dif)) {
					error = "That pass is not open to you yet";
				} else if (r.tili < landOf(passId).stamina(passId, dif)) {
					error = "You have too little stamina for this pass";
				} else {
					room.passId = passId;
					room.dif = dif;
				}
			}
		}
		if (error != null) {
			Packet p = new Packet(38);
			p.setOption(1);
			p.enter(error);
			s.send(in, p);
		} else {
			begin(s, r, in, room);
		}
	}

	/**
	 * Answers resStartRoom to the room, which shows the arena's search, and starts the battle: in a
	 * dungeon at once, in the arena when the search's seconds (SEARCH) have passed, unless the
	 * master cancels it or the connection ends first, which puts the room back before its start.
	 */
	private void begin(Session s, Role r, Packet in, Room room) {
		room.started = true;
		toRoom(room, in, new Packet(38));
		int search = Integer.getInteger("gameserver.search", SEARCH);
		if (room.mode == Room.DUNGEON || search <= 0) {
			fight(s, r, in, room);
			return;
		}
		room.search = new TimerTask() {
			@Override
			public void run() {
				room.search = null;
				fight(s, r, in, room);
			}

			@Override
			public boolean cancel() {
				room.search = null;
				room.started = false;
				return super.cancel();
			}
		};
		s.schedule(room.search, search * 1000L);
	}

	/**
	 * The room's battle: its players (the role first) against as many of the world's other roles
	 * outside it in the arena, in a dungeon against as many of the land's monsters, a level higher
	 * each pass and difficulty. After the battle the room can start again; a role that left the
	 * battle has left the room (the client goes on to the square or the room list).
	 */
	private void fight(Session s, Role r, Packet in, Room room) {
		ArrayList<Role> team0 = new ArrayList<Role>();
		team0.add(r);
		for (Role each : room.seats) {
			if (each != null && each != r) {
				team0.add(each);
			}
		}
		if (room.mode == Room.DUNGEON) {
			int stamina = landOf(room.passId).stamina(room.passId, room.dif);
			for (Role each : team0) {
				regain(each);
				each.tili = Math.max(0, each.tili - stamina);
			}
			toRoom(room, RoleUpdate.TILI);
		}
		ArrayList<Role> team1 = new ArrayList<Role>();
		if (room.mode == Room.ARENA) {
			for (Role other : world.others) {
				if (!team0.contains(other) && team1.size() < team0.size()) {
					team1.add(other);
				}
			}
		} else {
			Land land = landOf(room.passId);
			for (int i = 0; i < team0.size(); i++) {
				team1.add(new BattleModule.Monster(-(i + 1), land.monster, land.level + land.indexOf(room.passId, room.dif) + room.dif - 1,
						land.icon, false));
			}
		}
		server.battle.start(s, team0, team1, room.mode, room.mode == Room.DUNGEON ? room.passId : ARENA_MAP, (win, left) -> {
			room.started = false;
			if (room.mode == Room.ARENA) {
				rankPoints(s, r, win);
			} else if (win) {
				for (Role each : team0) {
					passWon(each, landOf(room.passId), room.passId, room.dif);
				}
			}
			if (left && room.seatOf(r) >= 0) {
				Packet p = new Packet(16);
				p.setId(r.id);
				room.leave(r);
				p.enter(room.master == null ? 0 : room.master.id);
				toRoom(room, in, p);
				if (room.count() == 0) {
					world.rooms.remove(room);
				}
			}
		});
	}

	/** Pushes the role's properties of these bits to each session whose role sits in the room. */
	private void toRoom(Room room, int bits) {
		for (Session other : server.sessions) {
			if (other.role != null && room.seatOf(other.role) >= 0) {
				RoleUpdate.push(other, other.role, bits);
			}
		}
	}

	/**
	 * An arena battle's rank points: a win gives RANK_WIN to the rank level and the exchange, a
	 * loss takes RANK_LOSS from the rank level.
	 */
	private static void rankPoints(Session s, Role r, boolean win) {
		r.battlePoint = win ? r.battlePoint + RANK_WIN : Math.max(0, r.battlePoint - RANK_LOSS);
		r.highestBattlePoint = Math.max(r.highestBattlePoint, r.battlePoint);
		r.integral += win ? RANK_WIN : 0;
		RoleUpdate.push(s, r, RoleUpdate.INTEGRAL | RoleUpdate.BATTLE_POINT | RoleUpdate.HIGHEST_BATTLE_POINT);
	}

	/**
	 * Invites the role: one with a session gets resGroupInvite; one that the stand-in plays takes
	 * a free seat at once, and the room gets resJoinRoom.
	 */
	private void invite(Session s, Role r, Room room, int invitedId) {
		Role invited = server.roles.get(invitedId);
		Session to = null;
		for (Session other : server.sessions) {
			if (invited != null && other.role == invited) {
				to = other;
			}
		}
		if (room == null || invited == null || room.seatOf(invited) >= 0) {
			s.tip(room == null ? "You are in no room" : "That role cannot be invited");
		} else if (to != null) {
			Packet p = new Packet(248);
			p.setId(r.id);
			p.enter(r.name);
			p.enter(room.id);
			p.enter(room.mode);
			if (room.mode == Room.DUNGEON) {
				p.enter(room.dif);
				p.enter((int) room.passId);
			}
			to.push(ROOM, p);
			s.tip("You invited " + invited.name);
		} else if (!world.others.contains(invited) || room.started || room.sit(invited) < 0) {
			s.tip(invited.name + " cannot join your room now");
		} else {
			room.ready[room.seatOf(invited)] = true;
			Packet in = new Packet();
			in.setModule(ROOM);
			toRoom(room, in, joined(room));
		}
	}

	/**
	 * Sets the dungeon room's pass when it is open to the role.
	 */
	private void choosePass(Role r, Room room, short passId, byte dif) {
		if (passOpen(r, passId, dif)) {
			room.passId = passId;
			room.dif = dif;
		}
	}

	/**
	 * Gives the role the stamina that came back, STAMINA every HUOLI_MINUTES up to the maximum,
	 * counted from when it was last below the maximum.
	 * @return whether stamina came back
	 */
	static boolean regain(Role r) {
		long now = System.currentTimeMillis(), step = HUOLI_MINUTES * 60000L;
		long steps = r.tili < Role.TILI_MAX ? (now - r.tiliSince) / step : 0;
		r.tili = (int) Math.min(Role.TILI_MAX, r.tili + steps * STAMINA);
		r.tiliSince = r.tili < Role.TILI_MAX ? r.tiliSince + steps * step : now;
		return steps > 0;
	}

	/**
	 * A time in seconds for the room views, which count it in floats (exact to the second below
	 * 2^24) once EPOCH is taken off: from EPOCH on, since the stand-in started.
	 */
	private int seconds(long millis) {
		return EPOCH + 1 + (int) ((millis - started) / 1000);
	}

	/** The stamina restores that the role took today. */
	private static int huoliTaken(Keep k) {
		return k.huoliDay == LocalDate.now().toEpochDay() ? k.huoliTaken : 0;
	}

	/**
	 * Writes restores as PveHandler reads them: the type (1 for VIPs only, 2 free, 3 for the gold
	 * that follows, 4 none left), then the restores left.
	 */
	private static void restores(Packet p, boolean vip, int left, int gold) {
		p.enter((byte) (!vip ? 1 : left <= 0 ? 4 : gold > 0 ? 3 : 2));
		if (vip && left > 0 && gold > 0) {
			p.enter(gold);
		}
		p.enter(left);
	}

	private boolean pve(Session s, Role r, Packet in, int type) {
		Room room = roomOf(r);
		Keep k = keep(r);
		Packet p;
		switch (type) {
		case 28: // reqPassChoose -> resPassChoose: the master's choice, if the pass is open to the role
			byte dif = in.getOption();
			short passId = (short) in.decodeInt();
			if (room != null && room.master == r && room.mode == Room.DUNGEON) {
				choosePass(r, room, passId, dif);
			}
			p = new Packet(29);
			p.setOption(room == null ? dif : room.dif);
			p.enter(room == null ? passId : room.passId);
			p.enter(room == null ? (byte) 0 : room.open);
			s.send(in, p);
			return true;
		case 26: // reqGoods -> resGoods: the land's goods, more for a later pass and a harder difficulty
			dif = in.getOption();
			passId = (short) in.decodeInt();
			Land land = landOf(passId);
			p = new Packet(27);
			if (land != null && land.indexOf(passId, dif) >= 0) {
				int index = land.indexOf(passId, dif);
				p.setOption(land.goods.length);
				for (int i = 0; i < land.goods.length; i++) {
					world.item(land.goods[i], i == 0 ? dif : index + 1).write(p);
				}
			}
			s.send(in, p);
			return true;
		case 55: // reqTrusteeInfo -> resTrusteeInfo: stamina, and with option 1 the auto-battle uses
			p = new Packet(56);
			p.enter(seconds(r.tiliSince));
			p.enter(seconds(System.currentTimeMillis()));
			int vip = PayModule.vipLevel(r.bought);
			restores(p, vip > 0, vip - huoliTaken(k), huoliTaken(k) > 0 ? HUOLI_GOLD : 0);
			p.enter("A restore fills your stamina to " + Role.TILI_MAX);
			p.enter("A battle of the dungeon takes " + STAMINA + " stamina, " + STAMINA + " more each later pass or difficulty");
			p.enter(HUOLI_MINUTES);
			if (in.getOption() == 1) {
				p.enter(k.trustee);
				p.enter(TRUSTEE_MAX);
				int now = (int) (System.currentTimeMillis() / 1000);
				p.enter(now);
				p.enter(now);
				restores(p, true, k.trusteeRestores, 0);
				p.enter("Auto-battle uses: " + k.trustee + "/" + TRUSTEE_MAX);
				p.enter("Auto-battle fights the dungeon for you");
				p.enter(TRUSTEE_MINUTES);
				p.enter(k.trustee + " auto-battle uses");
			}
			s.send(in, p);
			return true;
		case 57: // reqTrusteeHuifu -> resTrusteeHuifu: a restore, option 0 auto-battle, 1 stamina
			boolean trustee = in.getOption() == 0;
			vip = PayModule.vipLevel(r.bought);
			int left = trustee ? k.trusteeRestores : vip - huoliTaken(k);
			int gold = trustee || huoliTaken(k) == 0 ? 0 : HUOLI_GOLD;
			p = new Packet(64);
			if (!trustee && vip == 0 || left <= 0 || r.gold < gold) {
				p.setOption(1);
				p.enter(!trustee && vip == 0 ? "Only VIPs restore stamina"
						: left <= 0 ? "No restores are left today" : "A restore costs " + gold + " gold");
			} else if (trustee) {
				k.trusteeRestores--;
				k.trustee = TRUSTEE_MAX;
				restores(p, true, k.trusteeRestores, 0);
				p.enter("Your auto-battle uses are restored");
			} else {
				k.huoliTaken = huoliTaken(k) + 1;
				k.huoliDay = LocalDate.now().toEpochDay();
				r.gold -= gold;
				r.tili = Role.TILI_MAX;
				RoleUpdate.push(s, r, RoleUpdate.TILI | RoleUpdate.GOLD);
				restores(p, true, left - 1, HUOLI_GOLD);
				p.enter("Your stamina is restored");
			}
			s.send(in, p);
			return true;
		case 65: // reqTrusteeship -> resTrusteeshipTask: turning auto-battle on takes a use
			if (in.decodeByte() == 0 && k.trustee > 0) {
				k.trustee--;
			}
			p = new Packet(68);
			p.enter(k.trustee);
			s.send(in, p);
			return true;
		}
		return false;
	}

	/** The index of the role's rank tier: of the most points it had, as the client's RankVos finds it. */
	private static int tier(Role r) {
		int t = 0;
		while (t + 1 < RANK_POINTS.length && r.highestBattlePoint >= RANK_POINTS[t + 1]) {
			t++;
		}
		return t;
	}

	private boolean rank(Session s, Role r, Packet in, int type) {
		Packet p;
		switch (type) {
		case 113: // reqRoleRank -> RankVos.parse
			p = new Packet(114);
			p.setOption(RANK_NAMES.length);
			for (int i = 0; i < RANK_NAMES.length; i++) {
				p.enter((byte) i);
				p.enter(RANK_NAMES[i]);
				p.enter(RANK_POINTS[i]);
				p.enter("+" + i * 5 + "%");
			}
			break;
		case 115: // reqRoleRankPeoples -> RankPeoples.parse: the world's roles by battle points
			ArrayList<Role> all = new ArrayList<Role>(server.roles.values());
			all.sort((a, b) -> b.battlePoint - a.battlePoint);
			p = new Packet(116);
			p.setOption(Math.min(all.size(), 10));
			for (int i = 0; i < Math.min(all.size(), 10); i++) {
				p.enter(all.get(i).id);
				p.enter(all.get(i).name);
				p.enter((byte) (i + 1));
				p.enter(all.get(i).battlePoint);
			}
			break;
		case 117: // reqRoleRankRewards -> RankRewardDatas.pasre: the tier's reward, once
			p = new Packet(118);
			p.setOption(keep(r).rewarded ? 1 : 0);
			p.enter((byte) 1);
			world.item(REWARD, tier(r) + 1).write(p);
			break;
		case 119: // reqRoleAwardRank -> resRoleAwardRank
			p = new Packet(120);
			Item reward = world.item(REWARD, tier(r) + 1);
			if (keep(r).rewarded) {
				p.setOption(1);
				p.enter("You have taken this reward");
			} else if (r.addItem(reward) == null) {
				p.setOption(1);
				p.enter("Your bag is full");
			} else {
				keep(r).rewarded = true;
				p.enter("You got " + reward.count + " " + reward.name);
				s.push(ITEM, ItemModule.bag(r));
			}
			break;
		case 121: // reqRoleRankExchangeList -> ExchangeVos.parse
			p = new Packet(122);
			p.setOption(EXCHANGE.length);
			for (int t = 0; t < EXCHANGE.length; t++) {
				p.enter((byte) t);
				p.enter((byte) EXCHANGE[t].length);
				for (int i = 0; i < EXCHANGE[t].length; i++) {
					p.enter(EXCHANGE[t][i][1]);
					world.item(EXCHANGE[t][i][0], 1).write(p);
				}
			}
			break;
		case 123: // reqRoleRankExchangeItem -> resRoleRankExchangeItem: takes the points
			int level = in.getOption();
			int index = in.decodeByte();
			int count = Math.max(1, in.decodeByte());
			p = new Packet(124);
			if (level < 0 || level >= EXCHANGE.length || index < 0 || index >= EXCHANGE[level].length) {
				p.setOption(1);
				p.enter("No such exchange");
			} else if (tier(r) < level) {
				p.setOption(1);
				p.enter("Your rank level is too low");
			} else if (r.integral < EXCHANGE[level][index][1] * count) {
				p.setOption(1);
				p.enter("You have too few rank points");
			} else if (r.addItem(world.item(EXCHANGE[level][index][0], count)) == null) {
				p.setOption(1);
				p.enter("Your bag is full");
			} else {
				r.integral -= EXCHANGE[level][index][1] * count;
				p.enter("You got " + count + " " + world.templates.get((short) EXCHANGE[level][index][0]).name);
				s.push(ITEM, ItemModule.bag(r));
				RoleUpdate.push(s, r, RoleUpdate.INTEGRAL);
			}
			break;
		case 40: // reqServerList -> resServerList: the roles to invite, those online and those the stand-in plays
			ArrayList<Role> online = new ArrayList<Role>();
			for (Role each : server.roles.values()) {
				if (server.isOnline(each) || world.others.contains(each)) {
					online.add(each);
				}
			}
			p = new Packet(41);
			p.enter(1);
			p.enter(online.size());
			p.enter(1);
			p.enter((byte) online.size());
			for (Role each : online) {
				p.enter(each.id);
				p.enter(each.name);
				p.enter(each.gender);
				p.enter(each.level);
				p.enter(GameServer.SERVER_NAME);
				p.enter(true);
			}
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}
}
