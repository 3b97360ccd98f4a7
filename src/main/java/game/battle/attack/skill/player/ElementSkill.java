/*
 * A falling element projectile that uses the bomb machinery. It starts with no horizontal speed
 * and vy 2, is drawn as the given image rotated to its velocity, and moves through doingMove until
 * it explodes. After that, bombStep walks the explosion through stages timed to the effect
 * animation's frames: sound, damage at 2.0 multiplier, terrain hole, then destroy.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import game.battle.attack.skill.base.BombSkill;
import game.battle.attack.skill.bomb.CureEffect;
import game.battle.attack.skill.bomb.DamageModule;
import game.battle.fighter.BattleFighter;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

public class ElementSkill extends BombSkill {

    /**
     * Explosion stage: 0 plays the sound, 1 waits for effect frame 1 to deal damage, 2 waits for
     * frame 2 to cut the hole, and 3 waits for the last frame to destroy.
     */
    private int bombStep;

    private CureEffect bombEffect;
    private Image imgElement;

	public ElementSkill(Image imgElement, BattleFighter role, int mapX,
			int mapY) {
		super(role, (byte) -3, (byte) 0, null, null, mapX, mapY);
	    // Called before imgBombEffect and imgBomb are handed to the actors below.
	    BombSkill.load();
		checkWeatherBlock = false;
		animiBomb = AnimiActor.create(AnimiInfo.create("bomb", null));
		AnimiActor ap = AnimiActor.create(AnimiInfo.create("bombeffect", null));

        ap.setImage(imgBombEffect);
        bombEffect = new CureEffect(this, ap);
        
        animiBomb.setImage(imgBomb);
        animiBomb.setDuration(1);
        
        this.skillDamage = new DamageModule(role, this, 2.0F);
		
		this.imgElement = imgElement;
		setVx(0, false);
		vy = 2;
	}
    
    protected void drawBomb(Graphics g) {
        // Rotation follows the flight direction; for the initial vx 0 and vy 2 this is 90 degrees.
        int degree = (int) Math.toDegrees(Math.atan2(vy, vx));
        g.push();
        g.rotate(degree, visibleX, visibleY);
        g.drawImage(imgElement, 
                visibleX, visibleY,
                0.0F, 0.0F, 
                imgElement.getWidth(), imgElement.getHeight(), 
                96);
        g.pop();
    }
    
    public void doing() {
        if (!isOver()) {
            doingBomb();
        }
    }
    
    private void doingBomb() {
        if (isBomb()) {
            bombEffect.doing();

            if (bombStep == 0) {
            	SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
                bombStep ++;
            } else if (bombStep == 1) {
                // Each frame test runs before next(false) at the end of the branch, so a stage
                // sees the frame the animation is on before it advances.
                if (bombEffect.animiBombEffect.getCurrentFrame() == 1) {
                	if (skillDamage != null) {
                        skillDamage.doingForElement();
                	}
                    bombStep ++;
                }
            } else if (bombStep == 2) {
                if (bombEffect.animiBombEffect.getCurrentFrame() == 2) {
                	bombHole(drawX, drawY);
                    bombStep ++;
                }
            } else if (bombStep == 3) {
                if (bombEffect.animiBombEffect.isLast()) {
                    destroy();
                }
            }
            
            bombEffect.animiBombEffect.next(false);
        } else {
            doingAnimiBomb();
            
            // 准备爆炸
            doingMove();
            // Trails are cleared as soon as the move makes it explode, before the effect begins
            // next frame.
            if (isBomb()) {
            	clearTails();
            }

        }
    }

	public boolean isDownloaded() {
		return true;
	}
	
    public void draw(Graphics g) {
    	if (!isOver()) {
            if (isBomb()) {
                bombEffect.draw(g);
            } else {
                drawBomb(g);
            }
    	}
    }
}
