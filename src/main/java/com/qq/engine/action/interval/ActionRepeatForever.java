/*
 * Repeats one inner action on the node on its own clock: elapsed runs up to the inner duration,
 * and each pass beyond it finishes the inner action and starts it again. Because isDone is always
 * false, the ActionManger drops this action only when it is removed.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Runs its action again and again, never done.
 */
public class ActionRepeatForever extends IntervalAction {
	private IntervalAction action;

	protected ActionRepeatForever(IntervalAction action) {
		super(action.getDuraction());
		this.action = action;
	}

	public static ActionRepeatForever create(IntervalAction action) {
		return new ActionRepeatForever(action);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		action.start(node);
	}

	@Override
	public void stop() {
		action.stop();
		super.stop();
	}

	/**
	 * A run that ends within the step is finished and the next one starts with the time left.
	 */
	@Override
	public void step(float dt) {
		elapsed += dt;
		// Several runs can end in one long step: with duration 1, elapsed 0 and dt 2.5, two runs
		// finish and the third is left at 0.5. A duration of 0 skips the loop and calls update(1)
		// on every step.
		while (duration > 0 && elapsed >= duration) {
			// Each run is first set to its end, so its final values are reached even when the step
			// jumps past them.
			action.update(1);
			action.stop();
			action.start(target);
			elapsed -= duration;
		}
		action.update(duration <= 0 ? 1 : elapsed / duration);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
