/*
 * Fixes a projectile's horizontal speed from a start point, an end point, an initial vertical
 * speed and a gravity. It then gives the height of the path at any x, by turning x back into
 * elapsed time. The constructor does all the solving; getCurrentPoint only evaluates the curve.
 */
package game.battle.boss.pet;

import com.qq.engine.drawing.PointF;

/**
 * 抛物线: the path of a body thrown from a start point with an initial vertical speed under a
 * gravity (map pixels, y growing downwards), its horizontal speed chosen so the path passes
 * through the end point.
 */
public class Parabola {

	private float startX;
	private float startY;
	private float vy;
	private float gravity;
	/** Horizontal distance travelled per unit of time. */
	private float vx;

	/**
	 * @param vy
	 *            initial vertical speed, negative upwards
	 * @param gravity
	 *            vertical acceleration, positive downwards
	 */
	public Parabola(PointF start, PointF end, float vy, float gravity) {
		this.startX = start.x;
		this.startY = start.y;
		this.vy = vy;
		this.gravity = gravity;
		// Time to fall from start to end: gravity/2 t^2 + vy t = dy. An end above the highest
		// point of the path is taken as reached at that point.
		float d = vy * vy + 2 * gravity * (end.y - start.y);
		// The positive root is the later time, when the body comes back down to the end's height.
		// Gravity must not be zero, as it is the divisor.
		float t = (-vy + (float) Math.sqrt(Math.max(d, 0))) / gravity;
		// Example: start (0,0), end (100,0), vy -10, gravity 2 give d = 100, t = (10+10)/2 = 10
		// and vx = 10. An end with the start's x gives vx 0, which getCurrentPoint would then
		// divide by.
		this.vx = (end.x - start.x) / t;
	}

	/**
	 * The y of the path at map x.
	 */
	public float getCurrentPoint(float x) {
		// Continuing the example, x = 50 gives t = 5 and y = -50 + 25 = -25, the top of the arc.
		// An x before the start gives a negative t, and the curve is extended backwards.
		float t = (x - startX) / vx;
		return startY + vy * t + gravity * t * t / 2;
	}
}
