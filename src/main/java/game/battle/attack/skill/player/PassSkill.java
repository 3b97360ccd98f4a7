/*
 * A skillType 5 projectile that pierces fighters. Its checkBlock override returns 0, the pierce
 * result, for every position. On the first check it takes a fighter list from BattleRoles. Each
 * fighter it then touches is removed from that list and damaged once, and a new ParaSkill already
 * in bomb state is added to the owning MultiSkill at the current point. doingElse is left empty.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.damage.DamageUitls;
import game.battle.attack.skill.base.MultiSkill;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.PlayerRole;

import java.util.ArrayList;

public class PassSkill extends ParaSkill {
    private MultiSkill ms;
    private ArrayList<BattleFighter> dests;

    public PassSkill(MultiSkill ms, PlayerRole role, AttackMode attack,
                     int mapX, int mapY, byte strength, int angle) {
        super(role, (byte) 5, attack, mapX, mapY, strength, angle);
        checkWeatherBlock = false;
        this.ms = ms;
    }

    protected byte checkBlock(int mx, int my) {
        // The target list is built lazily on the first check and reused, so each removal below
        // carries over to later checks.
        if (dests == null) {
            dests = BattleRoles.getInstance().filter();
        }
        BattleFighter ar = BattleRoles.getInstance().checkAttacked(mx, my,
                dests);

        if (ar != null) {

            // Removing the fighter before damaging it means each fighter can be hit at most once
            // per flight.
            dests.remove(ar);
            Debug.d("PassSkill.checkBlock: x = " + mx + ",y = " + my);

            DamageUitls dc = new DamageUitls(role, this, drawX, drawY, 1);
            dc.attack(ar);

            // The spawned skill starts at the current draw position with the current velocity.
            ParaSkill ps = new ParaSkill(role, skillType, attack,
                    drawX, drawY, vx, vy);
            ps.setBomb();

            // Direction follows the sign of vx: positive gives 1, zero or negative gives 0.
            ps.setDirect(vx > 0 ? (byte) 1 : (byte) 0);
            ps.setStart(true);
            ps.setCanMoveCamera(false);

            ms.add(ps);
        }
        // 穿透
        return 0;
    }

    protected void doingElse() {
        // do nothing
    }
}
