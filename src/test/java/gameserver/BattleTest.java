package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Node;

import game.battle.BattleController;
import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.monitor.gameover.GameFlop;
import game.battle.monitor.gameover.GameResultView;
import game.battle.monitor.other.OtherRoundMonitor;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.BattleTopUI;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gameserver.BattleModule.Battle;
import gameserver.BattleModule.Fighter;
import gameserver.BattleModule.Impact;
import gameserver.GameServer.Session;
import xyj.data.duplicate.data.PassData;
import xyj.data.room.RoomInfo;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.square.CitySquare;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.window.control.button.Button;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;

/**
 * Battles, as a room's start leads into them (server.battle.start, then the waiting view's
 * GameController.gotoBattleLoadingController): the loading, the player's turns against the world's
 * roles that the stand-in plays, the damage, the end with its result and flop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
		Packet p = new Packet(9);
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
	 * Starts a battle of the entered role against the world's role of this name, as a room's waiting
	 * view goes on to it (RoomController.showWaitBattleView: flag 1 the arena, 0 a dungeon), and
	 * waits for the player's first turn.
	 */
	private Battle battle(byte mode, byte flag, String enemy) throws Exception {
		Session s = session();
		wearWeapon(s);
		List<Role> team1 = new ArrayList<Role>();
		for (Role r : server.world.others) {
			if (r.name.equals(enemy)) {
				team1.add(r);
			}
		}
		List<Role> team0 = new ArrayList<Role>();
		team0.add(s.role);
		server.battle.start(s, team0, team1, mode, (short) 3);
		final RoomHandler room = HandlerManage.getRoomHandler();
		runUntil("the match frame", () -> room.matchHandlerEnable);
		room.matchHandlerEnable = false;
		GameController.getInstance().gotoBattleLoadingController(flag, (byte) 1);
		runUntil("the loaded battle", () -> GameController.getInstance().getCurrentController() == BattleController.getInstance());
		runUntil("the player's turn", () -> BattleView.getInstance() != null
				&& BattleView.getInstance().getMonitor() instanceof SelfMonitor && BattleView.getInstance().isShowPanel());
		return server.battle.battles.get(s);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		app.get().dispatchTouchEvent(e);
		e.recycle();
		frames(1);
	}

	/** Taps the visible button of this flag under the node. */
	private void tap(Node under, int flag) {
		assertNotNull("button " + flag, find(under, flag));
		tap(find(under, flag));
	}

	/**
	 * Holds the attack button until the strength is one at which the shot, flown from the hero's
	 * muzzle at its angle, stops on the target; the stand-in flies it the same way.
	 */
	private void shootAt(Battle b, BattleFighter target) throws Exception {
		Fighter me = b.fighter(HeroRole.getInstance().getID()), t = b.fighter(target.getID());
		int[] from = b.muzzle(me);
		final boolean[] hits = new boolean[128];
		for (int s = 0; s <= 100; s++) {
			Impact i = b.fly(from[0], from[1], s, HeroRole.getInstance().getShotAngle());
			hits[s] = i.bomb && b.body(i.x, i.y) == t;
		}
		Rectangle r = BattleTopUI.getInstance().getAttackBtn();
		touch(MotionEvent.ACTION_DOWN, r.x + r.w / 2, r.y + r.h / 2);
		runUntil("a strength that hits", () -> hits[(int) BattleView.getInstance().getPowerAttack().getNewStrength()]);
		touch(MotionEvent.ACTION_UP, r.x + r.w / 2, r.y + r.h / 2);
	}

	/** The first node of this class under the node, or null. */
	private static <T> T seek(Node node, Class<T> c) {
		if (c.isInstance(node)) {
			return c.cast(node);
		}
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				T t = seek(child, c);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The texts of the multi-line labels under the node. */
	private static String texts(Node node) {
		String s = node instanceof MultiTextLable ? ((MultiTextLable) node).getText() : "";
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				s += texts(child);
			}
		}
		return s;
	}

	private BattleFighter enemy() {
		for (BattleFighter f : BattleRoles.getInstance().getRoles()) {
			if (f != HeroRole.getInstance()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void arenaTurnWithDamageThenLeave() throws Exception {
		enterSquare("wukong");
		Battle b = battle(BattleModule.MODE_ARENA, (byte) 1, "Shaseng");
		// both sides on the map, where the stand-in placed them, with the stand-in's wind
		assertEquals(2, BattleRoles.getInstance().getRoles().size());
		BattleFighter enemy = enemy();
		assertEquals(b.terrain.width - BattleModule.PLACES[0], enemy.getDrawX());
		assertEquals(b.wind, BattleView.getWindFactor());
		assertTrue(enemy.isEnemy());

		// the anger skill is refused while the anger is not full; the hit takes its share of life
		EquipedSkills.getInstance().useSkill((byte) 2);
		assertEquals(0, EquipedSkills.getInstance().getSelectedIndex());
		int full = enemy.getHp();
		shootAt(b, enemy);
		runUntil("the enemy's life drops", () -> enemy.getHp() < full);
		assertEquals(b.fighter(enemy.getID()).hp, enemy.getHp());

		// then the other side's turn, played by the stand-in, and the player's again
		runUntil("the other side's turn", () -> BattleView.getInstance().getMonitor() instanceof OtherRoundMonitor);
		runUntil("the player's next turn", () -> BattleView.getInstance().getMonitor() instanceof SelfMonitor);
		assertEquals(2, b.round);

		// leaving by the battle's menu (BattleOver: back to the square) gives the battle up
		tap(1245, 24);
		runUntil("the menu's question", () -> seek(BattleController.getInstance(), MessageBox.class) != null);
		tap(seek(BattleController.getInstance(), MessageBox.class), MessageBox.BTN_OK);
		runUntil("the square", () -> GameController.getInstance().getCurrentController() == CitySquare.getInstance());
		assertTrue(b.over);
		assertFalse(server.battle.battles.containsKey(session()));
	}

	@Test
	public void angerSkillWinsThenTheFlop() throws Exception {
		enterSquare("bajie");
		session().role.level = 40;
		Battle b = battle(BattleModule.MODE_ARENA, (byte) 1, "Shaseng");
		BattleFighter enemy = enemy();
		shootAt(b, enemy);
		runUntil("the player's next turn", () -> b.round == 2 && BattleView.getInstance().getMonitor() instanceof SelfMonitor
				&& BattleView.getInstance().isShowPanel());
		// the first shot filled the anger: the anger skill, then the last blow
		assertEquals(HeroRole.getInstance().getAngerMax(), HeroRole.getInstance().getAnger());
		tap(EquipedSkills.getInstance(), 2);
		assertEquals(2, EquipedSkills.getInstance().getSelectedIndex());
		shootAt(b, enemy);
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		UIEditor ue = seek(seek(BattleController.getInstance(), GameResultView.class), UIEditor.class);
		assertTrue(enemy.isDead());
		assertTrue(ue.getWidget(4).layer.isVisible()); // victory
		assertFalse(ue.getWidget(5).layer.isVisible());
		runUntil("the flop", () -> seek(BattleController.getInstance(), GameFlop.class) != null);
		// a card turned shows its goods (they sell for copper when the flop ends, 6/30)
		frames(2); // the result view closes twice (its countdown and its timeout): the second flop stays
		GameFlop flop = seek(BattleController.getInstance(), GameFlop.class);
		tap(find(flop, 3));
		runUntil("the card's goods", () -> texts(flop).contains("×"));
	}

	@Test
	public void flyOutOfTheMapAndLose() throws Exception {
		enterSquare("wujing");
		battle(BattleModule.MODE_ARENA, (byte) 1, "Erlang");
		// the fly skill, then the full strength: the hero flies past the map's edge and falls
		tap(EquipedSkills.getInstance(), 3);
		assertEquals(3, EquipedSkills.getInstance().getSelectedIndex());
		Rectangle r = BattleTopUI.getInstance().getAttackBtn();
		touch(MotionEvent.ACTION_DOWN, r.x + r.w / 2, r.y + r.h / 2);
		runUntil("the full strength", () -> BattleView.getInstance().getPowerAttack().getNewStrength() >= 99);
		touch(MotionEvent.ACTION_UP, r.x + r.w / 2, r.y + r.h / 2);
		runUntil("the result", () -> seek(BattleController.getInstance(), GameResultView.class) != null);
		UIEditor ue = seek(seek(BattleController.getInstance(), GameResultView.class), UIEditor.class);
		assertTrue(ue.getWidget(5).layer.isVisible()); // defeat
		assertFalse(ue.getWidget(4).layer.isVisible());
		assertTrue(session().role.exp > 0);
	}

	/** Runs last (the names' order): a dungeon battle leaves only for the rooms' dungeon view. */
	@Test
	public void trusteeshipInADungeon() throws Exception {
		enterSquare("tangseng");
		// the dungeon room that the room's join reply leaves (RoomInfo.createForJoin)
		RoomInfo room = HandlerManage.getRoomHandler().joinRoom;
		room.model = RoomInfo.MODLE_DUP;
		room.pd = new PassData(0);
		Battle b = battle(BattleModule.MODE_DUNGEON, (byte) 0, "Shaseng");
		// trusteeship with its uses (6/68), refused before the first shot, then turned on (6/65,
		// state 40): in its next turn the hero shoots by itself
		Button auto = BattleView.getInstance().getTopBtns().getTrusteeshipBtn();
		assertEquals(BattleModule.TRUSTEESHIP_COUNT, HeroRole.getInstance().getTrusteeshipCount());
		assertFalse(auto.isEnabled());
		shootAt(b, enemy());
		Fighter me = b.fighter(HeroRole.getInstance().getID());
		runUntil("the first shot", () -> me.shots == 1 && auto.isEnabled());
		tap(auto);
		runUntil("trusteeship", () -> HeroRole.getInstance().isTrusteeship());
		runUntil("the hero's own shot", () -> me.shots == 2);
		assertEquals(BattleModule.TRUSTEESHIP_COUNT - 1, HeroRole.getInstance().getTrusteeshipCount());
	}
}
