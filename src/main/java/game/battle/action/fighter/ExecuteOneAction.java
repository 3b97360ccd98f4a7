/*
 * Plays the animation for a flag chosen by the caller once and does not allow interruption. When
 * the animation player reaches its last frame, it puts the fighter back into ActionWaiting.
 */
package game.battle.action.fighter;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;

/**
 * 执行一次动作
 *
 */

public class ExecuteOneAction implements IAction {
	private BattleFighter role;
	
	public ExecuteOneAction(BattleFighter role, byte flag) {
		this.role = role;
		role.getRoleAnimi().setFlag(flag);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void doing() {
		AnimiActor p = role.getRoleAnimi().getPlayer();
		if(p.isLast()){			
			role.setAction(new ActionWaiting(role));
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
