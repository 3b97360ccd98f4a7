/*
 * An IntervalAction that changes nothing and only takes time, for example between the actions of
 * an ActionSequence.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;

/**
 * Does nothing for its duration.
 */
public class DelayAction extends IntervalAction {

	protected DelayAction(float duration) {
		super(duration);
	}

	public static DelayAction create_2(float duration) {
		return new DelayAction(duration);
	}
}
