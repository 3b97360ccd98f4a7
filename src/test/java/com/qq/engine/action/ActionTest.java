/*
 * Checks how node actions advance when the shared ActionManger singleton is stepped in fixed
 * frames, as the frame loop steps it. Each test builds nodes, starts actions on them and calls
 * frames to advance time. It then checks positions, scale, alpha, rotation and whether a callback
 * has run. The arrived counter is reached by name from CallbackNDAction, so it counts callbacks
 * without any test-side listener.
 */
package com.qq.engine.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qq.engine.action.ease.EaseBackInOut;
import com.qq.engine.action.ease.EaseBounceOut;
import com.qq.engine.action.ease.EaseElasticInOut;
import com.qq.engine.action.ease.EaseInOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.ease.EaseSineIn;
import com.qq.engine.action.instant.CallbackNDAction;
import com.qq.engine.action.interval.ActionRepeatForever;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.FadeTo;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.action.interval.RotateBy;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Node;

import xyj.welcome.login.bg.BgAnimi;

/**
 * Actions driven by frames of the action manager, as the frame loop drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {
	/**
	 * One frame of a 60 fps loop, in seconds.
	 */
	private static final float FRAME = 1 / 60f;

	/**
	 * Sum of the values passed to arrived; JUnit makes a new instance per test, so it starts at 0
	 * each time.
	 */
	private int arrived;

	/** Called by name from the CallbackNDAction. */
	public void arrived(Integer value) {
		// Adding rather than setting means a callback that ran twice would show as 2.
		arrived += value;
	}

	private static void frames(float seconds) {
		// Rounding absorbs float error in the division: 0.3 s gives 18 frames and 0.55 s gives 33,
		// and a time of zero or less runs no frame.
		for (int i = Math.round(seconds / FRAME); i > 0; i--) {
			// The manager is one instance for the whole process, so actions left running by an
			// earlier test also advance here.
			ActionManger.getInstance().update(FRAME);
		}
	}

	@Test
	public void routeSequenceReachesItsEndAndCallsBackOnce() {
		// The login birds' route: two MoveTo segments, then a MoveBy repeating the last offset.
		MoveTo[] route = BgAnimi.getRouteAction(
				new PointF[] { PointF.create(0, 0), PointF.create(100, 50), PointF.create(300, 0) }, 2f);
		Node bird = new Node();
		bird.runAction(ActionSequence.create(route[0], route[1], route[2], CallbackNDAction.create(this, "arrived", 1)));

		// Half a second in, the route is still moving, so the callback at the end of the sequence
		// has not run.
		frames(0.5f);
		assertEquals(0, arrived);
		frames(3.5f);
		// The last MoveTo ends at (300, 0), and the repeated offset (200, -50) carries the bird to
		// (500, -50).
		assertEquals(500, bird.getPositionX(), 0.01f);
		assertEquals(-50, bird.getPositionY(), 0.01f);
		assertEquals(1, arrived);
		// A finished sequence is not restarted, so a further second of frames leaves the count at
		// 1.
		frames(1f);
		assertEquals(1, arrived);
	}

	@Test
	public void synchronousGroupEndsWithItsLongestMember() {
		Node node = new Node();
		// The scale ends after 0.25 s but the fade runs for 1 s, so the group stays registered
		// under tag 7 until the fade is done.
		IntervalAction group = ActionSynchronous.create(ScaleTo.create(0.25f, 2f, 2f), FadeTo.create(1f, 0));
		group.setTag(7);
		node.runAction(group);

		frames(0.5f);
		assertEquals(2f, node.getScaleX(), 0.001f);
		// At 0.5 s the fade is half done, which puts alpha near 128.
		assertEquals(128, node.getAlpha(), 2);
		assertNotNull(node.getActionByTag(7));
		// 0.55 s more brings the total to 1.05 s, past the fade's end, so alpha reaches 0 and the
		// group is removed.
		frames(0.55f);
		assertEquals(0, node.getAlpha());
		assertNull(node.getActionByTag(7));
	}

	@Test
	public void easedMoveStartsAndEndsWhereThePlainMoveDoes() {
		IntervalAction[] eased = { EaseElasticInOut.create(MoveBy.create_2(1f, PointF.create(200, 0))),
				EaseOut.create(MoveBy.create_2(1f, PointF.create(200, 0)), 3f),
				EaseInOut.create(MoveBy.create_2(1f, PointF.create(200, 0)), 2f),
				EaseBackInOut.create(MoveBy.create_2(1f, PointF.create(200, 0)), 2f),
				EaseBounceOut.create(MoveBy.create_2(1f, PointF.create(200, 0))),
				EaseSineIn.create(MoveBy.create_2(1f, PointF.create(200, 0))) };
		for (IntervalAction action : eased) {
			Node plain = new Node();
			Node node = new Node();
			plain.setPosition(50, 10);
			node.setPosition(50, 10);
			plain.runAction(MoveBy.create_2(1f, PointF.create(200, 0)));
			node.runAction(action);

			// A zero-length update starts both actions without moving time, so both nodes still
			// read x = 50.
			ActionManger.getInstance().update(0);
			assertEquals(plain.getPositionX(), node.getPositionX(), 0.001f);
			frames(0.3f);
			// At 0.3 s each easing curve must differ from the linear move by more than half a
			// pixel.
			assertNotEquals(plain.getPositionX(), node.getPositionX(), 0.5f);
			// 1.1 s in all is past the 1 s duration, so every curve lands on 50 + 200 = 250.
			frames(0.8f);
			assertEquals(250, plain.getPositionX(), 0.001f);
			assertEquals(250, node.getPositionX(), 0.001f);
		}
	}

	@Test
	public void repeatForeverCarriesTheTimeLeftIntoTheNextRun() {
		Node node = new Node();
		// 90 degrees per second: 2.5 s is two full runs plus half a run, 225 degrees, because the
		// leftover time is carried into the next run rather than dropped.
		node.runAction(ActionRepeatForever.create(RotateBy.create_2(1f, 90)));
		frames(2.5f);
		assertEquals(225, node.getRotation(), 0.5f);
		node.stopAllAction();
		frames(1f);
		// After stopAllAction no more turning happens, however many frames pass.
		assertEquals(225, node.getRotation(), 0.5f);
	}
}
