/*
 * Plays the assistant animation (flag 1, set on construction) once and does not allow
 * interruption. When the animation player reaches its last frame, it replaces itself on the
 * fighter with ActionWaiting.
 */
package game.battle.action.fighter;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;

/**
 * 
 * 战友动作
 */

public class AcionAssistant implements IAction {
	
	private BattleFighter role;
	
	public AcionAssistant(BattleFighter role) {
		this.role = role;
		this.role.getRoleAnimi().setFlag((byte) 1);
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
