/*
 * A scene layer holding every in-flight pet skill, ticking each one and discarding it once it
 * reports over. Creating a layer stores it as the static instance that AttackCommand uses, so a
 * layer must exist before any pet attacks.
 */
package game.battle.boss.pet.skill;

import com.qq.engine.scene.Layer;

import java.util.ArrayList;

/**
 * 技能
 */
public class PetSkillLayer extends Layer {
    
    private static PetSkillLayer instance;
    private ArrayList<PetSkill> skills;
    
	public static Layer create() {
		return create_2();
	}

	public static PetSkillLayer getInstance(){
		return instance;
	}
	public static PetSkillLayer create_2() {
		PetSkillLayer psl = new PetSkillLayer();
		psl.init();
		return psl;
	}

	@Override
	protected void init() {
		super.init();
		setZOrder(70);
	    this.skills = new ArrayList<PetSkill>();
		// The most recently created layer replaces any earlier one as the shared instance.
		instance = this;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		int size = skills.size();
		for (int i = 0; i < size; i++) {
			PetSkill skill = skills.get(i);
			if (skill.isOver()) {
				skill.destroy();
				// Stepping i and size back keeps the loop on the element that moved into this
				// slot, so no skill is skipped.
				skills.remove(skill);
				i--;
				size--;
			} else {
				skill.update(dt);
			}
		}
	}

	public void add(PetSkill skill) {
		skills.add(skill);
		// The back-reference is needed later, because PetSkill adds its bomb to this layer on
		// impact.
		addChild(skill.getWuqi());
		skill.setPetLayer(this);
	}

}
