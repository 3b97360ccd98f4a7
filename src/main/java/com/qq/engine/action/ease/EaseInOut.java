/*
 * Remaps the wrapped action's fraction so the change speeds up through the first half and slows
 * through the second.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Slow at both ends: each half is t ^ rate, mirrored for the second half.
 */
public class EaseInOut extends EaseAction {

	public static EaseInOut create(IntervalAction action, float rate) {
		return new EaseInOut(action, rate);
	}

	protected EaseInOut(IntervalAction action, float rate) {
		super(action, rate);
	}

	@Override
	public void update(float t) {
		// With rate 2, t 0.25 gives 0.125 and t 0.75 gives 0.875; t 0.5 gives 0.5 from either
		// branch.
		t *= 2;
		if (t < 1) {
			other.update(0.5f * (float) Math.pow(t, rate));
		} else {
			other.update(1f - 0.5f * (float) Math.pow(2 - t, rate));
		}
	}
}
