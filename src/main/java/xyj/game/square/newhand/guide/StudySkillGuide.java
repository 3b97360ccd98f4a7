/*
 * Two-step tutorial: open the skill panel, then study a skill; advancing past the second step ends
 * it.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 学习技能-技能
 * 
 */
public class StudySkillGuide extends Guide {
	
	public StudySkillGuide() {
		key = 3;
		maxStep = 2;
		index = 0;
		steps = new int[maxStep];
		steps[0] = GuideStep.GUIDE_STEP_OPEN_SKILL;
		steps[1] = GuideStep.GUIDE_STEP_STUDY_SKILL;
		curStep = steps[index];
		taskId = 1;
	}

}
