/*
 * Holds the period for elastic ease subclasses; it is passed in together with the wrapped action.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

/**
 * Base of the elastic eases: the period of the oscillation.
 */
public abstract class EaseElastic extends EaseAction {
	protected float period_;

	protected EaseElastic(IntervalAction action, float period) {
		super(action);
		period_ = period;
	}
}
