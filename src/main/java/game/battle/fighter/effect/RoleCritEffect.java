/*
 * Shows a damage number that lowers the fighter's HP by value exactly once, floored at 0. On its
 * first tick it asks the map description to draw the hurt-blood effect. attackType selects the
 * number style, and a zero value ends the effect with no node.
 */
package game.battle.fighter.effect;

import com.qq.engine.graphics.Graphics;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;

public class RoleCritEffect extends RoleTopEffect {
    private boolean done;

    protected RoleCritEffect(BattleFighter role, int value, byte attackType) {
        super(role);

        this.value = value;

        this.roleEffectNode = createNumLayer(role.getDrawX(), role.getY() - 130, value, attackType);
    }

    /**
     * From the fifth call on, canDoNext is set.
     */
    protected void doingMove() {
        if (this.canDoDick < 4)
            this.canDoDick += 1;
        else
            this.canDoNext = true;
    }

    public void doing() {
        doingMove();
        if (this.value == 0)
            over();
        else {
            // done guards the HP change, so repeated ticks apply damage once. For example, 30 HP
            // taking 50 damage ends at 0.
            if (!this.done) {
                int nhp = this.role.getHp() - this.value;

                BattleGuide guide = BattleGuide.getInstance();
                // During guide map 2, before the first monster is done, lethal damage leaves the
                // hero at 1 HP.
                if ((nhp <= 0) && this.role instanceof HeroRole &&
                        (guide.isEnable()) && (guide.mapIndex == 2) && (!guide.doneFirstMonster)) {
                    nhp = 1;
                }
                this.role.setHp(nhp < 0 ? 0 : nhp);
                this.done = true;
            }
            // step limits the hurt-blood draw to one call.
            if (this.step == 0) {
                this.role.getMap().getMapDesc().drawHurtBlood();
                this.step += 1;
            }
        }
    }

    public void draw(Graphics g) {
        if ((this.value != 0) && (this.roleEffectNode != null))
            this.roleEffectNode.visit(g);
    }
}
