/*
 * Step node of type GUIDE_STEP_SMITHY_SELECT_STONE, the fourth step of the smithy tutorial; create
 * wraps the button and init plays action 0.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开启强化-强化 
 * 选择石头
 * 
 *
 */
public class SmithySelectStoneGuideStep extends GuideStep{
	public static SmithySelectStoneGuideStep create(Button btn){
		SmithySelectStoneGuideStep cr = new SmithySelectStoneGuideStep();
		cr.init(btn);
		return cr;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SMITHY_SELECT_STONE;
		animiSprite.setCurrentAction(0);
	}
	
}
