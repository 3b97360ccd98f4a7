package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.scene.NodeProperty;

/**
 * Scales the node to a scale.
 */
public class ScaleTo extends IntervalAction {
	private float toX, toY;
	private float startX, startY;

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
	}

	@Override
	public void update(float t) {
		target.setScale(startX + (toX - startX) * t, startY + (toY - startY) * t);
	}
}
