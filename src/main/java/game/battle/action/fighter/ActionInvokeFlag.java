/*
 * Sets an invoked animation on the fighter and does nothing per frame. canDoOther stays false
 * until the animation reaches its last frame, so the action cannot be replaced mid-play.
 */
package game.battle.action.fighter;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

/**
 * 角色停止动作
 * 
 *         战斗中，某些动画在某区段只能做某一动作，禁止打断
 */
public class ActionInvokeFlag implements IAction {
	private BattleFighter role;

	public ActionInvokeFlag(BattleFighter role, byte action) {
		this.role = role;
		role.getRoleAnimi().setInvoke(action);
	}

	@Override
	public void init() {

	}

	@Override
	public void doing() {

	}

	@Override
	public boolean canDoOther() {

		return role.getRoleAnimi().getPlayer().isLast();
	}

	@Override
	public void clean() {

	}

}
