/*
 * Step node of type GUIDE_STEP_SELECT_WEAPON, the second step of the equip tutorial; create wraps
 * the button and init plays action 0.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 点击选择武器 准备穿戴。
 * 
 *
 */
public class SelectClothGuideStep extends GuideStep {
	public static SelectClothGuideStep create(Button btn) {
		SelectClothGuideStep ew = new SelectClothGuideStep();
		ew.init(btn);
		return ew;
	}

	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SELECT_WEAPON;
		animiSprite.setCurrentAction(0);
	}
}
