/*
 * Step node for a menu button that opens a panel; its step type comes from viewFlag rather than
 * being fixed.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 菜单按钮打开面板指引
 * 
 *
 */
public class MenuBtnsOpenGuide extends GuideStep {
	protected int viewFlag;

	public static MenuBtnsOpenGuide create(Button btn, int viewFlag) {
		MenuBtnsOpenGuide org = new MenuBtnsOpenGuide();
		org.init(btn, viewFlag);
		return org;
	}

	protected void init(Button btn, int viewFlag) {
		super.init(btn);
		this.viewFlag = viewFlag;
		currentStepType = getStepType(viewFlag);
		// Example: viewFlag 30 gives GUIDE_STEP_OPEN_BAG and action 4; viewFlag 9 gives
		// GUIDE_STEP_OPEN_TASK and action 3.
		if(currentStepType == GuideStep.GUIDE_STEP_OPEN_BAG){
			animiSprite.setCurrentAction(4);
		}else{
			animiSprite.setCurrentAction(3);
		}
	}

	/**
	 * 根据viewFlag获取相关引导type
	 */
	protected int getStepType(int viewFlag) {
		// Unlisted flags keep -1, which checkIsCurrentStepGuide never matches, so such a node
		// ignores taps.
		int type = -1;
		switch (viewFlag) {
		case 2:
			type = GuideStep.GUIDE_STEP_OPEN_SMITHY;
			break;
		case 8:
			type = GuideStep.GUIDE_STEP_OPEN_SKILL;
			break;
		case 9:
			type = GuideStep.GUIDE_STEP_OPEN_TASK;
			break;
		case 30:
			type = GuideStep.GUIDE_STEP_OPEN_BAG;
			break;
		}
		return type;
	}
}
