/*
 * Runs a fixed-point effect that fades out by lowering its alpha a fixed step on each doing call
 * once its delay has run out.
 */
package game.battle.ui.toplayer;

import xyj.resource.animi.AnimiActor;

public class UIBulletTailAnimi extends UIPlayerAnimiActor {
	/**透明渐变梯度*/
	private int alphaGap;

	public UIBulletTailAnimi(int bombx, int bomby, AnimiActor player,
			int delay, boolean mirror) {
		super(bombx, bomby, player, delay, mirror);
		if (player != null) {
			// Total ticks of the animation. Example: 5 frames with duration 2 give 10 ticks; from
			// alpha 255 the step is (255 - 50) / 10 = 20 in integer division, ending near 55.
			int frameCount = player.getCurrentFrameCount() * player.getDuration();
			alphaGap = (alpha - 50) / frameCount;
		}
	}

	@Override
	public void doing(float dt) {
		super.doing(dt);
		if (!over && delay <= 0 && player != null) {
			alpha -= alphaGap; 
		}
	}
}
