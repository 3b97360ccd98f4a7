/*
 * Step node of type GUIDE_STEP_TASK_AWARD around the given button; init sets the type and action 4
 * after the base sprite exists, then logs its simple class name.
 */
package xyj.game.square.newhand.guide.step;

import com.qq.engine.utils.Debug;

import xyj.window.control.button.Button;

/**
 * 点击跳转前往-出现任务奖励面板-并点击确定
 * 
 *
 */
public class TaskAwardGuideStep extends GuideStep {

	public static TaskAwardGuideStep create(Button btn) {
		TaskAwardGuideStep org = new TaskAwardGuideStep();
		org.init(btn);
		return org;
	}
	
	@Override
	protected void init(Button btn){
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_TASK_AWARD;
		animiSprite.setCurrentAction(4);
		Debug.i(this.getClass().getSimpleName(),"   init");
	}
}
