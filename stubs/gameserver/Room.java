package gameserver;

import java.util.TimerTask;

/**
 * Part of the game-server stand-in (see GameServer): one room of the arena (mode 0) or of the
 * dungeon (mode 2), its three seats and who sits in them.
 */
class Room {

	static final int SEATS = 3;
	static final byte ARENA = 0, DUNGEON = 2;

	final short id;
	final byte mode;
	String name;
	Role master;
	/** The role in each seat, or null. */
	final Role[] seats = new Role[SEATS];
	final boolean[] ready = new boolean[SEATS];
	/** Bit i set: seat i is open. */
	byte open = (1 << SEATS) - 1;
	/** A dungeon room's pass and difficulty (from 1); 0 before one is chosen. */
	short passId;
	byte dif;
	boolean started;
	/** An arena room's search for opponents while it lasts (see RoomModule.begin), else null. */
	TimerTask search;

	Room(short id, byte mode, String name, Role master) {
		this.id = id;
		this.mode = mode;
		this.name = name;
		this.master = master;
		seats[0] = master;
	}

	int seatOf(Role r) {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] == r) {
				return i;
			}
		}
		return -1;
	}

	int count() {
		int n = 0;
		for (Role r : seats) {
			if (r != null) {
				n++;
			}
		}
		return n;
	}

	int openCount() {
		return Integer.bitCount(open);
	}

	/**
	 * Seats the role in the first open empty seat.
	 *
	 * @return the seat, or -1 when none is free
	 */
	int sit(Role r) {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] == null && (open >> i & 1) == 1) {
				seats[i] = r;
				ready[i] = false;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Takes the role out of its seat; the master's part passes to the next player.
	 */
	void leave(Role r) {
		int seat = seatOf(r);
		seats[seat] = null;
		ready[seat] = false;
		if (master == r) {
			master = null;
			for (int i = 0; i < SEATS && master == null; i++) {
				master = seats[i];
			}
		}
	}

	/** Whether every player but the master is ready. */
	boolean allReady() {
		for (int i = 0; i < SEATS; i++) {
			if (seats[i] != null && seats[i] != master && !ready[i]) {
				return false;
			}
		}
		return true;
	}
}
