package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the data that the city square asks for when
 * it opens (xyj.game.GameController.init and xyj.game.square.CitySquare.init), for the role that
 * entered on the connection, and by the views opened from it (mall, guild list). A
 * new role holds nothing there yet: the stand-in stocks no goods
 * and keeps no guilds, so those lists come back empty.
 */
class SquareModule implements GameServer.Module {

	/** Modules of the client's handlers (xyj.net.handler.HandlerManage). */
	static final int ROLE = 1, ROOM = 3, ITEM = 8, SOCIATY = 11;
	/** Level from which a role may found a guild. */
	static final byte GUILD_LEVEL = 15;

	private final GameServer server;

	SquareModule(GameServer server) {
		this.server = server;
	}

	private static int key(int module, int type) {
		return module << 8 | type;
	}

	@Override
	public boolean handle(Session s, Packet in) {
		Role r = s.role;
		if (r == null) {
			return false;
		}
		Packet p;
		switch (key(in.getModule(), in.getType())) {
		case ITEM << 8 | 1: // ItemHandler.reqStore -> resStore: the stand-in stocks no goods, so each shelf is empty
			p = new Packet(2);
			p.setId(0); // the item count
			break;
		case SOCIATY << 8 | 3: // SociatyHandler.reqGuildList -> resGuildList: the stand-in keeps no guilds,
			// so whatever page is asked, the one page there is comes back empty
			p = new Packet(4);
			p.enter(GUILD_LEVEL);
			p.enter(1); // pages
			p.enter(1); // this page
			p.enter((byte) 0);
			break;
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
