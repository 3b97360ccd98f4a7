/*
 * Step node for GUIDE_STEP_CREATE_ARENA_ROOM; create wraps the given button, and init sets the
 * type and action 3 after super.init builds the sprite.
 */
package xyj.game.square.newhand.guide.step;

import xyj.window.control.button.Button;

/**
 * 创建房间步骤
 * 
 *
 */
public class CreateAreanRoomStep extends GuideStep{
	public static CreateAreanRoomStep create(Button btn){
		CreateAreanRoomStep cr = new CreateAreanRoomStep();
		cr.init(btn);
		return cr;
	}
	@Override
	protected void init(Button btn) {
		super.init(btn);
		currentStepType = GuideStep.GUIDE_STEP_CREATE_ARENA_ROOM;
		animiSprite.setCurrentAction(3);
	}
	
}
