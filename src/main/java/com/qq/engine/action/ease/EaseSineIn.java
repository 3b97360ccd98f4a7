/*
 * Remaps the wrapped action's fraction onto a quarter cosine curve.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Slow start along a quarter sine: 1 - cos(t * pi / 2).
 */
public class EaseSineIn extends EaseAction {

	public static EaseSineIn create(IntervalAction action) {
		return new EaseSineIn(action);
	}

	protected EaseSineIn(IntervalAction action) {
		super(action);
	}

	@Override
	public void update(float t) {
		// t 0 gives 0, t 0.5 about 0.29 and t 1 gives 1, so the start is slow.
		other.update(1f - (float) Math.cos(t * Math.PI / 2));
	}

	@Override
	public IntervalAction reverse() {
		// The same ease is kept around the reversed inner action, which must support reverse.
		return new EaseSineIn(other.reverse());
	}
}
