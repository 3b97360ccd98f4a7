/*
 * Two effects are queued on one fighter's effect control. Each doing call runs the effects that
 * have started, and the second starts only once the first sets canDoNext. An effect leaves the
 * queue when it is over, either through over() or when its time runs out on the Robolectric system
 * clock.
 */
package game.battle.fighter.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import com.qq.engine.graphics.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import game.battle.BattleRes;
import game.battle.fighter.BattleFighter;

import xyj.data.room.GamePlayerVo;
import xyj.resource.animi.AnimiInfo;

/**
 * The effects above a fighter run one after another, as BattleFighter's control runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleTopEffectsControlTest {

	/** A fighter with nothing but its effects. */
	static class Fighter extends BattleFighter {
		Fighter() {
			super(null, 0, 0, false);
		}

		public int getHp() { return 100; }
		public int getHpMax() { return 100; }
		public String getName() { return "f"; }
		public byte getMapID() { return 0; }
		public int getAnger() { return 0; }
		public int getAngerMax() { return 0; }
		public byte getTeamID() { return 0; }
		public int getID() { return 1; }
		public void setHp(int hp) { }
		public void setAnger(short anger) { }
		public int getWidth() { return 0; }
		public int getHeight() { return 0; }
		public GamePlayerVo getPlayer() { return null; }
		public void doing(float dt) { }
		public void draw(Graphics g) { }
	}

	/** An effect that lets the next one go when told to. */
	static class Step extends RoleTopEffect {
		int doings;
		boolean letNext;

		Step(BattleFighter role) {
			super(role);
		}

		public void doing() {
			doings++;
			// After each run, letNext decides whether the next effect may start.
			canDoNext = letNext;
		}

		public void draw(Graphics g) {
		}
	}

	private RoleTopEffectsControl effects;
	private Step first, second;

	@Before
	public void setUp() {
		// The three shared battle animations get empty values before the fighter is built.
		BattleRes.animiYourturnarrow = new AnimiInfo();
		BattleRes.animiYourturnarrowOther = new AnimiInfo();
		BattleRes.animiRoleMuPei = new AnimiInfo();
		Fighter fighter = new Fighter();
		effects = fighter.getRoleEffects();
		first = new Step(fighter);
		second = new Step(fighter);
		effects.add(first);
		effects.add(second);
	}

	@Test
	public void nextEffectWaitsForTheOneBefore() {
		// Two runs while letNext is false: first runs twice, and second never starts.
		effects.doing();
		effects.doing();
		assertEquals(2, first.doings);
		assertFalse(second.init);

		first.letNext = true;
		// On the third run first lets go, so second is started and also run in the same call.
		effects.doing();
		assertTrue(second.init);

		first.over();
		// first is over, so this run removes it and runs second again, bringing second.doings to
		// 2.
		effects.doing();
		assertEquals(1, effects.size());
		assertEquals(2, second.doings);
	}

	@Test
	public void effectEndsWhenItsTimeIsUp() {
		effects.doing();
		// Moves the shadow clock 2.6 s ahead, past the first effect's time, so the next run ends
		// that effect and removes it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2600));
		effects.doing();
		assertTrue(first.over);
		assertEquals(1, effects.size());
	}
}
