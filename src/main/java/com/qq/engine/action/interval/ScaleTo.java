/*
 * Scales the node in a straight line on each axis, from its scale at start to a target scale.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Scales the node to a scale.
 */
public class ScaleTo extends IntervalAction {
	/** The end scale (for ScaleBy the amount added). */
	protected float toX, toY;
	protected float startX, startY;
	protected float byX, byY;

	protected ScaleTo(float duration, float toX, float toY) {
		super(duration);
		this.toX = toX;
		this.toY = toY;
	}

	public static ScaleTo create(float duration, float toX, float toY) {
		return new ScaleTo(duration, toX, toY);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		startX = node.getScaleX();
		startY = node.getScaleY();
		// The start scale and the distance are read again on every start; from 1 to 2, t 0.25 sets
		// 1.25.
		byX = toX - startX;
		byY = toY - startY;
	}

	@Override
	public void update(float t) {
		// Both axes use the same fraction, so different targets on the two axes are still reached
		// together.
		target.setScale(startX + byX * t, startY + byY * t);
	}
}
