/*
 * Plays one summon action on a shaper's animation, returns it to action 0 and then releases the
 * shaper. In step 0 it starts the action once the actor fetched in init() exists. In step 1 it
 * waits for the last frame, and in step 2 it clears the action. A shaper that is not animated
 * skips straight to step 2.
 */
package game.battle.action.shape;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.shape.Shaper;

import xyj.resource.animi.AnimiActor;

public class ActionInvokeShaper implements IAction {

	private int step;

	// 召唤动作ID
	private int action;
	private Shaper role;
	private AnimiActor ap;

	public ActionInvokeShaper(Shaper role, int action) {
		this.role = role;
		this.action = action;
		this.step = 0;
	}

	@Override
	public void init() {
		// init() must run before doing(), because step 0 only proceeds once this actor is
		// non-null.
		ap = role.getAnimiActor();
	}

	@Override
	public void doing() {
		if (!role.getShaper().isAnimi) {
			Debug.e(this, "  doingCommand  元素不是动画");
			step = 2;
		}
		if (step == 0) {
			if (ap != null) {
				ap.setCurrentAction(action);
				step++;
			}
		} else if (1 == step) {
			if (ap.isLast()) {
				ap.setCurrentAction(0);
				step++;
			}
		} else if (2 == step) {
			role.setAction(null);
			step++;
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
