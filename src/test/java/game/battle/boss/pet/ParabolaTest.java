/*
 * Checks Parabola.getCurrentPoint, which gives the height on the path for a horizontal position.
 * Heights are checked at the ends and the middle of a throw with no vertical speed and gravity 1.
 */
package game.battle.boss.pet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.qq.engine.drawing.PointF;

/**
 * The thrown weapon's path, as PetSkill makes it: from the pet, no vertical speed, gravity 1.
 */
public class ParabolaTest {

	@Test
	public void pathFallsFromThePetOntoTheTarget() {
		// From (100,200) to (500,400), both ends must be hit exactly.
		Parabola parabola = new Parabola(PointF.create(100, 200), PointF.create(500, 400), 0.0f, 1.0f);
		assertEquals(200, parabola.getCurrentPoint(100), 0.01f);
		assertEquals(400, parabola.getCurrentPoint(500), 0.01f);
		// Thrown level, it falls a quarter of the way in the first half of the distance.
		assertEquals(250, parabola.getCurrentPoint(300), 0.01f);
	}

	@Test
	public void targetAboveTheReachFliesLevel() {
		Parabola parabola = new Parabola(PointF.create(0, 300), PointF.create(400, 100), 0.0f, 1.0f);
		// The target is 200 above the start, and the path stays at height 300 midway instead of
		// rising.
		assertEquals(300, parabola.getCurrentPoint(200), 0.01f);
	}
}
