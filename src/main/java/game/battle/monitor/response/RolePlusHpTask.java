/*
 * Reads a role id and a heal amount from a server packet; once that role's skill effect has
 * finished, it clears the effect, queues a cure effect for the amount and marks the current
 * monitor over.
 */
package game.battle.monitor.response;

import com.qq.engine.net.Packet;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.task.Task;

/**
 * 因人物加血而使人物状态改变
 */
public class RolePlusHpTask extends Task {

    private int roleid;
    private short hp;

    public RolePlusHpTask(Packet p) {
        this.roleid = p.getId();
        this.hp = p.decodeShort();
    }

    @Override
    public boolean doTask() {
        boolean result = true;
        BattleFighter role = BattleRoles.getInstance().get(this.roleid);
        // Returns false while the role's skill effect is still running, so the heal waits until it
        // has finished.
        if (role.doneSkillEffect()) {
            role.clearSkillEffect();
            RoleCureEffect rc = new RoleCureEffect(role, this.hp);
            role.getRoleEffects().add(rc);
            BattleView.getInstance().getMonitor().setOver(true);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int getMonitorFlag() {
        return 512;
    }
}
