/*
 * Ties an Activity to the engine. The constructor stores the launcher and the Activity in static
 * fields, then builds the GameDriver, which adds its views to the Activity at once. The Activity
 * passes onPause, onResume, onDestroy and its key events here, and each goes on to the driver's
 * pause, start, stop, keyDown or keyUp.
 */
package com.qq.engine;

import android.app.Activity;
import android.view.KeyEvent;

import com.qq.engine.scene.Scene;

/**
 * The launcher base: creates the GameDriver, which puts its view on the Activity, and passes the
 * Activity's life cycle and keys to the game. A subclass sets the game up (init), runs its first
 * scene (launchScene, on the first frame) and makes the scene shown while resources reload.
 */
public abstract class GameLauncher {

	private static GameLauncher instance;

	private Activity activity;
	private GameDriver gameDriver;

	/**
	 * @param screenWidth the width of the game space the scenes lay out in
	 * @param screenHeight the height of the game space
	 */
	protected GameLauncher(Activity activity, int screenWidth, int screenHeight) {
		// The statics are set before the driver is built, and the Activity must already accept
		// addContentView, because the driver constructor calls it right away.
		instance = this;
		this.activity = activity;
		GameDriver.ANDROID_ACTIVITY = activity;
		gameDriver = new GameDriver(activity, this, screenWidth, screenHeight);
	}

	public static GameLauncher getInstance() {
		return instance;
	}

	public abstract void init();

	public abstract void launchScene();

	public abstract Scene createReloadScene();

	/**
	 * Asks the player whether to leave the game.
	 */
	public abstract void quitGame();

	/**
	 * Stops the frames and cleans the running scene.
	 */
	public void exit() {
		gameDriver.stop();
	}

	public void onPause() {
		gameDriver.pause();
	}

	public void onResume() {
		gameDriver.start();
	}

	public void onDestroy() {
		// Destroy goes through exit, so the scenes are cleaned even when the game never called
		// exit itself.
		exit();
	}

	public void runOnUIThread(Runnable run) {
		activity.runOnUiThread(run);
	}

	/**
	 * Hands a key to the scene that runs: ACTION_DOWN to its keyDown, ACTION_UP to its keyUp.
	 *
	 * @return true when the game took the key, so Android does not handle it as well
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			return gameDriver.keyDown(event.getKeyCode());
		case KeyEvent.ACTION_UP:
			return gameDriver.keyUp(event.getKeyCode());
		}
		// Other actions, such as ACTION_MULTIPLE, are left to Android.
		return false;
	}
}
