/*
 * Remaps the wrapped action's fraction with a back curve that passes 1 before it settles on it.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Overshoots the end a little and comes back to it.
 */
public class EaseBackOut extends EaseAction {
	private static final float OVERSHOOT = 1.70158f;

	public static EaseBackOut create(IntervalAction action) {
		return new EaseBackOut(action);
	}

	protected EaseBackOut(IntervalAction action) {
		super(action);
	}

	@Override
	public void update(float t) {
		// The curve is shifted to t - 1 so it ends on the target: t 1 gives 0 + 1 = 1, and t 0
		// becomes -1 and gives 1 * (-1) + 1 = 0.
		t -= 1;
		other.update(t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1);
	}
}
