/*
 * Moves the node in a straight line from its position at start to a fixed point.
 */
package com.qq.engine.action.interval;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.NodeProperty;

/**
 * Moves the node in a straight line to a position.
 */
public class MoveTo extends IntervalAction {
	/** The end position (for MoveBy the offset). */
	protected float pointX, pointY;
	protected float startX, startY;
	protected float byX, byY;

	protected MoveTo(float duration, PointF point) {
		super(duration);
		pointX = point.x;
		pointY = point.y;
	}

	public static MoveTo create(float duration, PointF to) {
		return new MoveTo(duration, to);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		startX = node.getPositionX();
		startY = node.getPositionY();
		// The start position and the distance are taken again on every start, so a reused action
		// moves from wherever the node is at that time.
		byX = pointX - startX;
		byY = pointY - startY;
	}

	@Override
	public void update(float t) {
		// From (0, 0) to (100, 40), t 0.5 sets (50, 20); a fraction above 1 from an ease moves the
		// node past the end.
		target.setPosition(startX + byX * t, startY + byY * t);
	}
}
