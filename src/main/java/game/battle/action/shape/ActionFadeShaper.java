/*
 * Fades a shaper in or out by 80 alpha per doing() call, then clears the shaper's action so it is
 * no longer driven. Fading in stops at 255. Fading out first waits for the current animation to
 * reach its last frame, then lowers the alpha and hides the shaper. For shaper type 8, or when
 * forceRemove is set, it also destroys the shaper and drops it from the shared Shapers list.
 */
package game.battle.action.shape;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

import xyj.resource.animi.AnimiActor;

public class ActionFadeShaper implements IAction {

	private Shaper fighter;
	private boolean show;
	private boolean canHide;

	private boolean forceRemove;

	public ActionFadeShaper(Shaper fighter, boolean show) {
		this.fighter = fighter;
		this.show = show;
	}

	public ActionFadeShaper(Shaper fighter, boolean show, boolean forceRemove) {
		this(fighter, show);
		this.forceRemove = forceRemove;
	}

	@Override
	public void init() {
	}

	@Override
	public void doing() {
		int alpha = fighter.getAlpha();
		if (show) {
			// From 0 the alpha goes 80, 160, 240 and then clamps at 255 on the fourth call, which
			// ends the action.
			alpha += 80;
			if (alpha >= 255) {
				alpha = 255;
				fighter.setAction(null);
			}
			fighter.setAlpha(alpha);
		} else {
			if (!canHide) {
				AnimiActor ap = fighter.getAnimiActor();
				// With no actor there is nothing to wait for, so hiding can start on the next
				// call.
				canHide = ap != null && ap.isLast() || ap == null;
			} else {
				// From 255 the alpha steps to 175, 95 and 15, and the next call hides the shaper;
				// the alpha is never set to 0.
				if (alpha > 80) {
					alpha -= 80;
					fighter.setAlpha(alpha);
				} else {
					fighter.setAction(null);
					fighter.setVisible(false);
					if (fighter.getShaper().shaperType == 8 || forceRemove) {
						fighter.destroy();
						Shapers.getInstance().getShapers().remove(fighter);
					}
					Debug.d("FadeCommand....over");
				}
			}
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public boolean canDoOther() {
		return false;
	}

}
