/*
 * A mutable integer point with public fields; the factories always return a fresh instance, so
 * callers never share one.
 */
package com.qq.engine.drawing;

/**
 * An integer point in game coordinates.
 */
public class Point {

	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static Point create(int x, int y) {
		return new Point(x, y);
	}

	/**
	 * A new point at (0, 0) on each call, so callers may change it.
	 */
	public static Point zeroPoint() {
		return new Point(0, 0);
	}
}
