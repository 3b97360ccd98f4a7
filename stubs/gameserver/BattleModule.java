package gameserver;

import com.qq.engine.net.Packet;

import java.util.List;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): battles. Each way into a battle (a room's
 * start, a tower floor, a leitai challenge, the newhand battle) calls start, which pushes the match
 * frame 3/4 that the client waits for (RoomHandler.resMatchRoom) and then plays the battle's turns
 * (module 5, read by BattleHandler) with the moves of the session's role; the stand-in plays the
 * roles that have no session.
 */
class BattleModule implements GameServer.Module {

	private final GameServer server;

	BattleModule(GameServer server) {
		this.server = server;
	}

	/**
	 * Starts a battle for the session's role. team0 is its side (the role first), team1 the other
	 * side; mode and mapId are those the match frame carries.
	 */
	void start(Session s, List<Role> team0, List<Role> team1, byte mode, short mapId) {
		GameServer.log("no battle yet: mode " + mode + ", map " + mapId);
	}

	@Override
	public boolean handle(Session s, Packet in) {
		return false;
	}
}
