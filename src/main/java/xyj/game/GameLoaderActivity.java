/*
 * Puts up a loading screen that loads the shared non-battle images and builds the game controller,
 * then switches to that controller. init starts the image load, registers this object as its own
 * ILoading and keeps the new-flag. The LoadActivity base then calls load() to build the controller
 * and polls loading() for progress. change() finishes by handing the flag to GameController and
 * showing it through WelcomeController.
 */
package xyj.game;

import xyj.welcome.WelcomeController;
import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.ILoading;
import xyj.window.LoadActivity;

public class GameLoaderActivity extends LoadActivity implements ILoading {

	private Controller controller;
	
	private byte newFlag;
	
	public static GameLoaderActivity create(byte newFlag){
		GameLoaderActivity gla = new GameLoaderActivity();
		gla.init(newFlag);
		return gla;
	}
	
	/**
	 * NotBattleRes.load runs before super.init(this), so the image loader manager exists before
	 * the base class can start asking for progress.
	 */
	protected void init(byte newFlag) {
		NotBattleRes.load();
		super.init(this);
		
		GameController.getInstance();
		
		this.newFlag = newFlag;
	}

	@Override
	public float loading() {
		// Each source counts for half of the total, so loading() relies on load() having set
		// controller first. For example, images at 0.6 and controller at 0.2 give 0.3 + 0.1 = 0.4.
		float per = NotBattleRes.getLoaderProgress()/2 + controller.getLoaderProgress()/2;
		return per;
	}
	
	@Override
	public Activity load() {
		controller = GameController.getInstance().createController(newFlag);
		
		return null;
	}

	@Override
	public void change() {
		// The reference is cleared before the switch; the screen shown next comes from the
		// GameController singleton, not from this field.
		controller = null;
		GameController gc = GameController.getInstance();
		gc.initFlag(newFlag);
		WelcomeController.getInstance().showController(gc);
	}
}
