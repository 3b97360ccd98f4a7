/*
 * Fades a fighter in or out by 40 alpha per doing call, then returns it to ActionWaiting. Fading
 * in from 0 passes through 40 to 240 and clamps 280 to 255 on the seventh call. Fading out stops
 * once alpha is 40 or less and marks the fighter hidden.
 */
package game.battle.action.fighter;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

/**
 * 角色隐藏或显示动作
 *
 */

public class ActionFade implements IAction {
	private BattleFighter fighter;
	private boolean show;

	public ActionFade(BattleFighter fighter, boolean show) {
		this.fighter = fighter;
		this.show = show;
		fighter.getRoleAnimi().setFlag((byte) 0);
	}

	@Override
	public void init() {

	}

	@Override
	public void doing() {

		int alpha = fighter.getAlpha();

		if (show) {
			fighter.setHide(false);

			alpha += 40;
			if (alpha >= 255) {
				alpha = 255;
				fighter.setAction(new ActionWaiting(fighter));
			}

			fighter.setAlpha(alpha);
		} else {
			if (alpha > 40) {
				alpha -= 40;

				fighter.setAlpha(alpha);
			} else {
				fighter.setAction(new ActionWaiting(fighter));
				fighter.setHide(true);
			}
		}
	}

	@Override
	public boolean canDoOther() {

		return false;
	}

	@Override
	public void clean() {

	}

}
