/*
 * Draws an animation at the skill's visible position, scaled around that point. doing() grows the
 * scale by 0.3 per call up to a cap of 2.0 (1.0, 1.3, 1.6, 1.9, 2.0) and does not advance the
 * animation.
 */
package game.battle.attack.skill.bomb;

import com.qq.engine.graphics.Graphics;

import game.battle.attack.skill.base.BombSkill;

import xyj.resource.animi.AnimiActor;

public class CureEffect {


	private BombSkill bombSkill;

	public CureEffect(BombSkill bombSkill, AnimiActor ap) {
		this.bombSkill = bombSkill;
		animiBombEffect = ap;
	}

	private float bombEffectScale = 1f;


	public AnimiActor  animiBombEffect;
	public  void doing(){
		if(bombEffectScale<2.0f){
			bombEffectScale+=0.3f;
			if(bombEffectScale>2.0f){
				bombEffectScale = 2.0f;
			}
		}
	}

	public void draw(Graphics g){
		// push and pop keep the scale from affecting later drawing.
		g.push();
		g.scale(bombEffectScale, bombEffectScale, bombSkill.getVisibleX(),
				 bombSkill.getVisibleY());
		
		animiBombEffect.draw(g, bombSkill.getVisibleX(), bombSkill.getVisibleY(), bombSkill.getDirect() == 0 ? true : false);

		g.pop();
	}
}
