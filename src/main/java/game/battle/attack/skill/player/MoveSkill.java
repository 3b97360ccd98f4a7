/*
 * A projectile whose explosion moves fighters instead of only damaging them. push selects
 * skillType 7 and pushes fighters away; otherwise it uses type 8 and pulls them to the blast x. In
 * bombOver it asks BattleRoles to filter with this object as the checker; checkBattleRole accepts
 * fighters with at least one role effect. Each fighter is then moved by moveRole, which scans
 * vertically for the first spot where it can stand. The skill destroys itself afterward.
 */
package game.battle.attack.skill.player;

import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.FighterMoving;
import game.battle.fighter.ICheckBattleRole;
import game.battle.fighter.PlayerRole;

import java.util.ArrayList;

public class MoveSkill extends ParaSkill implements ICheckBattleRole {

    private boolean push;

    /**
     * Distance from the blast taken from the player's angerBombRadius; it sets the push offset in
     * x and the end of the vertical search, drawY - radius.
     */
    private int radius;

    public MoveSkill(PlayerRole role, AttackMode attack, int mapX, int mapY, byte strength, int angle, boolean push) {
        super(role, push ? (byte) 7 : (byte) 8, attack, mapX, mapY, strength, angle);
        this.push = push;
        this.radius = role.getPlayer().playerData.angerBombRadius;

        Debug.d("MoveSkill.MoveSkill push = " + push);
    }

    @Override
    protected void bombOver() {
        ArrayList<BattleFighter> roles = BattleRoles.getInstance().filter(this);

        Debug.d("MoveSkill.bombOver: filter size = " + roles.size());
        for (BattleFighter tr : roles) {
            boolean success;
            if (push) {
                int destx;
                // Fighters left of the blast go left, others go right: with drawX = 500 and radius
                // = 80, the destination is 420 or 580; a fighter exactly at drawX goes right.
                if (tr.getDrawX() < drawX) {
                    destx = drawX - radius;
                } else {
                    destx = drawX + radius;
                }
                int fromy = tr.getY();
                int toy = drawY - radius;

                success = moveRole(tr, destx, fromy, toy);
            } else {
                int destx = drawX;
                int fromy = tr.getY();
                int toy = drawY - radius;

                success = moveRole(tr, destx, fromy, toy);
            }
            Debug.d("MoveSkill.bombOver: move roleid = " + tr.getID() + "," + success);
        }
        destroy();
    }

    private boolean moveRole(BattleFighter tr, int destx, int fromy, int toy) {
        boolean moved = true;
        // Destinations within 18 units of either map edge are rejected, and the fighter stays
        // where it is.
        if (destx > 18 && destx < tr.getMap().getMapWidth() - 18) {
            int tempstep;
            // The scan steps one unit toward toy; because it moves by 1 it always lands on toy, so
            // the ty == toy check below ends it after testing both ends.
            if (fromy <= toy) {
                tempstep = 1;
            } else {
                tempstep = -1;
            }
            // 从fromy到toy区间逐格检测, 找到第一个可站立的位置就推动role
            for (int ty = fromy; ; ty += tempstep) {
                if (!tr.getMap().isBlock(destx, ty)) {
                    FighterMoving rm = new FighterMoving(tr, destx, ty);
                    rm.addCenter();

                    // A free cell is used only if both padder checks pass; otherwise the scan
                    // moves on to the next y.
                    if (rm.padderLeft(false) && rm.padderRight(false)) {
                        tr.moveTo(destx, ty);
                        return moved;
                    } else {
                        Debug.d("MoveSkill.moveRole:padder fail");
                    }
                }
                if (ty == toy) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean checkBattleRole(BattleFighter role) {
        return role.getRoleEffects().size() > 0;
    }

}
