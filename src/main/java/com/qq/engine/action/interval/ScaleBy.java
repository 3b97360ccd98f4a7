/*
 * Adds an amount to each scale axis, using ScaleTo's interpolation with the amount held in toX and
 * toY.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Adds to the node's scale: 0.15 makes a node of scale 1 end at 1.15.
 */
public class ScaleBy extends ScaleTo {

	protected ScaleBy(float duration, float byX, float byY) {
		super(duration, byX, byY);
	}

	public static ScaleBy create_2(float duration, float byX, float byY) {
		return new ScaleBy(duration, byX, byY);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		// This replaces the distance ScaleTo.start worked out as target minus start with the
		// amount itself.
		byX = toX;
		byY = toY;
	}

	@Override
	public IntervalAction reverse() {
		// The reverse subtracts the same amount, so a node at 1.15 goes back to 1.
		return new ScaleBy(duration, -toX, -toY);
	}
}
