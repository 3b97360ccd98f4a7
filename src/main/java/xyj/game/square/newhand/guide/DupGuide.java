/*
 * Seven-step dungeon tutorial: open the task, jump, enter the dungeon, reuse the arena room and
 * battle step types, select a stage, then battle again.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 副本指引
 */
public class DupGuide extends Guide {
	public DupGuide() {
		key = 4;
		maxStep = 7;
		index = 0;
		steps = new int[maxStep];
		steps[0] = GuideStep.GUIDE_STEP_OPEN_TASK;
		steps[1] = GuideStep.GUIDE_STEP_TASK_JUMP;
		steps[2] = GuideStep.GUIDE_STEP_ENTER_DUP;
		steps[3] = GuideStep.GUIDE_STEP_CREATE_ARENA_ROOM;
		steps[4] = GuideStep.GUIDE_STEP_START_ARENA_BATTLE;
		steps[5] = GuideStep.GUIDE_STEP_DUP_SELECT;
		steps[6] = GuideStep.GUIDE_STEP_START_ARENA_BATTLE;
		curStep = steps[index];
	}
}
