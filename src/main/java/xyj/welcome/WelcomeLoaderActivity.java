/*
 * Loading step that obtains the welcome controller in load(), reports that controller's loader
 * progress from loading(), and in change() has GameController show it; load() must run before
 * loading(), since welController is null until then.
 */
package xyj.welcome;

import com.qq.engine.scene.Layer;

import xyj.game.GameController;
import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.ILoading;
import xyj.window.LoadActivity;

public class WelcomeLoaderActivity extends LoadActivity implements
		ILoading {
	private Controller welController;
	public static Layer create() {
		return create_2();
	}
	public static WelcomeLoaderActivity create_2() {
		WelcomeLoaderActivity activity = new WelcomeLoaderActivity();
		activity.init();
		return activity;
	}

	/**
	 * Passes itself to LoadActivity as the ILoading that supplies load, loading and change.
	 */
	protected void init() {
		super.init(this);
	}

	@Override
	public float loading() {
		float per = welController.getLoaderProgress();
		return per;
	}
	@Override
	public Activity load() {
		welController = WelcomeController.getInstance();
		return null;
	}

	@Override
	public void change() {
		GameController.getInstance().showController(WelcomeController.getInstance());
	}
}
