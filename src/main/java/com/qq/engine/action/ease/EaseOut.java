/*
 * Remaps the wrapped action's fraction by a root, so most of the change happens early.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Fast first, slowing at the end: t ^ (1 / rate).
 */
public class EaseOut extends EaseAction {

	public static EaseOut create(IntervalAction action, float rate) {
		return new EaseOut(action, rate);
	}

	protected EaseOut(IntervalAction action, float rate) {
		super(action, rate);
	}

	@Override
	public void update(float t) {
		// With rate 2 this is a square root: t 0.25 gives 0.5.
		other.update((float) Math.pow(t, 1 / rate));
	}
}
