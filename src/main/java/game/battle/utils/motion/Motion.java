/*
 * Base for a point that moves from a start to a target; subclasses advance x and y in doing(), and
 * isOver needs both to match the target exactly.
 */
package game.battle.utils.motion;

public abstract class Motion {

	protected int x, fromX, y, fromY, toX, toY;

	public Motion(int fromX, int fromY, int toX, int toY) {
		x = this.fromX = fromX;
		y = this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isOver() {
		return x == toX && y == toY;
	}

	public abstract void doing();

}
