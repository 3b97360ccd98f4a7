/*
 * Step node of type GUIDE_STEP_SMITHY_STRENGTH, the last smithy step, so a tap its handler accepts
 * ends that tutorial; plays action 4.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开启强化-强化 
 * 强化
 * 
 *
 */
public class SmithyStrengthGuideStep extends GuideStep{
	public static SmithyStrengthGuideStep create(Button btn){
		SmithyStrengthGuideStep cr = new SmithyStrengthGuideStep();
		cr.init(btn);
		return cr;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SMITHY_STRENGTH;
		animiSprite.setCurrentAction(4);
	}
	
}
