/*
 * Step node for GUIDE_STEP_ENTER_DUP, built around the given button; it plays animation action 0
 * and takes taps only while that step is current.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 进入副本
 * 
 *
 */
public class OpenDupGuideStep extends GuideStep{
	public static OpenDupGuideStep create(Button btn){
		OpenDupGuideStep org = new OpenDupGuideStep();
		org.init(btn);
		return org;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_ENTER_DUP;
		animiSprite.setCurrentAction(0);
	}
	
}
