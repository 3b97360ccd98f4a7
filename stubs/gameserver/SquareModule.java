package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the square's own data that it asks for when
 * it opens (xyj.game.square.CitySquare.init): the roles in it. The views opened from the square
 * have their own parts.
 */
class SquareModule implements GameServer.Module {

	/** The module of the client's RoomHandler. */
	static final int ROOM = 3;

	private final GameServer server;

	SquareModule(GameServer server) {
		this.server = server;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		Packet p;
		switch (GameServer.Module.key(in)) {
		case ROOM << 8 | 241: // RoomHandler.reqRoleList -> resRoleList: the roles in the square, this one first
			p = new Packet(242);
			r.writeVo(p);
			int count = 1;
			for (Session other : server.sessions) {
				if (other.role != null && other.role != r && count < Byte.MAX_VALUE) {
					other.role.writeVo(p);
					count++;
				}
			}
			p.setOption(count);
			break;
		default:
			return false;
		}
		s.send(in, p);
		return true;
	}
}
