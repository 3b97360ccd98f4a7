/*
 * Idle action that any other action may replace. When the fighter awaits server control and has no
 * dialog, it plays the wait pair: the first flag's animation once, then the second, which is held
 * until the server acts. Any other animation is reset to the first. Otherwise, at each animation
 * end, a non-idle flag falls back to 0, and a double-wait fighter may switch to the alternate idle
 * (flag 1).
 */
package game.battle.action.fighter;

import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;

import xyj.game.resource.roleanimi.FighterAnimi;
import xyj.resource.animi.AnimiActor;
import xyj.utils.GameUtils;

/**
 * 等待
 * 站立
 * ActionWaiting
 */

public class ActionWaiting implements IAction {

	private BattleFighter fighter;

	public ActionWaiting(BattleFighter fighter) {
		
		this.fighter = fighter;
		
		Debug.i("ActionWaiting..create...");
		
		if (fighter.getRoleAnimi() != null)
			fighter.getRoleAnimi().setFlag((byte) 0);
	}

	@Override
	public void init() {

	}
	
	@Override
	public void doing() {
		if (fighter.isWaitingForControlByServer()&& fighter.getDialog()==null) {
			byte[] flags = fighter.getWaitActionFlags();
			if (fighter.getRoleAnimi() != null) {
				AnimiActor ap = fighter.getRoleAnimi().getPlayer();
				int action = ap.getCurrentActionIndex();
				if (action == flags[0]) {// 阶段1
					if (ap.isLast()) {
						ap.setCurrentAction(flags[1]);// 阶段2

					}
				} else if (action == flags[1]) {// 阶段2
					// wait for server option
				} else {// 其它.设置到阶段1
					ap.setCurrentAction(flags[0]);// 阶段1
				}

			}

		
		} else {

			AnimiActor ap = fighter.getRoleAnimi().getPlayer();
			FighterAnimi animi = fighter.getRoleAnimi();
			if (ap.isLast()) {
				int flag = animi.getFlag();
				if (flag == 0) {
					// 双待机动作
					if (animi.isDoubleWait()) {
						// After more than two idle loops, each further loop has a 30 percent
						// chance to switch, which also resets the count.
						if (dick > 2) {
							if (GameUtils.getRnd(100) < 30) {
								dick = 0;
								animi.setFlag((byte) 1);
							}
						} else {
							dick++;
						}
					}
				}
				else {// 跳转待机
					animi.setFlag((byte) 0);
				}
			}
		}
	}	

	private int dick;

	@Override
	public boolean canDoOther() {
		return true;
	}

	@Override
	public void clean() {

	}

}
