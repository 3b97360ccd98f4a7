/*
 * Tracks which tutorial scene the player is in and requests the next one. One shared instance is
 * reached through getInstance(). Any direct constructor call replaces that shared instance.
 */
package xyj.game.firsttimelogin;

import com.qq.engine.utils.Debug;

import xyj.game.GameController;
import xyj.net.handler.HandlerManage;

/**
 * 首次登陆新手场景选择
 *
 */
public class SceneSelection  {
	private static SceneSelection instance;
	
	public SceneSelection() {
		instance = this;
	}
	
	public static SceneSelection getInstance() {
		if(instance == null) {
			instance = new SceneSelection();
		}
		return instance;
	}
	
	/**
	 * For example, currentScene 1 requests room 2 and switches to controller 4, while currentScene
	 * 2 gives 3, which is above maxScene, so only the stored value changes.
	 */
	public void reqNextScene(short currentScene) {
		this.currentScene = currentScene;
		Debug.d("SceneSelection.reqNextScene: currentScene = " , this.currentScene , ", maxScene = " , maxScene);
		// 请求下一个场景
		if(currentScene + 1 <= maxScene) {
			HandlerManage.getRoomHandler().reqStartRoom((short) (currentScene + 1), (byte) 1);
			
			GameController.getInstance().gotoController((byte) 4);
		}
	}
	
	public short getCurrentScene() {
		return currentScene;
	}
	
	public short getMaxScene() {
		return maxScene;
	}

	// 当前选择的新手场景
	private short currentScene = 0;
	// 最大的场景编号
	private short maxScene = 2;

}
