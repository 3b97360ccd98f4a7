/*
 * Sets the animation flag chosen by the server and then holds it. doing does nothing and
 * canDoOther is false, so only a direct replacement ends it.
 */
package game.battle.action.fighter;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

/**
 * 服务端标记状态动作
 * 
 *         战斗中，某些动画在某区段只能做某一动作，禁止打断
 */
public class ActionServerFlag implements IAction {

	public ActionServerFlag(BattleFighter fighter, byte flag) {
		fighter.getRoleAnimi().setFlag(flag);
	}

	@Override
	public void init() {

	}

	@Override
	public void doing() {

	}

	@Override
	public boolean canDoOther() {

		return false;
	}

	@Override
	public void clean() {

	}

}
