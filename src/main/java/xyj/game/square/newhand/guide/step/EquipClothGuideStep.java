/*
 * Step node whose type is GUIDE_STEP_EQUIP_WEAPON; init sets it and animation action 4, which
 * needs the sprite super.init has just created.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 穿戴武器步骤
 * 
 *
 */
public class EquipClothGuideStep extends GuideStep {
	public static EquipClothGuideStep create(Button btn) {
		EquipClothGuideStep ew = new EquipClothGuideStep();
		ew.init(btn);
		return ew;
	}

	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_EQUIP_WEAPON;
		animiSprite.setCurrentAction(4);
	}
}
