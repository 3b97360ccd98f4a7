/*
 * Adds an angle to the node's rotation over the duration, starting from its rotation when the
 * action starts.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Turns the node by an angle in degrees, clockwise.
 */
public class RotateBy extends IntervalAction {
	private float angle;
	private float start;

	protected RotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static RotateBy create_2(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		start = node.getRotation();
	}

	@Override
	public void update(float t) {
		// From 30 with an angle of 90, t 0.5 sets 75 and t 1 sets 120.
		target.setRotation(start + angle * t);
	}
}
