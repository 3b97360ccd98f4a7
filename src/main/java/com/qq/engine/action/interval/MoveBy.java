/*
 * Moves the node by an offset, using MoveTo's interpolation with the offset held in pointX and
 * pointY.
 */
package com.qq.engine.action.interval;

import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.NodeProperty;

/**
 * Moves the node by an offset from where it starts.
 */
public class MoveBy extends MoveTo {

	protected MoveBy(float duration, PointF by) {
		super(duration, by);
	}

	public static MoveBy create_2(float duration, PointF by) {
		return new MoveBy(duration, by);
	}

	@Override
	public void start(NodeProperty node) {
		super.start(node);
		// This replaces the distance MoveTo.start worked out as target minus start: from (100, 50)
		// with offset (20, 0), the node ends at (120, 50).
		byX = pointX;
		byY = pointY;
	}
}
