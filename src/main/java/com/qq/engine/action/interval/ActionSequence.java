/*
 * Plays its actions in order on one node, turning the overall fraction into absolute time and
 * moving current forward through the array. Each action is started only when it becomes current,
 * so it reads the node as the one before left it, and stop stops only the action that is running.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Runs its actions one after another on the same node; it lasts the sum of their durations.
 */
public class ActionSequence extends IntervalAction {
	private IntervalAction[] actions;
	/** The index of the action running now. */
	private int current;
	private boolean currentStarted;
	/** The time at which the current action starts. */
	private float currentStart;

	protected ActionSequence(IntervalAction[] actions) {
		super(sum(actions));
		this.actions = actions;
	}

	private static float sum(IntervalAction[] actions) {
		float d = 0;
		for (IntervalAction a : actions) {
			d += a.getDuraction();
		}
		return d;
	}

	public static ActionSequence create(IntervalAction... actions) {
		return new ActionSequence(actions);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		current = 0;
		currentStarted = false;
		currentStart = 0;
	}

	@Override
	public void stop() {
		if (currentStarted) {
			actions[current].stop();
			currentStarted = false;
		}
		super.stop();
	}

	/**
	 * Finishes every action that ends before the time t stands for, then sets the one running at
	 * that time.
	 */
	@Override
	public void update(float t) {
		// Durations 1 and 2 make a sequence of 3. t 0.5 is time 1.5, which finishes the first
		// action with update(1), starts the second at currentStart 1 and gives it (1.5 - 1) / 2 =
		// 0.25.
		float time = t * duration;
		while (true) {
			IntervalAction action = actions[current];
			if (!currentStarted) {
				action.start(target);
				currentStarted = true;
			}
			float d = action.getDuraction();
			// The loop never moves past the last action, so it takes any time at the end. current
			// only moves forward, and the array must hold at least one action.
			if (time >= currentStart + d && current < actions.length - 1) {
				action.update(1);
				action.stop();
				currentStarted = false;
				currentStart += d;
				current++;
				continue;
			}
			action.update(d <= 0 ? 1 : (time - currentStart) / d);
			return;
		}
	}
}
