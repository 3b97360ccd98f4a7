/*
 * Flies the player's own fighter as the projectile. step 0 plays the take-off animation, and step
 * 1 hides the role and moves it pixel by pixel until it hits terrain or leaves the map. step 2
 * plays the landing animation and waits until the role's action allows something else. step 3
 * either puts the role down at the landing point with a drop action, or asks the server for a
 * fly-out. The camera follows the skill every frame.
 */
package game.battle.attack.skill.player;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionDropFighter;
import game.battle.attack.skill.base.BombSkill;
import game.battle.fighter.PlayerRole;

import xyj.game.GameController;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiActor;

/**
 * 直飞 
 * 
 */
public class FlySkill extends BombSkill {

	private AnimiActor animiHeroStart;
	private AnimiActor animiHeroFly;
	private AnimiActor animiHeroOver;

	/**
	 * success becomes true once any pixel of movement succeeds and is reset to false when the
	 * flight leaves the map. drop is set after a successful landing, so step 1 then advances
	 * without moving.
	 */
	private boolean drop;
	private boolean success;

    /**
     * Phase counter 0 to 3 driving both doing() and draw().
     */
    private int step;
    
    public FlySkill(PlayerRole role, int mapX, int mapY, byte strength, int angle) {
    	super(role, (byte) -4, (byte) 3, mapX, mapY, strength, angle);
    	animiHeroStart = AnimiActor.create(BattleRes.animiFly);
    	animiHeroStart.setDuration(2);
    	animiHeroStart.setCurrentAction(0);

    	animiHeroFly = AnimiActor.create(BattleRes.animiFly);
    	animiHeroFly.setDuration(2);
    	animiHeroFly.setCurrentAction(1);
    	
    	animiHeroOver = AnimiActor.create(BattleRes.animiFly);
    	animiHeroOver.setDuration(2);
    	animiHeroOver.setCurrentAction(2);
    	
    	this.checkWeatherBlock = false;
    	this.checkWind = false;
    	
    	this.role = role;
    	map = GameController.getInstance().getBattle().getMap();

    	success = false;
    	Debug.d("FlySkill....");
    }
    
    public void destroy() {
    	super.destroy();
    	Debug.d("FlySkill.destroy:x,y = ",role.getDrawX(),",",role.getY());
    }
	
    public void doing() {
 	   BattleView.getInstance().getMap().moveCamera(this);
 	   if (step == 0) {
 	       animiHeroStart.next(false);    
 	       if (animiHeroStart.isLast()) {
 	    	   step ++;
 	       }
 	   } else if (step == 1) { 
 		   if (!role.isHide()) {
 			   role.setHide(true);
 		   }

 	       if (drop) {
 	    	   step ++;
 	       } else {
 	    	   animiHeroFly.nextFrame();
 	    	   flyMove();
 	    	   // The phase advances on any explosion, whether it was a landing or a fly-out.
 	    	   if (isBomb()) {
 	    		   step ++;
 	    		   if (success) {
 	    			   drop = true;
 	    		   }
 	    	   }
 	       }
 	   } else if (step == 2) { 
 	       // The landing animation plays once and then holds on its last frame until the role's
 	       // current action reports canDoOther.
 	       if (animiHeroOver.isLast()) {
 	    	   if (role.getAction().canDoOther()) {
 	    		   step ++;
 	    	   }
 	       } else {
 	    	   animiHeroOver.next(false);    
 	       }
 	   } else if (step == 3) {
 		   role.setHide(false);
 		   // The moving helper's center is overwritten with the landing point; init, averageAngle
 		   // and updateRoleByCenter then rebuild the role's angle and position from it.
 		   if (success) {
 			   Point p = role.getFighterMoving().getCenter();
 			   p.x = drawX;
 			   p.y = drawY;
 			   role.getFighterMoving().init();
 			   int angle = role.getFighterMoving().averageAngle();
 			   role.setAngle(angle);
 			   role.getFighterMoving().updateRoleByCenter();
 			   role.setAction(new ActionDropFighter(role));
 			   destroy();
 		   } else {
        		// An out-of-map flight leaves the role where it was and hands the outcome to the
        		// server through reqFlyOut.
        		HandlerManage.getBattleHandler().reqFlyOut();
        		destroy();
 		   }
 	   }
   }
   
   /**
    * Nothing is drawn in step 3; the role itself is unhidden then.
    */
   public void draw(Graphics g) {
	   if (!isOver()) {
	       if (step == 0) {
	    	   animiHeroStart.draw(g, visibleX, visibleY, direct == 0, 0, 0xFF);
	       } else if (step == 1) {
	    	   animiHeroFly.draw(g, visibleX, visibleY, direct == 0, 0, 0xFF);
	       } else if (step == 2) {
	    	   animiHeroOver.draw(g, visibleX, visibleY, direct == 0, 0, 0xFF);
	       }
	   }
   }

    /**
     * Moves one pixel per step along the major axis and derives the other axis from the line.
     * Example: vx=3, vy=1 from (0,0) visits (1,0), (2,0), then (3,1). A blocked pixel explodes the
     * flight at the last free position.
     */
    private void flyMove() {
        int destx = vx + this.drawX;
        int desty = vy + this.drawY;
        while (this.drawX != destx || this.drawY != desty) {
            int absx = Math.abs(destx - this.drawX);
            int absy = Math.abs(desty - this.drawY);
            int nx;
            int ny;
            if (absx > absy) {
                nx = this.drawX + (destx - this.drawX) / absx;
                ny = (desty - this.drawY) * (nx - this.drawX) / (destx - this.drawX) + this.drawY;
            } else {
                ny = this.drawY + (desty - this.drawY) / absy;
                nx = (destx - this.drawX) * (ny - this.drawY) / (desty - this.drawY) + this.drawX;
            }
            if (isBlock(nx, ny)) {
            	setBomb();
                Debug.i("FlySkill.flyMove:bomb map");
            	break;
            }
            success = true;
            drawX = nx;
            drawY = ny;
            // The bounds are 4 pixels from each side edge and 50 pixels below the map bottom;
            // there is no upper limit.
            if (!isBomb() && (this.drawX < 4 || this.drawX >= map.getMapWidth() - 4
            		|| this.drawY > map.getMapHeight() + 50)) {
                setBomb();
                success = false;
                Debug.i("FlySkill.flyMove:fly out");
            	break;
            }
        }
        accelerate();
    }	
    
    /**
     * Tests only the outline of a role-sized box whose bottom centre is (newx,newy). Example:
     * width 20 and height 30 at (100,200) checks x 90..109 on rows 170 and 200, and columns 90 and
     * 110 for rows 170..199.
     */
    private boolean isBlock(int newx, int newy) {
		int leftx = newx - role.getWidth()/2;
		int lefty = newy - role.getHeight();
		
		int i;
		for (i = 0; i < role.getWidth(); i ++) {
			if (map.isBlock(leftx + i, lefty)
				|| map.isBlock(leftx + i, role.getHeight() + lefty)) {
				return true;
			}
		}

		for (i = 0; i < role.getHeight(); i ++) {
			if (map.isBlock(leftx, lefty + i)
				|| map.isBlock(role.getWidth() + leftx, lefty + i)) {
				return true;
			}
		}
		
		return false;
    }
    
    public boolean isDownloaded() {
        return true;
    }
    
    /**
     * A self-flight neither triggers follow-up attacks nor allows emotions.
     */
    public boolean canTriggerAttack() {
        return false;
    }

    public boolean canEmotion() {
        return false;
    }
}
