/*
 * Five-step arena tutorial tied to task 1001: open the task, jump from it, enter the arena, create
 * a room, then start the battle.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 竞技场指引
 *
 */
public class ArenaGuide extends Guide {
	/**
	 * 	指引流程为
	 *  1、打开任务
	 *  2、任务跳转
	 *  3、进入竞技场
	 *  4、创建房间
	 *  5、开始打斗
	 */
	public ArenaGuide() {
		key = 1;
		maxStep = 5;
		index = 0;
		steps = new int[maxStep];
		steps[0] = GuideStep.GUIDE_STEP_OPEN_TASK;
		steps[1] = GuideStep.GUIDE_STEP_TASK_JUMP;
		steps[2] = GuideStep.GUIDE_STEP_ENTER_ARENA;
		steps[3] = GuideStep.GUIDE_STEP_CREATE_ARENA_ROOM;
		steps[4] = GuideStep.GUIDE_STEP_START_ARENA_BATTLE;
		curStep = steps[index];
		taskId = 1001;
	}
	@Override
	public void update(float dt) {
		super.update(dt);
	}

	@Override
	public void nextStep() {
		// At index 4, the last step, the advance is ignored, so this guide stays on its battle
		// step until NewhandGuide ends or replaces it.
		if(index == 4){
			//do nothing,最后一步不在此进入下一步
		}else{
			super.nextStep();
		}
	}

	@Override
	public void setTaskFinish(boolean taskFinish) {
		super.setTaskFinish(taskFinish);
	}
}
