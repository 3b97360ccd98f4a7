/*
 * A projectile that can reflect off terrain. While intervene is on, movePixel splits each frame's
 * velocity into steps of at most RADIUS_MIN pixels and probes a point RADIUS pixels ahead. A map
 * hit sends it to bounce(), another block type explodes it, and result 2 stops it for the frame.
 * movePixel clears blockedMap before checkBlock and reads it afterwards, and only checkMapBlock
 * sets it true. The first bounce sets bounceEnable, after which doing() forces a bomb after more
 * than 30 frames or more than 6 fighter hits.
 */
package game.battle.attack.skill.player;

import com.qq.engine.drawing.Point;
import com.qq.engine.utils.Debug;

import game.battle.attack.Mode.AttackMode;
import game.battle.attack.damage.DamageUitls;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.shape.Shaper;

/**
 * 反弹
 * 
 */
public class BounceSkill extends ParaSkill {
	/**
	 * RADIUS is the probe distance ahead of each step. RADIUS_MAX is both the post-bounce frame
	 * limit and the end of the surface scan in bounce(). RADIUS_MIN is the step length and the
	 * scan start.
	 */
	private static final byte RADIUS = 8;
	private static final byte RADIUS_MAX = 30;
	private static final byte RADIUS_MIN = 4;
    /**
     * Speed cap applied to each component after a bounce: 15 for skill type 14, otherwise 10,
     * lowered after every bounce to no less than 2.
     */
    private int maxV;

	/**
	 * Stays false until the first bounce, so the frame limit in doing() only counts after a
	 * reflection.
	 */
	private boolean bounceEnable;
	private boolean printbomb;
    private boolean blockedMap;
    
    /**
     * Byte counter of frames since the first bounce; the cap of RADIUS_MAX keeps it well inside
     * byte range.
     */
    private byte bounceCount;
    
    /**
     * frameCount counts checkRoleBlock calls, lastFrameCount holds the count at the last hit, and
     * damageCount counts hits dealt.
     */
    private int frameCount;
    private int lastFrameCount;
    private int damageCount;

	public BounceSkill(BattleFighter role, byte skillType, AttackMode attack, int mapX,
			int mapY, byte strength, int angle) {
		super(role, skillType, attack, mapX, mapY, strength, angle);
        if (skillType == 14) {
            this.maxV = 15;
        } else {
            this.maxV = 10;
        }
		Debug.d("BounceSkill....................strength = ",strength,",angle=",angle);
		Debug.d("BounceSkill....................vx = ",vx,",vy=",vy);
	}
	
	/**
	 * Runs the base update first, then counts a bounced frame; for example, the 31st frame after
	 * the first bounce, or a 7th hit, triggers setBomb and prepareBomb.
	 */
	public void doing(){
		super.doing();
		if (!isOver() && !isBomb() && bounceEnable) {
			bounceCount ++;
			if (bounceCount > RADIUS_MAX || damageCount > 6) {
				Debug.d("BounceSkill.doing:bomb bounce count");
				setBomb();
				prepareBomb();
			}
		}
		
		if (isBomb() && !printbomb) {
			Debug.d("BounceSkill.doing:bomb2 x = ", drawX, ",y=", drawY);
			printbomb = true;
		}
	}
	
	/**
	 * Example with intervene on, vx=10 and vy=3 from (0,0): the steps go to (4,1), then (8,2),
	 * then (10,3), with integer division rounding y toward the line.
	 */
	protected void movePixel() {
		if (!this.intervene) {
			super.movePixel();
			return;
		}
		
		int destx = vx + this.drawX;
		int desty = vy + this.drawY;
		int movedick = 0;
		while (this.drawX != destx || this.drawY != desty) {
			movedick ++;
			
			int absx = Math.abs(destx - this.drawX);
			int absy = Math.abs(desty - this.drawY);
			int nx, ny;
			if (absx > absy) {
				nx = this.drawX + (absx >= RADIUS_MIN ? RADIUS_MIN : absx) 
					* (destx - this.drawX) / absx;
				ny = (desty - this.drawY) * (nx - this.drawX) / (destx - this.drawX) + this.drawY;
			} else {
				ny = this.drawY + (absy >= RADIUS_MIN ? RADIUS_MIN : absy)
					* (desty - this.drawY) / absy;
		
				nx = (destx - this.drawX) * (ny - this.drawY) / (desty - this.drawY) + this.drawX;
			}
			
			// The probe direction comes from the whole-frame velocity, not the rounded step, so
			// the point RADIUS ahead stays on the travel line.
			double ra = Math.atan2(vy, vx);
			int bx = nx + (int) (RADIUS * Math.cos(ra));
			int by = ny + (int) (RADIUS * Math.sin(ra));
            // Type 14 tests fighters on every step; other types test only on odd-numbered steps
            // (the 1st, 3rd and so on).
            if (this.skillType == 14) {
                this.checkRoleBlock = true;
            } else {
                this.checkRoleBlock = movedick % 2 == 1;
            }

            this.blockedMap = false;
			byte cblock = checkBlock(bx, by);
			// A map block reflects the projectile without moving it. Any other type-1 block first
			// moves it to the probe point and then explodes it there. Either way, the rest of this
			// frame's steps are dropped.
			if (cblock == 1) {
				if (blockedMap) {
					bounce(ra);
				} else {
					drawX = bx;
					drawY = by;
					// 爆炸
					setBomb();
					Debug.d("BounceSkill.movePixel:bomb x,y = "+drawX+","+drawY);
				}
				return;
			} else if (cblock == 2) {
				Debug.d("BounceSkill.movePixel:reverse x,y = "+drawX+","+drawY);
				return;
			} else {
				drawX = nx;
				drawY = ny;
			}
		}
	}

	/**
	 * Casts two rays from the current point, 45 degrees either side of the travel angle, from 4 up
	 * to 29 pixels, and stops each ray at its first blocked pixel. If a ray finds nothing, its
	 * point stays at 29 pixels. The line p1→p2 stands in for the surface, and the velocity is
	 * mirrored about it with the speed kept. Example: moving right (ra=0) into a vertical wall, p1
	 * and p2 sit one above the other, so ba=π/2 and va=π, which sends it left.
	 */
	private void bounce(double ra) {
		Debug.v("BounceSkill.bounce before mapX = ", drawX, " ,mapY = ",drawY,", ra = ",ra);
		Debug.v("BounceSkill.bounce before vx = ", vx, " ,vy = ",vy);
		bounceEnable = true;
		
		Point p1 = new Point();
		Point p2 = new Point();
	
		int i ;
		int tx, ty;
		for (i = RADIUS_MIN; i < RADIUS_MAX; i ++) {
			tx = this.drawX + (int) (i * Math.cos(ra - (Math.PI / 4)));
			ty = this.drawY + (int) (i * Math.sin(ra - (Math.PI / 4)));
			p1.x = tx;
			p1.y = ty;
			if (map.isBlock(tx, ty)) {
				break;
			}
		}
		for (i = RADIUS_MIN; i < RADIUS_MAX; i ++) {
			tx = this.drawX + (int) (i * Math.cos((Math.PI / 4) + ra));
			ty = this.drawY + (int) (i * Math.sin((Math.PI / 4) + ra));
			p2.x = tx;
			p2.y = ty;
			if (map.isBlock(tx, ty)) {
				break;
			}
		}
		
		double ba = Math.atan2(p2.y - p1.y, p2.x - p1.x);
		double va = ba - ra + ba;
		double v = Math.sqrt(vx * vx + vy * vy);
		vx = (int) (Math.cos(va) * v);
		vy = (int) (Math.sin(va) * v);
		
		 
		Debug.v("BounceSkill.bounce nvx = ", vx, " ,nvy = ",vy);
		 
		 
		// Clamps the larger component to maxV and scales the other to keep the direction; for
		// example, vx=20, vy=-6 with maxV 10 becomes 10, -3. When both magnitudes are equal, no
		// clamp is applied.
		int absvx = Math.abs(vx);
		int absvy = Math.abs(vy);
		if (absvx > absvy && absvx > this.maxV) {
			int nvx = (vx > 0 ? this.maxV : -this.maxV);
			int nvy = vy * nvx / vx;
			vx = nvx;
			vy = nvy;
		} else if (absvy > absvx && absvy > this.maxV) {
			int nvy = (vy > 0 ? this.maxV : -this.maxV);
			int nvx = vx * nvy / vy;
			vx = nvx;
			vy = nvy;
		}
		setVx(vx, true);
        
        // Type 14 caps run 15, 12, 9, 6, 3, 2 over successive bounces; other types run 10, 8, 6,
        // 4, 2.
        if (skillType == 14) {
            this.maxV -= 3;
        } else {
            this.maxV -= 2;
        }
		this.maxV = Math.max(this.maxV, 2);
		
		
		Debug.d("BounceSkill.bounce after revise nvx = ", vx, " ,nvy = ",vy);
	}

	/**
	 * Skips the base acceleration while the last map test hit and intervene is on, so a freshly
	 * bounced velocity is not changed that frame.
	 */
	protected void accelerate() {
		if (!blockedMap || !intervene) {
			super.accelerate();
		}
	}
	
	/**
	 * Only the horizontal velocity is reversed. direct becomes 1 when moving right, and 0 when
	 * moving left or when vx is 0.
	 */
	protected void blockMirror(Shaper erole) {
		vx = -vx;
		direct = (vx > 0 ? (byte) 1 : (byte) 0);
	} 
	
	protected boolean checkMapBlock(int bx, int by) {
		blockedMap = map.isBlock(bx, by);
		return blockedMap;
	}
	
	/**
	 * Non-14 types pass through fighters instead of stopping (they always return false) and deal
	 * damage at most once per 3 calls. For example, a hit at count 1 blocks further hits until
	 * count 4. lastFrameCount==0 lets the very first hit through.
	 */
	protected boolean checkRoleBlock(int mapx, int mapy) {
		frameCount++;
        if (skillType == 14) {
            return super.checkRoleBlock(mapx, mapy);
        } else {
			BattleFighter ar = BattleRoles.getInstance().checkAttacked(mapx, mapy);
			if (ar != null) {
                if (lastFrameCount == 0 
                        || frameCount - lastFrameCount >= 3) {
                    lastFrameCount = frameCount;
                    Debug.i("BounceSkill.checkRoleBlock: x = " + mapx + ",y = " + mapy,
					",frameCount = ", frameCount);
                    damageCount ++;
                    DamageUitls dc = new DamageUitls(role, this, drawX, drawY, 1.0F);
                    dc.attack(ar);
                }
			}
			return false;
		}
	}
}
