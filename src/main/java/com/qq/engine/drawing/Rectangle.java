/*
 * A mutable integer rectangle with a half-open hit test; the float constructor truncates toward
 * zero, so (1.9, -0.5, 10.7, 4.2) becomes (1, 0, 10, 4).
 */
package com.qq.engine.drawing;

/**
 * An integer rectangle: (x, y) is its top-left corner. It holds the points from x up to but not
 * including x + w, and from y up to but not including y + h.
 */
public class Rectangle {

	public int x;
	public int y;
	public int w;
	public int h;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Takes float sizes, such as an image clip's, and drops their fractions.
	 */
	public Rectangle(float x, float y, float w, float h) {
		this((int) x, (int) y, (int) w, (int) h);
	}

	public static boolean isIn(int px, int py, Rectangle rect) {
		return isIn(px, py, rect.x, rect.y, rect.w, rect.h);
	}

	public static boolean isIn(int px, int py, int x, int y, int w, int h) {
		// With x = 10 and w = 5, px 14 is inside and 15 is not; a zero or negative w or h holds no
		// point.
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
