/*
 * Marks a fighter dead, plays out its death, then leaves it in ActionWaiting. Player types 1, 2
 * and 4 play the death animation (flag 6); once it reaches its last frame they fade out over
 * several calls and become invisible. Types 0 and -1 have no animation and are set to finish on
 * the first doing call. Any other type gets only the dead mark, buff removal and the death tip.
 * Every path shows a head-text tip with the fighter's nickname.
 */
package game.battle.action.fighter;

import com.qq.engine.action.timer.EaseOut;
import com.qq.engine.utils.Debug;

import game.battle.action.IAction;
import game.battle.fighter.BattleFighter;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

/**
 * 角色死亡行为
 *
 */

public class ActionRoleDead implements IAction {
	private BattleFighter role;
	private int step;
	private int alpha;
	private long time;
	private boolean over;

	private EaseOut easeOut;

	public ActionRoleDead(BattleFighter role) {
		this.role = role;

		byte pt = role.getPlayer().playerType;

		role.setDead(true);
		role.getStateBuff().destroy();

		if (pt == 1 || pt == 2 // 有死亡动画
				|| pt == 4) {
			role.getRoleAnimi().setFlag((byte) 6);

			// With a zero-frame death animation, the fighter is finished here instead of waiting
			// for playback.
			if (role.getRoleAnimi().getPlayer().getCurrentFrameCount() == 0) {
				role.setDeadOver(true);
				role.setVisible(false);
				role.getStateBuff().destroy();
				role.setAction(new ActionWaiting(role));
				Debug.d("DeadCommand.....no dead action");
			}
		} else if (pt == 0
				|| pt == -1// 没有死亡动画
		) {
			role.setDeadOver(true);
			role.getStateBuff().destroy();
			time = System.currentTimeMillis();
			over = true;
			Debug.d("DeadCommand.....set over");
		}
		UIEffets.getInstance().add(new UIHeadTextTip(Strings.format( BattleStrings.android_id_battle_dead, role.getNickName())), true);
		Debug.d("DeadCommand.....role name = " + role.getName() + ",pt = "
				+ pt);
		step = 0;
	}

	@Override
	public void init() {
		step = 0;
	}

	@Override
	public void doing() {
		if (over) {

			role.setDeadOver(true);
			role.getStateBuff().destroy();
			role.setAction(new ActionWaiting(role));
			Debug.d("DeadCommand.doing:  setover");
		} else {
			byte pt = role.getPlayer().playerType;

			if (pt == 1 || pt == 2
					|| pt == 4) {

				if (role.getRoleAnimi().getPlayer().isLast()) {

					if (step == 0) {
						step = 1;
						alpha = 255;
						easeOut = new EaseOut(2f, 0.5f);

					} else if (step == 1) {
						// The easing advances 0.05 per call, and alpha falls from 255 as its
						// progress rises; progress 0.5 gives 255 - 127.5, which truncates to 127.
						easeOut.update(0.05f);
						alpha = (int) (255 - easeOut.getPer() * 255);
						if (alpha <= 0) {
							alpha = 0;
							step++;
						}
						role.setAlpha(alpha);

					} else if (step == 2) {
						role.setAction(new ActionWaiting(role));
						role.setVisible(false);
						step++;
					}
					Debug.d("DeadCommand.doing:  set 111 step=", step,
							"  alpha=", alpha);
				}

			} else if (pt == 0
					|| pt == -1) {

				if (System.currentTimeMillis() - time > 2 * 1000) {
					role.setAction(new ActionWaiting(role));
					Debug.d("DeadCommand.doing:  set 222");
				}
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
