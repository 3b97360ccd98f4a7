/*
 * A mutable float rectangle whose three isIn overloads all end in one half-open test, taking a
 * point object, loose coordinates or loose bounds.
 */
package com.qq.engine.drawing;

/**
 * A rectangle in floats: (x, y) is its top-left corner. It holds the points from x up to but not
 * including x + width, and from y up to but not including y + height.
 */
public class RectangleF {

	public float x;
	public float y;
	public float width;
	public float height;

	public RectangleF() {
	}

	public RectangleF(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static boolean isIn(PointF point, RectangleF rect) {
		return isIn(point.x, point.y, rect);
	}

	public static boolean isIn(float px, float py, RectangleF rect) {
		return isIn(px, py, rect.x, rect.y, rect.width, rect.height);
	}

	public static boolean isIn(float px, float py, float x, float y, float width, float height) {
		// With x = 0 and width = 10, px 9.99 is inside and 10 is not; a NaN coordinate is never
		// inside, since every comparison with NaN is false.
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
