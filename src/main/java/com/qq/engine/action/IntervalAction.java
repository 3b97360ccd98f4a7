/*
 * Base of the timed actions: step adds dt to elapsed and turns it into a fraction for update, and
 * isDone compares elapsed with the duration. Subclasses usually override only update, plus start
 * for values read from the node.
 */
package com.qq.engine.action;

import com.qq.engine.scene.NodeProperty;

/**
 * An action that lasts a duration: each step hands update the fraction of the duration that has
 * passed, from 0 to 1. A duration of 0 makes an instant action, updated once with 1.
 */
public class IntervalAction extends Action {
	protected float duration;
	protected float elapsed;

	public IntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuraction() {
		return duration;
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		// elapsed is reset so an action that is started again, as in ActionRepeatForever, runs
		// from its beginning.
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		// A duration of 2 and a first dt of 0.5 give update(0.25). The fraction is capped at 1, so
		// a last step that overshoots still ends exactly at 1.
		update(duration <= 0 ? 1 : Math.min(1f, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		// The action is done in the step that reaches the duration; an action with duration 0 is
		// done after its first step.
		return elapsed >= duration;
	}

	/**
	 * Sets the node to how it is at fraction t of the action.
	 */
	public void update(float t) {
	}

	/**
	 * A new action like this one, not started.
	 */
	public IntervalAction getCopy() {
		throw new UnsupportedOperationException(getClass().getName() + " has no copy");
	}

	/**
	 * A new action that undoes this one.
	 */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getName() + " has no reverse");
	}
}
