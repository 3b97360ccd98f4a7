/*
 * Sets the node's visibility as an action of duration 0, so the change is made in its single step.
 */
package com.qq.engine.action.instant;

import com.qq.engine.action.IntervalAction;

/**
 * Instant action that shows or hides the node.
 */
public class VisibleAction extends IntervalAction {
	private boolean visible;

	protected VisibleAction(boolean visible) {
		super(0);
		this.visible = visible;
	}

	public static VisibleAction create(boolean visible) {
		return new VisibleAction(visible);
	}

	@Override
	public void update(float t) {
		target.setVisible(visible);
	}
}
