/*
 * Step node for GUIDE_STEP_DUP_SELECT around a given button; it takes taps only while the open
 * guide's current step has that type, and shows action 4.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 副本选择指引
 * 
 *
 */
public class DupSelectGuideStep extends GuideStep {
	public static DupSelectGuideStep create(Button btn) {
		DupSelectGuideStep dg = new DupSelectGuideStep();
		dg.init(btn);
		return dg;
	}

	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_DUP_SELECT;
		animiSprite.setCurrentAction(4);
	}
}
