/*
 * Controller shown before a battle: it preloads battle resources, frees non-battle resources when
 * entered, and shows the battle wait view with combined progress.
 */
package xyj.game;

import com.qq.engine.scene.Layer;

import xyj.game.room.WaitBattleRes;
import xyj.game.room.WaitBattleView;
import xyj.window.ActivityController;

/**
 * 提前战斗资源加载的控制器
 * 
 */
public class BattleLoadingController extends ActivityController {
	/**
	 * 加载资源
	 */
	private WaitBattleRes res;

	public static Layer create() {
		return create_2();
	}

	public static BattleLoadingController create_2() {
		BattleLoadingController wc = new BattleLoadingController();
		wc.init();
		return wc;
	}

	@Override
	protected void init() {
		super.init();
		// WaitBattleView.battle_flag is read here, so the battle type must already be set, as
		// gotoBattleLoadingController does.
		res = new WaitBattleRes(loaderManager, WaitBattleView.battle_flag);
	}
	
	
	@Override
	public void onEnter() {
		super.onEnter();
		// 清理掉非战斗资源
		NotBattleRes.recycle();
		// 显示战斗加载界面
		show(WaitBattleView.create(res));
		// 处理等待界面
		handleWaitActivity();
	}

	@Override
	public float getLoaderProgress() {
		// Averages both loaders equally; for example, 1.0 and 0.5 give 0.75.
		return super.getLoaderProgress() * 0.5f + res.getLoadProgress() * 0.5f;
	}

}
