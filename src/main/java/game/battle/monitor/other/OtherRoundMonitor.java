/*
 * Runs the round of the fighter whose id is the current player's, waiting until tasks mark it over
 * and then switching to RoleAttackPlayMonitor. The constructor syncs that fighter's position and
 * puts everyone else in waiting. Tasks such as CancelOther and BossDispatchTask set monitorOption
 * and the over flag from outside, and setAction supplies the attack data used for OPTION_ACTION.
 */
package game.battle.monitor.other;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.PlayerRole;
import game.battle.monitor.ActionData;
import game.battle.monitor.Monitor;
import game.battle.monitor.play.RoleAttackPlayMonitor;
import game.battle.monitor.waiting.WaitingNewRound;

/**
 * 用于控制他人的回合（并不等于NPC），这个主要看于回合没回合，不是看是不是自己...
 */
public class OtherRoundMonitor extends Monitor {

    /**
     * 做这个回合的动作
     */
    public final static byte OPTION_ACTION = 1;
    /**
     * 取消这个人的回合
     */
    public final static byte OPTION_CANCEL = 2;
    private ActionData action;
    private BattleRoles roles = BattleRoles.getInstance();
    private BattleSkills skills = BattleSkills.getInstance();
    /**
     * The current player's fighter, found in the constructor; it is the one checked for a cliff
     * fall and reset on cancel.
     */
    private BattleFighter otherRole;

    public OtherRoundMonitor(BattleView battle) {
        super(battle);
        for (BattleFighter role : roles.getRoles()) {
            if (role.getID() == roles.getCurrentPlayerID()) {
                role.setAction(new SyncPositionCommand(role));
                otherRole = role;
            } else {
                role.setAction(new ActionWaiting(role));
            }
        }
        Debug.i("OtherAction.OtherAction.................");
    }

    /**
     * Must be set before the round is marked over with OPTION_ACTION, or the play monitor receives
     * null.
     */
    public void setAction(ActionData action) {
        this.action = action;
    }

    @Override
    public int getMonitorFlag() {
        return 8;
    }

    @Override
    public void doing(float dt) {
        // Any open dialog pauses the whole monitor for this frame.
        for (BattleFighter role : roles.getRoles()) {
            if (role.getDialog() != null) {
                return;
            }
        }
        if (otherRole instanceof PlayerRole) {
            PlayerRole pr = (PlayerRole) otherRole;
            // A fall ends the round early: the cliff is handled and the battle goes straight to
            // WaitingNewRound.
            if (pr.checkCliff()) {
                pr.cliff(false);
                destroy();
                battle.setMonitor(new WaitingNewRound(battle));
                return;
            }
        }
        if (isOver()) {

            if (monitorOption == OPTION_ACTION) {
                Debug.i("OtherAction:it is over and change into PlayAnimation");
                RoleAttackPlayMonitor pa = new RoleAttackPlayMonitor(battle,
                        action);
                battle.setMonitor(pa);
            } else if (monitorOption == OPTION_CANCEL) {
                otherRole.setAction(new ActionWaiting(otherRole));
                Debug.i("OtherAction:it is canceled and change into PlayAnimation");
                battle.setMonitor(new RoleAttackPlayMonitor(battle, null));
            }
        }
    }

    @Override
    public void draw(Graphics g) {
    }

}
