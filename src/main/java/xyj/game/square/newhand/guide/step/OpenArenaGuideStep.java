/*
 * Step node for GUIDE_STEP_ENTER_ARENA; create builds it around the button, and init picks
 * animation action 4 once the base sprite exists.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 进入竞技场步骤
 * 
 *
 */
public class OpenArenaGuideStep extends GuideStep{
	public static OpenArenaGuideStep create(Button btn){
		OpenArenaGuideStep org = new OpenArenaGuideStep();
		org.init(btn);
		return org;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_ENTER_ARENA;
		animiSprite.setCurrentAction(4);
	}
	
}
