/*
 * Plays an animation effect that either follows a BattleFighter or sits at a fixed map point.
 * After delay ticks, each doing call steps the player, which either loops or, on its last frame,
 * takes itself out of UIEffets and marks itself over. Fixed effects get their screen position from
 * toScreen before draw; fighter-bound effects read the role's position at draw time.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.Fighter;

import xyj.resource.animi.AnimiActor;

public class UIPlayerAnimiActor extends Fighter {
	public UIPlayerAnimiActor(BattleFighter role, AnimiActor player,
			int delay, boolean mirror, boolean bottom) {
		super();
		this.role = role;
		this.player = player;
		this.delay = delay;
		this.mirror = mirror;
		this.bottom = bottom;
		this.alpha = 0xFF;
	}

	public UIPlayerAnimiActor(int bombx, int bomby, AnimiActor player,
			int delay, boolean mirror) {
		super();
		dwX = bombx;
		dwY = bomby;
		this.player = player;
		this.delay = delay;
		this.mirror = mirror;
		this.alpha = 0xFF;
	}

	/**
	 * Counted down by one on each doing call, whatever dt is; nothing is stepped or drawn while it
	 * is positive.
	 */
	protected int delay;
	protected boolean loop;
	protected boolean over;

	public boolean isOver() {
		return over;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	protected boolean mirror;
	protected BattleFighter role;
	protected AnimiActor player;
	protected boolean bottom = false;
	protected int alpha;

	protected boolean angle;
	protected int degree;

	/** 普通效果 */
	@Override
	public void doing(float dt) {
		if (over) {
			return;
		}
		if (delay > 0) {
			delay--;
		} else {
			if (loop) {
				player.next(true);
			} else {
				if (player.isLast()) {
					// Removes itself from UIEffets' normal list mid-iteration; that list is walked
					// backwards, so no element is skipped.
					UIEffets.getInstance().remove(this);
					over = true;
				} else {
					player.next(false);
				}
			}
		}
	}

	public void toScreen(int offx, int offY) {
		// Example: dwX 500 with an offset of 120 gives visibleX 380.
		if (role == null) {
			// 作为固定绘画的效果
			visibleX = dwX - offx;
			visibleY = dwY - offY;
		}
	}

	/** 普通效果 */
	@Override
	public void draw(Graphics g) {
		if (delay > 0)
			return;
		if (role == null) {
			// Only fixed-point effects use degree; role-bound ones pass the role's angle or 0.
			player.draw(g, visibleX, visibleY, mirror, degree, alpha);
		} else {
			if (angle) {
				// With angle and bottom set, the effect follows the role's tilt and is mirrored
				// when getDirect is 0.
				if (bottom) {
					player.draw(g, role.getVisibleX(), role.getVisibleY(), role
							.getDirect() == 0, role.getAngle(), alpha);
				} else {
					// Centred on the role's body: y = visibleY - height / 2, so 300 - 80 / 2 =
					// 260.
					player.draw(g, role.getVisibleX(), role.getVisibleY()
							- role.getHeight() / 2, mirror, 0, alpha);
				}
			} else {
				if (bottom) {
					player.draw(g, role.getVisibleX(), role.getVisibleY(),
							mirror, 0, alpha);
				} else {
					player.draw(g, role.getVisibleX(), role.getVisibleY()
							- role.getHeight() / 2, mirror, 0, alpha);
				}
			}
		}
	}

	public void setAngle(boolean angle, int degree) {
		this.angle = angle;
		this.degree = degree;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAngle(boolean angle) {
		this.angle = angle;

	}

	public int tag;
}
