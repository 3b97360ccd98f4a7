/*
 * Moves the point to its target in a fixed number of doing() calls, each covering an even share of
 * the gap left.
 */
package game.battle.utils.motion;

public class StepMotion extends Motion {
	private int step;

	
	public StepMotion(int fromX, int fromY, int toX, int toY,int step){
		super(fromX, fromY, toX, toY);
		this.step = step;
	}

	@Override
	public void doing() {
		if(step>0){
			// Integer division spreads the remainder so the last call (step 1) lands exactly: x=0,
			// toX=10, step=3 gives moves of 3, 3, then 4. A step of zero or less never moves.
			int dx = (toX-x)/ step;
			int dy = (toY-y)/ step;
			--step;
			x += dx;
			y += dy;
		}
	}

}
