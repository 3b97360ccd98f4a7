package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.battle.BattleView;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.self.SelfMonitor;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import gameserver.GameServer.Session;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;

/**
 * Battles, as a room's start leads into them: the stand-in's match frame, the loading, the
 * player's turns against the world's roles that the stand-in plays, the end.
 */
public class BattleTest extends SquareTestCase {

	/** The session of the role that entered the square. */
	private Session session() {
		for (Session s : server.sessions) {
			if (s.role != null) {
				return s;
			}
		}
		throw new AssertionError("no role entered");
	}

	/**
	 * The weapon the role wears (8/9, ItemHandler.resEquipItems), which the items part pushes after
	 * entry: the battle reads its angles (HeroRole).
	 */
	static void wearWeapon(Session s) {
		com.qq.engine.net.Packet p = new com.qq.engine.net.Packet(9);
		p.setModule(8);
		p.enter((byte) 1);
		p.enter((short) 1); // id, count, key
		p.enter((short) 1);
		p.enter((short) 1);
		p.enter((byte) 2); // equipment
		p.enter("Wooden Staff");
		p.enter((short) 1);
		p.enter((byte) 1); // a weapon
		p.enter("");
		p.enter(true);
		p.enter(false);
		p.enter((byte) 1);
		p.enter((byte) 1);
		p.enter((byte) 0);
		p.enter((byte) 0);
		p.enter((byte) 20); // angles
		p.enter((byte) 70);
		p.enter(10);
		p.enter((byte) 0);
		p.enter((byte) 0); // strength level
		p.enter((byte) 0); // no holes
		p.enter("");
		p.enter((byte) 0);
		p.enter((byte) 0);
		p.enter((byte) 0);
		p.enter(""); // no properties
		p.enter((byte) 2); // for good
		p.enter(false);
		s.send(p, p);
	}

	/**
	 * Starts an arena battle of the entered role against the world's role of this name, as the
	 * room's waiting view goes on to it (RoomController.showWaitBattleView), and waits for the
	 * player's first turn.
	 */
	private void arena(String enemy) throws Exception {
		Session s = session();
		wearWeapon(s);
		Role other = null;
		for (Role r : server.world.others) {
			if (r.name.equals(enemy)) {
				other = r;
			}
		}
		server.battle.start(s, Collections.singletonList(s.role), Arrays.asList(other), BattleModule.MODE_ARENA, (short) 3);
		final RoomHandler room = HandlerManage.getRoomHandler();
		runUntil("the match frame", () -> room.matchHandlerEnable);
		room.matchHandlerEnable = false;
		GameController.getInstance().gotoBattleLoadingController((byte) 1, (byte) 1);
		runUntil("the player's turn", () -> BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor);
	}

	@Test
	public void start() throws Exception {
		enterSquare("wukong");
		arena("Shaseng");
		assertEquals(2, BattleRoles.getInstance().getRoles().size());
		assertTrue(BattleRoles.getInstance().getHero().getHp() > 0);
	}
}
