/*
 * Wraps an AnimiActor as an overlay drawn at a fixed screen point. Each doing call advances it one
 * step without looping, and the overlay counts as finished once the actor reports its last frame.
 * It never blocks other overlays and ignores touches.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;

import xyj.resource.animi.AnimiActor;

public class UIAnimiTop implements ITopUI {
	private AnimiActor ap;
	private int x, y;

	public UIAnimiTop(AnimiActor ap, int x, int y) {
		this.ap = ap;
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean isOver() {
		return ap.isLast();
	}

	@Override
	public void doing() {
		// Uses the same non-looping call that UIPlayerAnimiActor makes before its own isLast
		// check, so isOver can become true.
		ap.next(false);
	}

	@Override
	public void onDraw(Graphics g) {
		ap.draw(g, x, y);
	}

	@Override
	public void clean() {
	}

	@Override
	public boolean isInterrupt() {
		// Returning false lets UIEffets keep stepping and drawing the overlays queued after this
		// one.
		return false;
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	@Override
	public void onTouchMoved(int x, int y) {
	}

	@Override
	public void onTouchEnded(int x, int y) {
	}

}
