/*
 * Base for bounce easing, where bounceTime maps progress through four parabolic arcs and
 * subclasses supply update and reverse.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

public abstract class EaseBounce extends EaseAction {

	protected EaseBounce(IntervalAction action) {
		super(action);
	}

	/**
	 * 7.5625 is 2.75 squared, so each arc ends at 1: t=1/2.75 gives 1, and t=1 gives
	 * 0.015625+0.984375=1.
	 */
	protected float bounceTime(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5 / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}

	@Override
	public abstract void update(float delta);
	
	@Override
	public abstract IntervalAction reverse();

}
