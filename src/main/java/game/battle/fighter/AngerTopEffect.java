/*
 * Runs a full-screen anger burst for one fighter. The constructor pauses the role's animation,
 * adds a transparent mask to the view and places an enlarged show sprite below the screen. Each
 * doing call advances a step machine: fade the mask in, show the light-column animation after 300
 * ms, slide the sprite up to mid-screen, wait near the animation's end, slide it off the top, then
 * set over once the animation finishes. draw renders the mask and, once shown, the column and the
 * sprite at the role's x. destroy restores the sprite and role animation and removes the mask.
 */
package game.battle.fighter;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.interval.FadeTo;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.view.Screen;

import game.battle.ui.ViewControll;

import xyj.game.resource.show.RoleShowAnimi;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.window.control.lable.MaskLable;

public class AngerTopEffect {

	/** 怒气光柱特效 */
	private static AnimiInfo animiAngerEffect;

	public static void clean() {
		if (AngerTopEffect.animiAngerEffect != null) {
			animiAngerEffect.recycle();
			animiAngerEffect = null;
		}
	}

	private AnimiActor ap;
	private boolean over;

	private BattleFighter role;

	private long time;
	private int step;
	private int stepOff;
	private MaskLable bg;
	private IntervalAction fadeIn;

	private RoleShowAnimi roleShowAnimi;

	private int offy;

	private boolean apVisible;

	public AngerTopEffect(BattleFighter role) {
		this.role = role;
		if (animiAngerEffect == null) {
			animiAngerEffect = AnimiInfo.create("animi/battle/tx_nuqi_guangzhu");
		}
		ap = AnimiActor.create(animiAngerEffect);
		ap.setDuration(2);

		time = System.currentTimeMillis();

		role.getRoleAnimi().setPause(true);

		bg = MaskLable.create(0, 0, Screen.GAME_W, Screen.GAME_H, 0);
		bg.onEnter();
		bg.setAlpha(0);
		ViewControll.getInstance().addChild(bg);

		fadeIn = FadeTo.create(0.30f, 200);

		roleShowAnimi = role.getRoleShowAnimi();
		roleShowAnimi.onEnter();
		roleShowAnimi
				.setScale((role.getDirect() == 0 ? -1 : 1) * 1.5f, 1.5f);

		offy = Screen.GAME_H + 140;
		roleShowAnimi.setPositionX(role.getVisibleX());

		roleShowAnimi.setPositionY(offy);
	}

	public void draw(Graphics g) {
		bg.visit(g);

		if (apVisible) {
			int sx = role.getVisibleX();
			role.getVisibleY();
			g.push();
			ap
					.draw(g, sx, Screen.HALF_SH, false);
			g.pop();

			roleShowAnimi.setPositionX(role.getVisibleX());
			roleShowAnimi.visit(g);
		}
	}

	public boolean isOver() {
		return over;
	}

	public void doing() {
		if (over) {
			return;
		}

		if (ap == null) {
			over = true;
		}

		if (apVisible) {
			ap.next(true);
		}
		bg.updating(1f);
		roleShowAnimi.updating(1f);

		if (step == 0) {
			time = System.currentTimeMillis();
			bg.runAction(fadeIn);
			step++;
		} else if (step == 1) {
			if (System.currentTimeMillis() - time > 300) {
				apVisible = true;
				ap.setCurrentFrame(0);
				step++;
			}
		} else if (step == 2) {
			if (ap.getCurrentFrame() == 1) {
				stepOff = 70;
				step++;
			}
		} else if (step == 3) {
			// Speed grows by 20% per call with int truncation: 70, 84, 100, 120, 144, so offy
			// falls faster each frame until it is clamped at half screen height.
			stepOff *= 1.2f;
			offy -= stepOff;
			if (offy < Screen.HALF_SH) {
				offy = Screen.HALF_SH;
				step++;
			}
			roleShowAnimi.setPositionY(offy);
		} else if (step == 4) {
			// Starts the exit slide when the animation is five frames short of its frame count.
			if (ap.getCurrentFrame() == ap.getCurrentFrameCount() - 5) {
				step++;
				offy = Screen.HALF_SH;
				stepOff = 70;
			}
		} else if (step == 5) {
			stepOff *= 1.2f;
			offy -= stepOff;
			if (offy < -250) {
				offy = -250;
				roleShowAnimi.setVisible(false);
				step++;
			}
			roleShowAnimi.setPositionY(offy);
		} else if (step == 6) {
			if (ap.isLast()) {
				step++;
			}
		} else if (step == 7) {
			over = true;
			step++;
		}
	}

	public void destroy() {
		roleShowAnimi.setVisible(true);
		roleShowAnimi.setScale(1f, 1f);
		role.getRoleAnimi().setPause(false);
		bg.removeSelf();
	}

}
