/*
 * A mutable float point whose create, zeroPoint and sub always allocate a new instance, so their
 * results can be changed without touching their inputs.
 */
package com.qq.engine.drawing;

/**
 * A point with float coordinates.
 */
public class PointF {

	public float x;
	public float y;

	public PointF() {
	}

	public PointF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static PointF create(float x, float y) {
		return new PointF(x, y);
	}

	/**
	 * A copy of point, so the caller's later changes do not reach the original.
	 */
	public static PointF create(PointF point) {
		return new PointF(point.x, point.y);
	}

	/**
	 * A new point at (0, 0) on each call, so callers may change it.
	 */
	public static PointF zeroPoint() {
		return new PointF(0, 0);
	}

	/**
	 * The offset from b to a, as a new point: (a.x - b.x, a.y - b.y).
	 */
	public static PointF sub(PointF a, PointF b) {
		// For a = (5, 3) and b = (2, 7) this gives (3, -4); neither argument changes.
		return new PointF(a.x - b.x, a.y - b.y);
	}
}
