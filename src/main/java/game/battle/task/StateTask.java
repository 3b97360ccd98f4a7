/*
 * Applies or clears one status effect on a fighter, chosen by option, with add telling whether it
 * is set or removed. Most options finish at once. Options 32 and 33 wait while a blocking dialog
 * is up, and 34 waits until the fighter's action allows others and it has no dialog. Unknown
 * options are ignored.
 */
package game.battle.task;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionFade;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.ui.toplayer.UIAttackHere;
import game.battle.ui.toplayer.UIEffets;

import xyj.data.role.HeroData;

public class StateTask extends Task {

	public static final int TRUSTEESHIP_TASK = 0x28;// 托管任务

	private int roleid;
	private byte option;
	private boolean add;

	public StateTask(int roleid, byte option, boolean add) {
		this.roleid = roleid;
		this.option = option;
		this.add = add;
		Debug.d("StateTask....option = ", option);
	}

	@Override
	public boolean doTask() {
		boolean result = false;
		BattleRoles roles = BattleRoles.getInstance();
		BattleFighter role = roles.get(roleid);
		switch (option) {
		// Options 1 and 2 both toggle ice.
		case 1:
			role.getStateBuff().setIce(add);
			break;

		case 2:
			role.getStateBuff().setIce(add);
			break;

		case 4:
			role.getStateBuff().setLockAngle(add);
			break;

		case 32:
			// The fighter is shown when add is false and hidden when it is true; result only
			// carries that visibility, and the method still returns true.
			if (!roles.hasBlockDialog()) {
				if (!add)
					result = true;
				role.setVisible(result);
			} else {
				return result;
			}

			break;

		case 33:
			if (!BattleRoles.getInstance().hasBlockDialog()) {
				UIAttackHere ah = new UIAttackHere(role);
				UIEffets.getInstance().add(ah);
			} else {
				return false;
			}
			break;

		case 34:
			if (role.getAction().canDoOther() && role.getDialog() == null) {
				role.setAction(new ActionFade(role, false));
			} else {
				return false;
			}
			break;

		case 35:
			role.setNotHurted(add);
			break;

		case 37:
			role.setNotDamage(add);
			break;

		case 39:
			role.setNotDraw(add);
			break;

		case 124:
			role.getStateBuff().setFaint(add);
			Debug.d("StateTask.doing faint add = ", add);
			break;

		case 125:
			// Only applied when roleid matches the local hero's id; other roles are just logged.
			if (HeroData.getInstance().id == roleid) {
				BattleView.getInstance().getHeroMove().setMoveUsedMpHalved(add);
			}
			Debug.d("StateTask.doing setMoveUsedMpHalved add = ", add);
			break;

		case TRUSTEESHIP_TASK:
			role.setTrusteeship(add);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
