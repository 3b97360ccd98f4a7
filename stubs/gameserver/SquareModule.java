package gameserver;

import com.qq.engine.net.Packet;

import gameserver.GameServer.Session;

/**
 * Part of the game-server stand-in (see GameServer): the data that the city square asks for when
 * it opens (xyj.game.GameController.init and xyj.game.square.CitySquare.init), for the role that
 * entered on the connection, and by the views opened from it (mall, guild list). A
 * new role holds no mail or awards, so those lists come back empty.
 */
class SquareModule implements GameServer.Module {

	/** Modules of the client's handlers (xyj.net.handler.HandlerManage). */
	static final int ROLE = 1, ROOM = 3, MAIL = 4, ITEM = 8, SOCIATY = 11, PODIUM = 18, PET = 22, TOWER = 23, PAY = 24, AWARD = 25;
	/** Level at which the gift list opens. */
	static final short GIFT_LEVEL = 10;
	/** Rank tiers: name and the battle points from which they start, in ascending order. */
	static final String[] RANK_NAMES = { "Novice", "Elite", "Master", "Grandmaster" };
	static final int[] RANK_POINTS = { 0, 1000, 3000, 6000 };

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
		case PODIUM << 8 | 5: // PodiumHandler.reqSignRecord -> resSignRecord
			p = new Packet(6);
			p.enter(r.signRecord);
			p.enter((byte) 0); // no sign awards set
			p.enter((int) (System.currentTimeMillis() / 1000));
			break;
		case AWARD << 8 | 1: // AwardHandler.reqAwardList -> AwardArray.parseAward
			p = new Packet(2);
			p.enter((short) 0);
			p.enter(r.level >= GIFT_LEVEL);
			if (r.level >= GIFT_LEVEL) {
				p.enter((short) 0);
			} else {
				p.enter(GIFT_LEVEL);
			}
			break;
		case ITEM << 8 | 179: // ItemHandler.reqAutoPushDatas -> resAutoPushDatas
			p = new Packet(180);
			p.enter((byte) 0);
			p.enter(0); // totalPushExp
			p.enter(false);
			break;
		case ITEM << 8 | 101: // ItemHandler.reqVipIntros -> VipData.parseVipIntros
			p = new Packet(102);
			p.enter((byte) 0);
			break;
		case MAIL << 8 | 3: // MailHandler.reqMailList -> resMailList
			p = new Packet(4);
			p.setOption(1);
			p.enter(0);
			break;
		case ROLE << 8 | 113: // RoleHandler.reqRoleRank -> RankVos.parse
			p = new Packet(114);
			p.setOption(RANK_NAMES.length);
			for (int i = 0; i < RANK_NAMES.length; i++) {
				p.enter((byte) (i + 1));
				p.enter(RANK_NAMES[i]);
				p.enter(RANK_POINTS[i]);
				p.enter("+" + i * 5 + "%");
			}
			break;
		case PAY << 8 | 5: // PayHandler.reqFristPay -> FristPayDatas.parse: never paid
			p = new Packet(6);
			p.enter((byte) 0);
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
