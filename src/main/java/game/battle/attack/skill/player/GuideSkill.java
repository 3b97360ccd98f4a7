/*
 * A type-6 projectile that homes in once. While gravity and intervene are both on, each doingElse
 * call searches the fighter list for a target. On the first hit it points the velocity at the
 * target's centre, caps the speed, and turns off gravity, wind and weather-block checks before
 * switching on auto guide. Because gravity is then false, the search never runs again. The chosen
 * target also gets a guide marker effect.
 */
package game.battle.attack.skill.player;

import com.qq.engine.drawing.Point;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.attack.Mode.AttackMode;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.AssistantRole;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.FighterMoving;
import game.battle.fighter.PlayerRole;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;

/**
 * 追踪 
 */
public final class GuideSkill extends ParaSkill {

	public GuideSkill(PlayerRole role, AttackMode attack, int mapX, int mapY,
			byte strength, int angle) {
    	super(role, (byte) 6, attack, mapX, mapY, strength, angle);
    	Debug.d("GuideSkill.....");
	}

	protected void doingElse() {
		if (gravity && intervene) {
			Point p = checkGuide(this.drawX, this.drawY, vx, vy);
			if (p != null) {
				// Example: vx=6, vy=-4 gives maxv 9. A target offset of (80,-30) is halved to
				// (40,-15), (20,-7), (10,-3), then (5,-1), which fits under the cap. Halving
				// always ends, since it reaches 0.
				int maxv = Math.max(Math.abs(vx), Math.abs(vy)) * 3 / 2;
				if (maxv < 8) {
					maxv = 8;
				}
				vx = p.x - this.drawX;
				vy = p.y - this.drawY;
				while (Math.abs(vx) > maxv || Math.abs(vy) > maxv) {
					vx /= 2;
					vy /= 2;
				}
				setVx(vx, true);
				Debug.w("GuideSkill.start guide.........x = "+this.drawX+",y = "+this.drawY);
				gravity = false;
				checkWind = false;
				checkWeatherBlock = false;
				setAutoGuide(true);
			}
		}
	}
	
    /**
     * Returns the first matching fighter in roster order, not the nearest. It skips the caster,
     * hidden, unhurtable and dead fighters, and assistants.
     */
    private Point checkGuide(int x, int y, int vx, int vy) {
        AnimiActor ap;
        for (BattleFighter role : BattleRoles.getInstance().getRoles()) {
        	if (role == this.role) {
        		continue;
        	}
        	if (!role.isVisible()
        		|| role.isNotHurted()
        		|| role.isDead()
        		|| role instanceof AssistantRole) {
        		continue;
        	}
        	Point bp = role.getCenter();
        	// cx and cy are the offset from the projectile to the fighter's centre; the centre
        	// point is relative to the fighter's draw position.
        	int cx = bp.x + role.getDrawX() - x;
    		int cy = bp.y + role.getY() - y;
    		// Keeps only fighters on the side the projectile is heading toward; with vx 0 every
    		// side is accepted.
    		if ((vx > 0 && cx < 0)
    				|| (vx < 0 && cx >= 0)) {
    			continue;
    		}
    		// sx is the squared distance and is used only for the log line.
    		int sx = cx * cx + cy * cy;
    		Debug.d("GuideSkill check d = "+sx);
    		
    		if (FighterMoving.greaterThan(cx, cy, 0, 0, 225 * 100)) {
    			continue;
    		}
            ap = AnimiActor.create(BattleRes.animiAttackGuide);
            UIPlayerAnimiActor se = new UIPlayerAnimiActor(role, ap, 0, false, false);
            se.setAngle(true);
            UIEffets.getInstance().add(se);
            
    		return new Point(cx + x, cy + y);
    	}
        
        return null;
    }

}
