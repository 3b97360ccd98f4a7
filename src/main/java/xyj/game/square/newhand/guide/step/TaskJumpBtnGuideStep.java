/*
 * Guide step built on one button through create, which runs the GuideStep init and then sets step
 * type 8 and animation action 4.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 教学： 任务跳转按钮 在任务界面操作的一步
 * 
 *
 */
public class TaskJumpBtnGuideStep extends GuideStep {
	public static TaskJumpBtnGuideStep create(Button btn) {
	    TaskJumpBtnGuideStep org = new TaskJumpBtnGuideStep();
	    org.init(btn);
	    return org;
	}
	
	protected void init(Button btn) {
        super.init(btn);
        
        currentStepType = 8;
        
        animiSprite.setCurrentAction(4);
    }
}
