/*
 * Plays a pet's bomb animation as a layer. create builds the sprite from the pet's bomb animation.
 * bomb moves the layer and starts playback. Each update checks for the last frame, then sets over
 * and stops and hides the sprite.
 */
package game.battle.boss.pet.skill.bomb;

import com.qq.engine.scene.Layer;

import game.battle.boss.pet.PetRole;

import xyj.resource.animi.AnimiSprite;

public class PetBomb extends Layer {

	// 宠物爆炸动画
	private AnimiSprite bombAS;
	// 宠物
	private PetRole pet;
	// 是否结束
	private boolean over;
	
	public static PetBomb create(PetRole pet){
		PetBomb pb = new PetBomb();
		pb.init(pet);
		return pb;
	}
	
	protected void init(PetRole pet) {
		super.init();
		
		this.pet = pet;
		
		bombAS = AnimiSprite.create(pet.getBombAnimi());
		addChild(bombAS);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
	
		if (bombAS.isLastFrame()) {
			over = true;
			bombAS.stop();
			// invisible
			bombAS.setVisible(false);
		}
	}
	
	public void bomb(float x, float y) {
		// Clears over first, so a caller polling isOver waits for this new playback.
		this.over = false;
		
		setPosition(x, y);
		bombAS.start(false);
	}

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	
}
