/*
 * Starts, updates and stops all its actions together on one node, and gives each child a fraction
 * based on absolute time.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Runs its actions together on the same node; it lasts as long as the longest of them.
 */
public class ActionSynchronous extends IntervalAction {
	private IntervalAction[] actions;

	protected ActionSynchronous(IntervalAction[] actions) {
		super(longest(actions));
		this.actions = actions;
	}

	private static float longest(IntervalAction[] actions) {
		float d = 0;
		for (IntervalAction a : actions) {
			d = Math.max(d, a.getDuraction());
		}
		return d;
	}

	public static ActionSynchronous create(IntervalAction... actions) {
		return new ActionSynchronous(actions);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		for (IntervalAction a : actions) {
			a.start(node);
		}
	}

	@Override
	public void stop() {
		for (IntervalAction a : actions) {
			a.stop();
		}
		super.stop();
	}

	/**
	 * Each action gets its own fraction of the time t stands for; a shorter one holds at its end.
	 */
	@Override
	public void update(float t) {
		float time = t * duration;
		for (IntervalAction a : actions) {
			float d = a.getDuraction();
			// Durations 1 and 2 make a group of 2. t 0.75 is time 1.5, so the first child gets
			// min(1, 1.5) = 1 and holds its end, while the second gets 0.75. A child of duration 0
			// gets 1 on every update, and the children are updated in array order.
			a.update(d <= 0 ? 1 : d < duration ? Math.min(1f, time / d) : time / d);
		}
	}
}
