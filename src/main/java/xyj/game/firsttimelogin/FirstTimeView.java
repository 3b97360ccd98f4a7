/*
 * Screen shown during first-login setup. It draws a battle background and polls the room handler
 * each frame. When a match becomes ready while the tutorial scene is still within range, it moves
 * to battle loading.
 */
package xyj.game.firsttimelogin;

import com.qq.engine.scene.Layer;

import xyj.game.GameController;
import xyj.game.commonui.BattleViewBg;
import xyj.net.handler.HandlerManage;
import xyj.window.Activity;

/**
 * 正在领取初始信息界面
 *
 */
public class FirstTimeView extends Activity {

	/**
	 * 创建方法
	 * @return
	 */
	public static Layer create() {
		return create_2();
	}
	public static FirstTimeView create_2() {
		FirstTimeView fv = new FirstTimeView();
		fv.init();
		return fv;
	}
	
	@Override
	protected void init() {
		super.init();
		
		resuleBg = BattleViewBg.create_2();
		addChild(resuleBg);
	}
	
	@Override
	public void update(float dt) {
		// With the defaults, scene 0 against a maximum of 2 passes this check; polling stops once
		// the current scene is above the maximum.
		if(SceneSelection.getInstance().getCurrentScene() <= SceneSelection.getInstance().getMaxScene()) {
			if(HandlerManage.getRoomHandler().matchHandlerEnable) {
				// The flag is cleared before matchOption is checked, so each flag raise triggers
				// at most one transition, and a nonzero option consumes it without moving on.
				HandlerManage.getRoomHandler().matchHandlerEnable = false;
				if(HandlerManage.getRoomHandler().matchOption == 0) {
					GameController.getInstance().gotoBattleLoadingController((byte) 2, (byte) 1);
				}
			}
		}
	}
	
	private BattleViewBg resuleBg;

}
