/*
 * A mutable integer rectangle with chainable move and resize methods. It tests whether points lie
 * inside and measures how far a point is from the rectangle's edges. Containment counts the edges
 * as inside. minDistance() handles inside points, the two edge bands and the corner regions
 * separately, and isInvolve() compares that distance to a radius.
 */
package game.battle.utils;

import com.qq.engine.drawing.Point;

public class Rectangle2D {

	private int width;
	private int height;
	private int x;
	private int y;

	/**
	 * x and y stay 0 until moveTo is called.
	 */
	public Rectangle2D(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Rectangle2D(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public Rectangle2D moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Rectangle2D sizeTo(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public Rectangle2D moveTo(Point point) {
		this.x = point.x;
		this.y = point.y;
		return this;
	}

	/**
	 * Both edges count: for x = 0 and width 10, points at x = 0 and x = 10 are inside.
	 */
	public boolean inside(int x, int y) {
		return x >= this.x && x <= this.x + this.width && y >= this.y
				&& y <= this.y + this.height;
	}

	public static boolean isIn(int x, int y, int rx, int ry, int rw, int rh) {
		return x >= rx && y >= ry && x <= rx + rw && y <= ry + rh;
	}

	/**
	 * For a point inside, the distance to the nearest edge is used, so the centre of a 100×100
	 * rectangle with r = 10 gives 50 and returns false.
	 */
	public boolean isInvolve(int x, int y, int r) {
		if (minDistance(x, y) <= r) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 when the point is on an edge. It returns a positive distance to the nearest edge
	 * both for points inside and for points outside.
	 */
	public int minDistance(int x1, int y1) {
		int x2 = this.x + this.width;
		int y2 = this.y + this.height;

		int minDistance = 0;
		// For a point inside, the result is the smaller of the distances to the nearest vertical
		// and nearest horizontal edge.
		if (y1 >= this.y && y1 <= y2 && x1 >= this.x && x1 <= x2) {
			int a = Math.min(Math.abs(x1 - this.x), Math.abs(x1 - x2));
			int b = Math.min(Math.abs(y1 - this.y), Math.abs(y1 - y2));
			minDistance = Math.min(a, b);
		} else if (y1 >= this.y && y1 <= y2) {
			minDistance = Math.min(Math.abs(x1 - this.x), Math.abs(x1 - x2));
		} else if (x1 >= this.x && x1 <= x2) {
			minDistance = Math.min(Math.abs(y1 - this.y), Math.abs(y1 - y2));
		} else if (x1 < this.x && y1 < this.y)
			minDistance = getDistance(x1, y1, this.x, this.y);
		else if (x1 > x2 && y1 < this.y)
			minDistance = getDistance(x1, y1, x2, this.y);
		else if (x1 < this.x && y1 > y2)
			minDistance = getDistance(x1, y1, this.x, y2);
		else {
			minDistance = getDistance(x1, y1, x2, y2);
		}

		return minDistance;
	}

	public static int getDistance(int x1, int y1, int x2, int y2) {
		// The cast truncates, so a distance of 1.9 becomes 1.
		return (int) Math.hypot(x1 - x2, y1 - y2);
	}

}
