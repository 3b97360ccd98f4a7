/*
 * Ends the current player's round. The constructor clears the hero's skill effect and triggers,
 * then destroys, each role's passive tip for this round. doTask waits until the current player
 * stands on a bottom block. It then sends the hero's final position, asks the server to time out,
 * sets the fighter to waiting, hides the turn marker, ends the monitor and shows a skip tip with
 * the player's nickname.
 */
package game.battle.monitor.self;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import java.util.ArrayList;

import xyj.game.commonui.BattleStrings;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;

/**
 * 取消当前的回合 并显示提示
 */
public class CancelRoundTask extends Task {

    public CancelRoundTask() {
        Debug.i("CancelSelf.CancelSelf....");
        HeroRole.getInstance().clearSkillEffect();
        //所有Role钝化回合失效
        ArrayList<BattleFighter> roles = BattleRoles.getInstance().getRoles();
        for (BattleFighter br : roles) {
            br.getPassiveTip().triggerCurrentRound();
            br.getPassiveTip().destroy();
        }
    }

    @Override
    public boolean doTask() {
        boolean result = true;
        BattleFighter role = BattleRoles.getInstance().getCurrentPlayer();
        // Returns false until the current player is on a bottom block; after that the current
        // player must be a HeroRole, or the cast below throws ClassCastException.
        if (role.getFighterMoving().isBottomBlock()) {
            HeroRole hero = (HeroRole) role;
            // The order is add, send, then clear: the send must include the position just added
            // and must happen before the data is cleared.
            hero.addPositionData(true, true);
            hero.sendPositionToServer();
            hero.clearPositionData();
            HandlerManage.getBattleHandler().reqTimeout();
            role.setAction(new ActionWaiting(role));
            BattleRoles.getInstance().setDrawYourturn(false);
            BattleView.getInstance().getMonitor().setOver(true);
            UIEffets.getInstance().add(new UIHeadTextTip(Strings.format(BattleStrings.android_id_battle_skipround, new Object[]{role.getNickName()})), true);
            Debug.i("CancelSelf.timeout....");
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int getMonitorFlag() {
        return 4;
    }
}
