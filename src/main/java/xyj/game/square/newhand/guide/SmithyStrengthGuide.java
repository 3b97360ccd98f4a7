/*
 * Six smithy steps: open it, select weapon, SMITHY_PUT, select stone, SMITHY_PUT again, then
 * strengthen; the repeated type is requested at indexes 2 and 4.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 开启强化-强化
 * 
 *
 */
public class SmithyStrengthGuide extends Guide {
	
	public SmithyStrengthGuide() {
		key = 5;
		maxStep = 6;
		index = 0;
		steps = new int[maxStep];
		steps[0] = GuideStep.GUIDE_STEP_OPEN_SMITHY;
		steps[1] = GuideStep.GUIDE_STEP_SMITHY_SELECT_WEAPON;
		steps[2] = GuideStep.GUIDE_STEP_SMITHY_PUT;
		steps[3] = GuideStep.GUIDE_STEP_SMITHY_SELECT_STONE;
		steps[4] = GuideStep.GUIDE_STEP_SMITHY_PUT;
		steps[5] = GuideStep.GUIDE_STEP_SMITHY_STRENGTH;
		curStep = steps[index];
		taskId = 1;
	}
}
