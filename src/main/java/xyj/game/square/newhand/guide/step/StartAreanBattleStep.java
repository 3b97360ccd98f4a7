/*
 * Step node of type GUIDE_STEP_START_ARENA_BATTLE; in the arena tutorial it is the last step,
 * where ArenaGuide.nextStep ignores the advance. Plays action 3.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 开始竞技场打斗步骤
 * 
 *
 */
public class StartAreanBattleStep extends GuideStep{
	public static StartAreanBattleStep create(Button btn){
		StartAreanBattleStep st = new StartAreanBattleStep();
		st.init(btn);
		return st;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_START_ARENA_BATTLE;
		animiSprite.setCurrentAction(3);
	}
	
}
