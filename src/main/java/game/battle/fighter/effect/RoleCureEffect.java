/*
 * Shows a heal number whose HP gain is applied in over(), not in doing(). The gain therefore lands
 * when the action callback, the timer, or a zero value ends the effect.
 */
package game.battle.fighter.effect;

import com.qq.engine.graphics.Graphics;

import game.battle.fighter.BattleFighter;

public class RoleCureEffect extends RoleTopEffect {
    public RoleCureEffect(BattleFighter role, int hp) {
        super(role);

        this.value = hp;
        this.roleEffectNode = createNumLayer(role.getDrawX(), role.getY() - 130, hp, (byte) 5);
    }

    public void doing() {
        doingMove();
        if (this.value == 0)
            over();
    }

    public void draw(Graphics g) {
        if ((this.value != 0) && (this.roleEffectNode != null))
            this.roleEffectNode.visit(g);
    }

    /**
     * HP is capped at getHpMax. For example, 90 of 100 HP healed by 30 becomes 100.
     */
    public void over() {
        super.over();
        if (this.value != 0) {
            int nhp = this.role.getHp() + this.value;
            if (nhp > this.role.getHpMax()) {
                nhp = this.role.getHpMax();
            }
            this.role.setHp(nhp);
        }
    }
}
