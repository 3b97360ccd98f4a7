/*
 * Sets the node's alpha from the fraction, from 255 down to 0, whatever alpha the node had before.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;

/**
 * Fades the node out from opaque to transparent.
 */
public class FadeOut extends IntervalAction {

	protected FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut create_2(float duration) {
		return new FadeOut(duration);
	}

	@Override
	public void update(float t) {
		// t 0.25 gives Math.round(191.25) = 191.
		target.setAlpha(Math.round(255 * (1 - t)));
	}
}
