/*
 * Moves the node's alpha in a straight line from its value at start to a target.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Changes the node's alpha to a value (0 to 255).
 */
public class FadeTo extends IntervalAction {
	private int to;
	private int start;

	protected FadeTo(float duration, int to) {
		super(duration);
		this.to = to;
	}

	public static FadeTo create(float duration, int to) {
		return new FadeTo(duration, to);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		start = node.getAlpha();
	}

	@Override
	public void update(float t) {
		// From 255 to 0, t 0.25 gives Math.round(191.25) = 191. The start value is read again on
		// every start, so a reused action fades from wherever the node is at that time.
		target.setAlpha(Math.round(start + (to - start) * t));
	}
}
