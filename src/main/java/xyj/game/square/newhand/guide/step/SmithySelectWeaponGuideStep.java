/*
 * Step node of type GUIDE_STEP_SMITHY_SELECT_WEAPON, the second smithy tutorial step; it reacts to
 * taps on its button only while that step is current.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开启强化-强化 
 * 选择武器
 * 
 *
 */
public class SmithySelectWeaponGuideStep extends GuideStep{
	public static SmithySelectWeaponGuideStep create(Button btn){
		SmithySelectWeaponGuideStep cr = new SmithySelectWeaponGuideStep();
		cr.init(btn);
		return cr;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SMITHY_SELECT_WEAPON;
		animiSprite.setCurrentAction(0);
	}
	
}
