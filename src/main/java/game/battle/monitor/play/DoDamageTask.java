/*
 * Applies a server packet of final hit points and anger values once the attack monitor allows
 * damage and no role effect is still playing. doTask() returns false on each call until then. It
 * then reads the packet and sets the monitor over, which is what the monitor's no-action path
 * waits for before starting a new round. The tip flag chooses between showing changes as effects
 * and writing hit points directly.
 */
package game.battle.monitor.play;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.guide.BattleGuide;
import game.battle.monitor.ActionData;
import game.battle.task.Task;

public class DoDamageTask extends Task {
    private Packet p;

    public DoDamageTask(Packet p) {
        this.p = p;
    }

    @Override
    public boolean doTask() {
        boolean done = true;
        // The cast assumes the current monitor is a RoleAttackPlayMonitor.
        RoleAttackPlayMonitor monitor = (RoleAttackPlayMonitor) BattleView.getInstance()
                .getMonitor();
        if (monitor.isCanDoDamageTask() && !BattleRoles.getInstance().hasEffect()) {
            if (monitor.getAction() == null) {
                damageEffect(true);
            } else {
                ActionData actiontype = monitor.getAction();
                // When the client calculated the damage, tip is false and hit points are written
                // directly instead of shown as effects.
                damageEffect(actiontype.isClientCalcDamage() ? false : true);
            }
            monitor.setOver(true);
            Debug.d("DamageTask.doTask.....");
        } else {
            done = false;
        }

        return done;
    }

    private void damageEffect(boolean tip) {
        // In guide mode it returns before decoding, so the packet is never read.
        if (BattleGuide.getInstance().isEnable()) {
            return;
        }
        BattleFighter src = BattleRoles.getInstance().getCurrentPlayer();
        // 血处理
        byte hurtcount = p.decodeByte();
        // Each hit-point entry is an int role id and an int hp; anger entries that follow are an
        // int id and a short.
        for (int i = 0; i < hurtcount; i++) {
            int rid = p.decodeInt();
            int hp = p.decodeInt();
            BattleFighter role = BattleRoles.getInstance().get(rid);
            if (tip) {
                // Example: current hp 100, packet hp 70 gives a 30-point damage effect and message
                // from the current player, and the hurt state. A higher packet hp gives a cure
                // effect; an equal one gives nothing. This branch does not set hp itself.
                if (role.getHp() > hp) { // 攻击
                    int hurtedhp = role.getHp() - hp;
                    RoleTopEffect rd = RoleDamageEffect.create(role, hurtedhp);
                    RoleDamageEffect.createDamageMessage(src, role, hurtedhp);
                    role.getRoleEffects().add(rd);
                    if (!role.getStateBuff().isHurt()) {
                        role.getStateBuff().setHurt();
                    }
                    Debug.i("DamageTask...role name = " + role.getName() + " ,hurtedhp = "
                            + hurtedhp);
                } else if (role.getHp() < hp) {// 治疗
                    int curedhp = hp - role.getHp();
                    RoleCureEffect rc = new RoleCureEffect(role, curedhp);
                    role.getRoleEffects().add(rc);
                    Debug.i("DamageTask.curedhp = " + curedhp);
                }
            } else {
                // Negative hit points are clamped to 0.
                role.setHp(hp < 0 ? 0 : hp);
                Debug.i("DamageTask.hp = " + hp);
            }
        }
        // 怒气处理
        byte angercount = p.decodeByte();
        // Anger is set directly in both modes.
        for (int i = 0; i < angercount; i++) {
            int rid = p.decodeInt();
            short anger = p.decodeShort();
            BattleFighter role = BattleRoles.getInstance().get(rid);
            role.setAnger(anger);
        }
    }

    @Override
    public int getMonitorFlag() {
        return 16;
    }

}
