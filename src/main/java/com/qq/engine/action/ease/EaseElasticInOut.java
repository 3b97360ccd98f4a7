/*
 * Remaps progress with an elastic in-out curve before updating the wrapped action; inputs 0 and 1
 * pass through unchanged, and copies and reverses keep the same period.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;

public class EaseElasticInOut extends EaseElastic {

	public static EaseElasticInOut create(IntervalAction action) {
		return new EaseElasticInOut(action, 0.3f);
	}

	public static EaseElasticInOut action(IntervalAction action, float period) {
		return new EaseElasticInOut(action, period);
	}

	protected EaseElasticInOut(IntervalAction action, float period) {
		super(action, period);
	}

	@Override
	public EaseAction getCopy() {
		return new EaseElasticInOut(other.getCopy(), period_);
	}

	@Override
	public void update(float t) {
		float newT = t;
		if (t == 0 || t == 1) {
			newT = t;
		} else {
			// Doubles and then shifts t into [-1,1]; with s=period/4, input 0.5 becomes 0 and
			// yields sin(-π/2)*0.5+1=0.5, the midpoint.
			t = t * 2.0f;
			// A zero period is replaced by 0.45 and stays in the field for later calls.
			if (period_ == 0) {
				period_ = 0.3f * 1.5f;
			}

			float s = period_ / 4.0f;
			t = t - 1;
			if (t < 0) {
				newT = (float) (-0.5f * Math.pow(2.0f, 10.0f * t) * Math.sin((t - s) * M_PI_X_2 / period_));
			} else {
				newT = (float) (Math.pow(2.0f, -10.0f * t) * Math.sin((t - s) * M_PI_X_2 / period_) * 0.5f + 1.0f);
			}
		}

		other.update(newT);
	}

	public IntervalAction reverse() {
		return new EaseElasticInOut(other.reverse(), period_);
	}
}
