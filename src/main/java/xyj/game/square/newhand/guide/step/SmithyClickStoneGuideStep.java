/*
 * Step node of type GUIDE_STEP_SMITHY_CLICK_STONE; create wraps the given button, and init selects
 * animation action 3 after the base sets up the sprite.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开启强化-强化-alert内点击播放
 * 
 */
public class SmithyClickStoneGuideStep extends GuideStep {
	public static SmithyClickStoneGuideStep create(Button btn) {
		SmithyClickStoneGuideStep scgs = new SmithyClickStoneGuideStep();
		scgs.init(btn);
		return scgs;
	}

	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_SMITHY_CLICK_STONE;
		animiSprite.setCurrentAction(3);
	}
}
