/*
 * Wraps an action and remaps its fraction with a back curve on each half of the time, mirrored in
 * the first half. The inner action therefore gets values a little below 0 early and a little above
 * 1 late.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Pulls back a little before the start and overshoots a little past the end.
 */
public class EaseBackInOut extends EaseAction {
	private static final float OVERSHOOT = 1.70158f * 1.525f;

	public static EaseBackInOut create(IntervalAction action, float rate) {
		return new EaseBackInOut(action, rate);
	}

	protected EaseBackInOut(IntervalAction action, float rate) {
		super(action, rate);
	}

	@Override
	public void update(float t) {
		// The curve keeps its fixed points: t 0 gives 0; t 0.5 takes the second branch with t -1
		// and gives 0.5; t 1 gives 1.
		t *= 2;
		if (t < 1) {
			other.update(t * t * ((OVERSHOOT + 1) * t - OVERSHOOT) / 2);
		} else {
			t -= 2;
			other.update(t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) / 2 + 1);
		}
	}
}
