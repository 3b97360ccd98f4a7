/*
 * Shows a floating number that lowers the fighter's anger by value once, on the first tick, using
 * the type 5 number layer 130 below y. over is set immediately, while the node keeps animating
 * until its callback removes it. A zero value ends the effect at once.
 */
package game.battle.fighter.effect;

import com.qq.engine.graphics.Graphics;

import game.battle.fighter.BattleFighter;

public class RoleAngerEffect extends RoleTopEffect {
    public RoleAngerEffect(BattleFighter role, int value) {
        super(role);

        this.value = value;
        this.roleEffectNode = createNumLayer(role.getDrawX(), role.getY() + 130, value, (byte) 5);
    }

    public void doing() {
        doingMove();
        if (this.value == 0)
            over();
        else if (this.step == 0) {
            // The result is cast to short, then floored at 0. For example, anger 20 minus 50 gives
            // -30, which is stored as 0.
            short nanger = (short) (this.role.getAnger() - this.value);
            this.role.setAnger(nanger < 0 ? 0 : nanger);
            this.step += 1;
            this.over = true;
        }
    }

    public void draw(Graphics g) {
        if ((this.value != 0) && (this.roleEffectNode != null))
            this.roleEffectNode.visit(g);
    }
}
