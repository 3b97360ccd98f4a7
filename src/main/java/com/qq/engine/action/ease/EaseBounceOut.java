/*
 * Hands the wrapped action the value that bounceTime from EaseBounce gives for the fraction.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Bounces into the end.
 */
public class EaseBounceOut extends EaseBounce {

	public static EaseBounceOut create(IntervalAction action) {
		return new EaseBounceOut(action);
	}

	protected EaseBounceOut(IntervalAction action) {
		super(action);
	}

	@Override
	public void update(float t) {
		other.update(bounceTime(t));
	}

	@Override
	public IntervalAction reverse() {
		// The reverse wraps the reversed inner action in the same ease, so the inner action must
		// support reverse, or UnsupportedOperationException is thrown.
		return new EaseBounceOut(other.reverse());
	}
}
