/*
 * Three-step tutorial: open the bag, select the weapon, equip it; index keeps its default 0, so it
 * starts at the bag.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 穿戴武器指引
 * 
 *
 */
public class EquipWeaponGuide extends Guide{
	
	public EquipWeaponGuide() {
		key = 2;
		maxStep = 3;
		steps = new int[maxStep];
		steps[0] = GuideStep.GUIDE_STEP_OPEN_BAG;
		steps[1] = GuideStep.GUIDE_STEP_SELECT_WEAPON;
		steps[2] = GuideStep.GUIDE_STEP_EQUIP_WEAPON;
		curStep = steps[index];
	}
}
