/*
 * Shows the result of an item use on one role. It reads the new hp and anger from the packet, adds
 * cure or anger effects for whatever changed, then sets the current monitor over and reports done
 * on the first call. It does not write the new values to the role.
 */
package game.battle.monitor.play;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleAngerEffect;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.task.Task;

public class UseItemEffectTask extends Task {
    private Packet in;

    private int roleid;

    public UseItemEffectTask(int roleid, Packet in) {
        this.roleid = roleid;
        this.in = in;
        Debug.i("UseItemEffect.UseItemEffect");
    }

    @Override
    public boolean doTask() {
        BattleFighter role = BattleRoles.getInstance().get(roleid);
        int hp = role.getHp();
        int anger = role.getAnger();
        // The packet is read inside doTask(), so the task must run only once.
        int nhp = in.decodeInt();
        int nanger = in.decodeInt();
        
        // Example: hp 80 to 120 gives a cure effect of 40, plus an anger effect if anger also
        // changed. If only anger changed, the anger effect is shown alone.
        if (nhp != hp) {
            role.getRoleEffects().add(new RoleCureEffect(role, nhp-hp));
            if (nanger != anger) {
                role.getRoleEffects().add(new RoleAngerEffect(role, anger-nanger));
            } 
        } else if (nanger != anger) {
            RoleTopEffect rd = new RoleAngerEffect(role, anger-nanger);
            role.getRoleEffects().add(rd);
        } else {
            RoleTopEffect rd = new RoleCureEffect(role, nhp);
            role.getRoleEffects().add(rd);
        }
        
        // Setting the monitor over lets the monitor's no-action path move on to the next round.
        BattleView.getInstance().getMonitor().setOver(true);
        return true;
    }

    @Override
    public int getMonitorFlag() {
        return 16;
    }

}
