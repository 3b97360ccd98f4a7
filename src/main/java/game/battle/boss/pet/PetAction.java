/*
 * Bundles one pet with the skills it fires in a single attack. AttackCommand reads the pet and the
 * skill list, and StandCommand fills them before switching to the attack.
 */
package game.battle.boss.pet;

import game.battle.boss.pet.skill.PetSkill;

import java.util.ArrayList;

/**
 * 宠物攻击
 */
public class PetAction {
	
	private PetRole pet;
	
	/**
	 * This is the live list, not a copy. AttackCommand iterates this same object, so skills added
	 * later are seen there too.
	 */
	private ArrayList<PetSkill> skills = new ArrayList<PetSkill>();

	public PetRole getPet() {
		return pet;
	}

	public void setPet(PetRole pet) {
		this.pet = pet;
	}
	
	public ArrayList<PetSkill> getSkills() {
		return skills;
	}



	public void add(PetSkill skill){
		skills.add(skill);
	}
}
