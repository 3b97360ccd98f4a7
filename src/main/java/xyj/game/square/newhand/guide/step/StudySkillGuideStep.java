/*
 * Step node of type GUIDE_STEP_STUDY_SKILL, the final skill tutorial step, so an accepted tap ends
 * that guide; it plays action 0.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 学习技能
 * 
 *
 */
public class StudySkillGuideStep extends GuideStep{
	public static StudySkillGuideStep create(Button btn){
		StudySkillGuideStep st = new StudySkillGuideStep();
		st.init(btn);
		return st;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_STUDY_SKILL;
		animiSprite.setCurrentAction(0);
	}
	
}
