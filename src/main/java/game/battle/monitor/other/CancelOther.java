/*
 * Skips the current player's turn when a cancel arrives. If the id matches the current player and
 * that player can act, its skill effect is cleared, it is set waiting, the monitor is marked
 * cancelled and over, and a head tip with the player's nickname is shown.
 */
package game.battle.monitor.other;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

public class CancelOther extends Task {
    private int roleid;

    public CancelOther(int roleid) {
        this.roleid = roleid;
        Debug.i("CancelOther.CancelOther................");
    }

    @Override
    public boolean doTask() {
        boolean result = true;
        // For any other role id there is nothing to cancel, and the task reports done at once.
        if (roleid == BattleRoles.getInstance().getCurrentPlayerID()) {
            BattleFighter role = BattleRoles.getInstance().getCurrentPlayer();
            if (role.getAction().canDoOther()) {
                role.clearSkillEffect();
                role.setAction(new ActionWaiting(role));
                BattleRoles.getInstance().setDrawYourturn(false);
                BattleView.getInstance().getMonitor()
                        .setMonitorOption(OtherRoundMonitor.OPTION_CANCEL);
                BattleView.getInstance().getMonitor().setOver(true);
                UIEffets.getInstance().add(
                        new UIHeadTextTip(Strings.format(
                                BattleStrings.android_id_battle_skipround,
                                new Object[]{role.getNickName()})), true);
                Debug.i("CancelOther:cancel other action");
                return result;
            }
            // A busy current player leaves the task unfinished, so it is tried again.
            return false;
        }
        return result;
    }

    @Override
    public int getMonitorFlag() {
        return 8;
    }

}
