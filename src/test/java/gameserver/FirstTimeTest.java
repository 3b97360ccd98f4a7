/*
 * Plays a new role's first session from creation, through the guided battles, to the square and
 * then back through login. The server property gameserver.newhand is set only for this test and
 * cleared in finally. Each guided step waits for BattleGuide or NewhandGuide to reach a state,
 * then touches the point or button that state allows. kill reads the server's single battle to
 * find a strength that lands, as the battle tests do, and the square's guide is followed by
 * tapping its arrow sprite at each step.
 */
package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.qq.engine.drawing.Rectangle;
import com.qualara.mobilesdk.MobileSDK;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.MonsterFighter;
import game.battle.guide.BattleGuide;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.BattleTopUI;
import game.battle.ui.toplayer.UIEffets;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import gameserver.BattleModule.Battle;
import gameserver.BattleModule.Fighter;
import gameserver.BattleModule.Impact;
import xyj.data.item.EquipedItems;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.room.WaitBattleView;
import xyj.game.square.CitySquare;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.EquipWeaponGuide;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.set.SettingView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiSprite;
import xyj.welcome.login.LoginViewSDK;
import xyj.welcome.login.ServerView;
import xyj.window.control.popbox.MessageBox;

/**
 * A new role's first time, with the stand-in's setting gameserver.newhand: role login's option 2
 * and the newhand's match frame take it through the first-time screen into the guided battles of
 * maps 1 and 2, whose guide the player follows (the move and angle pads, the weapon and clothes
 * picked up, the monsters shot, the weapon and anger skills), then into the square, whose guide
 * leads to wearing the weapon; signed in again, the role goes straight to the square.
 */
public class FirstTimeTest extends SquareTestCase {

	private static BattleGuide guide() {
		return BattleGuide.getInstance();
	}

	/** Whether the hero's turn waits for the player, no dialog up. */
	private static boolean heroTurn() {
		// Both must hold: the monitor is the hero's, and UIEffets has finished, so nothing covers
		// the controls.
		return BattleView.getInstance().getMonitor() instanceof SelfMonitor && UIEffets.getInstance().isFinished();
	}

	/** Lets a second pass in real time (the guide times its images so). */
	private void pause() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		runUntil("a second", () -> System.currentTimeMillis() > end);
	}

	/** Holds a press at the point until the condition holds. */
	private void hold(float x, float y, String what, Callable<Boolean> until) throws Exception {
		// The release comes only after the condition holds, so the press lasts as many frames as
		// the guide needs.
		touch(MotionEvent.ACTION_DOWN, x, y);
		runUntil(what, until);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The guide's monster of this map id (21, 22, 23). */
	private static MonsterFighter monster(int mapId) {
		// The map id is narrowed to a byte for the lookup, and the role found is cast to
		// MonsterFighter.
		return (MonsterFighter) BattleRoles.getInstance().getByMapID((byte) mapId);
	}

	/**
	 * In the hero's turns, shoots until the monster dies: the attack button is held to a strength at
	 * which the shot, flown as the client flies it (the stand-in's BombSkill) from the hero's muzzle
	 * in the battle's wind, lands on the monster.
	 */
	private void kill(BattleFighter m) throws Exception {
		// At most four shots per monster: the assert fails on a fifth pass of the loop.
		for (int shot = 0; !m.isDead(); shot++) {
			assertTrue("shots at " + m.getName(), shot < 4);
			// The wait also ends if the monster died meanwhile, which the next line checks before
			// any shot.
			runUntil("the hero's turn at " + m.getName(), () -> m.isDead() || m.isVisible() && heroTurn() && guide().canPressAttack);
			if (m.isDead()) {
				break;
			}
			HeroRole h = HeroRole.getInstance();
			// The guided battle is the only server battle, so it is taken as the first one in the
			// map.
			Battle b = server.battle.battles.values().iterator().next();
			for (Fighter f : b.fighters) {
				// Server fighters on side 1 whose client monster is already dead get 0 life, so
				// the server's bodies match the client's for the flight below.
				f.hp = f.side == 1 && monster(f.mapId).isDead() ? 0 : f.hp; // as the client's guide left them
			}
			final boolean[] hits = new boolean[128];
			for (int s = 0; s <= 100; s++) {
				// The flight starts at a point offset 51 right and 61 up from the hero's drawn
				// position, rather than at b.muzzle.
				Impact i = b.fly(h.getDrawX() + 51, h.getY() - 61, s, h.getShotAngle());
				hits[s] = i.bomb && b.body(i.x, i.y) == b.fighter(m.getID());
			}
			Rectangle r = BattleTopUI.getInstance().getAttackBtn();
			hold(r.x + r.w / 2, r.y + r.h / 2, "a strength that hits",
					() -> hits[(int) BattleView.getInstance().getPowerAttack().getNewStrength()]);
			// Waiting until the monitor is no longer SelfMonitor means the loop's next pass starts
			// only after the shot has been taken.
			runUntil("the shot's end", () -> !(BattleView.getInstance().getMonitor() instanceof SelfMonitor));
		}
	}

	@Test
	public void newRoleFightsTheGuidedBattlesThenWearsItsWeapon() throws Exception {
		// The property is set before createRole so the role is created under it; finally clears it
		// even when an assertion fails.
		System.setProperty("gameserver.newhand", "true");
		try {
			createRole("sanzang");
			runUntil("the first scene's battle", () -> BattleView.getInstance() != null && guide().isEnable() && guide().mapIndex == 1);
			// The login option is 2 here and 0 after the later login, which tells the first-time
			// path from the normal one.
			assertEquals(2, HandlerManage.getRoleHandler().roleLoginOption);
			assertEquals(WaitBattleView.FLAG_FIRSTTIME, WaitBattleView.battle_flag);

			// the first scene: the move image tapped away; to the weapon on the right, to the
			// clothes on the left; the two monsters shot
			runUntil("the move image", () -> guide().moveImageDraw);
			assertEquals("First fight", battleKind());
			pause();
			// After the one-second pause, a tap at the centre dismisses the image.
			tap(640, 300);
			runUntil("the hero's turn", () -> heroTurn() && guide().canMoveRight);
			// Each hold lasts until the guide records the pickup: doneWeapon for the weapon,
			// doneHat for the clothes.
			hold(270, 600, "the weapon", () -> guide().doneWeapon);
			runUntil("the way to the clothes", () -> heroTurn() && guide().canMoveLeft);
			hold(40, 615, "the clothes", () -> guide().doneHat);
			kill(monster(21));
			kill(monster(22));

			// the second scene (SceneSelection: 3/37): the angle raised to 30 degrees with the pad,
			// a monster shot, the next after the weapon skill, the last after the anger skill
			runUntil("the second scene's angle lesson", () -> BattleView.getInstance() != null && guide().mapIndex == 2
					&& guide().angleImageDraw);
			pause();
			tap(640, 300);
			runUntil("the angle", () -> heroTurn() && guide().canChangeAngle);
			hold(153, 520, "30 degrees", () -> guide().doneAngle);
			kill(monster(21));
			// Skill flags 1 and 2 are each tapped once the guide's arrow is up and its effects
			// have finished, and each is followed by the kill of monster 22 and then 23.
			for (int skill = 1; skill <= 2; skill++) {
				final int flag = skill;
				runUntil("the skill's arrow", () -> guide().tipEnable && UIEffets.getInstance().isFinished()
						&& find(EquipedSkills.getInstance(), flag) != null);
				tap(find(EquipedSkills.getInstance(), flag));
				kill(monster(21 + skill));
			}

			// the square, whose guide points at the bag, then at the weapon in it, then at Equip
			runUntil("the square", () -> GameController.getInstance().getCurrentController() == CitySquare.getInstance());
			runUntil("the square's guide", () -> NewhandGuide.getInstance().getCurrentGuide() instanceof EquipWeaponGuide
					&& NewhandGuide.getInstance().getCurrentGuide().curGuideStep != null);
			// Slot 1 of the equipped items is empty before the guide and must hold the sword after
			// the binding's OK.
			assertNull(EquipedItems.getInstance().getByKey((short) 1));
			for (int step : new int[] { GuideStep.GUIDE_STEP_OPEN_BAG, GuideStep.GUIDE_STEP_SELECT_WEAPON, GuideStep.GUIDE_STEP_EQUIP_WEAPON }) {
				runUntil("the guide's step " + step, () -> NewhandGuide.getInstance().getCurrentGuide().curStep == step
						&& NewhandGuide.getInstance().getCurrentGuide().curGuideStep != null);
				// Ten frames pass before the arrow sprite's position is read and tapped.
				frames(10);
				AnimiSprite a = node(NewhandGuide.getInstance().getCurrentGuide().curGuideStep, AnimiSprite.class);
				tap(a.getPositionX(), a.getPositionY()); // the arrow on its button
			}
			runUntil("the binding's question", () -> top() instanceof MessageBox);
			tap(find(top(), MessageBox.BTN_OK));
			runUntil("the sword in hand", () -> EquipedItems.getInstance().getByKey((short) 1) != null);
			assertNull(NewhandGuide.getInstance().getCurrentGuide());

			// signed in again (the settings' way back to login), the role goes straight to the square
			top().back();
			ViewJump.getInstance().jumpView(ViewFlag.FLAG_SET);
			runUntil("the settings", () -> current() instanceof SettingView);
			tap(33);
			runUntil("the login view", () -> current() instanceof LoginViewSDK);
			// The SDK's login is completed directly with the base class's session, which leads on
			// to the server view.
			MobileSDK.getInstance().loginSuccess(RuntimeEnvironment.getApplication(), session);
			runUntil("the server view", () -> current() instanceof ServerView);
			tap(4);
			runUntil("the square again", () -> CitySquare.getInstance() != null
					&& GameController.getInstance().getCurrentController() == CitySquare.getInstance());
			assertEquals(0, HandlerManage.getRoleHandler().roleLoginOption);
		} finally {
			System.clearProperty("gameserver.newhand");
		}
	}
}
