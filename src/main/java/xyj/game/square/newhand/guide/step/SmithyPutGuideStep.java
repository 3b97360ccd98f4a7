/*
 * Step node of type GUIDE_STEP_SMITHY_PUT, the type the smithy tutorial requests at two indexes;
 * init plays action 4 after the base sprite exists.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开启强化-强化-套石点击
 * 
 * 
 */
public class SmithyPutGuideStep extends GuideStep {
	public static SmithyPutGuideStep create(Button btn) {
		SmithyPutGuideStep sps = new SmithyPutGuideStep();
		sps.init(btn);
		return sps;
	}

	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SMITHY_PUT;
		animiSprite.setCurrentAction(4);
	}
}
