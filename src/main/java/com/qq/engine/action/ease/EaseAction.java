/*
 * Wraps another interval action: it copies that action's duration and forwards start and stop to
 * it, so subclasses only override update to remap progress before handing it on. Its own update
 * does nothing.
 */
package com.qq.engine.action.ease;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

public class EaseAction extends IntervalAction {
	/**
	 * Two pi, used by elastic easing to turn a period into radians.
	 */
	public static final float M_PI_X_2 = (float) Math.PI * 2.0f;
	protected IntervalAction other;
	protected float rate;

	public EaseAction(IntervalAction action) {
		super(action.getDuraction());
		other = action;
	}

	public EaseAction(IntervalAction action, float rate) {
		super(action.getDuraction());
		other = action;
		this.rate = rate;
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		other.start(node);
	}

	@Override
	public void stop() {
		super.stop();
		other.stop();
	}

	@Override
	public void update(float delta) {
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

}
