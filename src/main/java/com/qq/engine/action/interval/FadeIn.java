/*
 * Sets the node's alpha from the fraction on a 0 to 255 scale, whatever alpha the node had before.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;

/**
 * Fades the node in from transparent to opaque.
 */
public class FadeIn extends IntervalAction {

	protected FadeIn(float duration) {
		super(duration);
	}

	public static FadeIn create_2(float duration) {
		return new FadeIn(duration);
	}

	@Override
	public void update(float t) {
		// t 0.5 gives Math.round(127.5) = 128.
		target.setAlpha(Math.round(255 * t));
	}
}
