/*
 * Runs the game loop on the main thread: a Runnable that posts itself calls runFrame about every
 * frameMillis, and runFrame launches the game once, runs the queued GGamePerform tasks, swaps in a
 * scene asked for by replaceScene, steps the Scheduler and the actions, updates the current scene
 * and invalidates the view. GameView then draws that scene, scaled from the fixed game size to the
 * view size, and maps touches back into game coordinates. The launcher calls start, pause and stop
 * from the Activity life cycle. On a resume after a pause, a reload scene takes the place of the
 * running scene for drawing, updates and input until closeReloadingScene.
 */
package com.qq.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.engine.action.ActionManger;
import com.qq.engine.action.Scheduler;
import com.qq.engine.graphics.GGamePerform;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Scene;
import com.qq.engine.view.EditInputView;
import com.qq.engine.view.Screen;

/**
 * Drives the game: holds the running scene, runs the frame loop on the main thread's Handler and
 * owns the view that draws the scene and takes the touches. Each frame runs the queued
 * GGamePerform tasks, the Scheduler, the actions and the running scene's update, then the view
 * redraws the scene through Graphics.
 */
public class GameDriver {

	/** The game Activity, set when the launcher is created. */
	public static Activity ANDROID_ACTIVITY;
	/** The layer for Android edit boxes, laid over the game view. */
	public static EditInputView gameEditInputView;
	/** True while the game is in front, between onResume and onPause. */
	public static boolean outGame;

	/**
	 * Set by the constructor, so getInstance returns the latest driver; it stays null until a
	 * GameLauncher has been built.
	 */
	private static GameDriver instance;

	private GameLauncher launcher;
	/** The size of the game space that scenes lay out in (1280x720). */
	private int gameWidth, gameHeight;
	private GameView view;

	private Scene runningScene;
	/** The scene replaceScene asked for; it takes over at the start of the next frame. */
	private Scene nextScene;
	/** Shown instead of the running scene while resources reload after a pause. */
	private Scene reloadingScene;

	private boolean launched;
	private boolean looping;
	private boolean paused;
	private long frameMillis;
	private long lastFrameTime;

	private boolean drawFps;
	private int fps, frameCount;
	private long fpsTime;
	private Paint fpsPaint;

	private Handler handler;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			// The next frame is posted first, so a frame that throws does not stop the loop.
			handler.postDelayed(this, frameMillis);
			runFrame();
		}
	};

	GameDriver(Activity activity, GameLauncher launcher, int gameWidth, int gameHeight) {
		instance = this;
		this.launcher = launcher;
		this.gameWidth = gameWidth;
		this.gameHeight = gameHeight;
		// Frames run on the main looper, the thread that also draws the view and delivers touches,
		// so update, draw and touch handling never run at the same time.
		this.handler = new Handler(Looper.getMainLooper());
		setGameFps(60);

		view = new GameView(activity);
		gameEditInputView = new EditInputView(activity);
		ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The edit layer is added after the game view, so it sits above it and its edit boxes show
		// over the game.
		activity.addContentView(view, fill);
		activity.addContentView(gameEditInputView, fill);
	}

	public static GameDriver getInstance() {
		return instance;
	}

	/**
	 * Runs the task on the Android UI thread, through the launcher.
	 */
	public static void runOnUIThread(Runnable run) {
		GameLauncher.getInstance().runOnUIThread(run);
	}

	/**
	 * The scene takes over at the start of the next frame: the old one exits and is cleaned, the
	 * new one enters.
	 */
	public void replaceScene(Scene scene) {
		// The scene is only remembered here and runFrame makes the switch, so a scene can call
		// this from its own update or touch handler and is not cleaned while that code is still
		// running. A second call before the next frame replaces the first, and the first scene is
		// never entered.
		nextScene = scene;
	}

	/**
	 * Shows the reload scene instead of the running scene until closeReloadingScene.
	 */
	void showReloadingScene(Scene scene) {
		// Any earlier reload scene is closed first, so every reload scene that was entered also
		// gets its onExit and clean.
		closeReloadingScene();
		reloadingScene = scene;
		reloadingScene.onEnter();
	}

	public void closeReloadingScene() {
		if (reloadingScene != null) {
			reloadingScene.onExit();
			reloadingScene.clean();
			reloadingScene = null;
		}
	}

	public void setGameFps(int fps) {
		// This is integer division: 60 gives 16 ms, so frames are posted a little faster than
		// asked, about 62 a second. fps must be above 0, because 0 throws ArithmeticException.
		frameMillis = 1000 / fps;
	}

	/**
	 * Whether the frames per second are drawn in the top left corner.
	 */
	public void setDrawFps(boolean drawFps) {
		this.drawFps = drawFps;
	}

	/**
	 * Starts the frames. After a pause the reload scene of the launcher shows until the resources
	 * are back.
	 */
	void start() {
		outGame = true;
		// The reload scene appears only on a resume after a pause, and only if a scene was
		// running; the first start shows none.
		if (paused && runningScene != null) {
			showReloadingScene(launcher.createReloadScene());
		}
		paused = false;
		// The looping flag keeps a repeated start from posting a second chain of frames.
		// lastFrameTime is reset so the first dt does not include the time spent paused.
		if (!looping) {
			looping = true;
			lastFrameTime = SystemClock.uptimeMillis();
			handler.post(frame);
		}
	}

	/**
	 * Stops the frames until start.
	 */
	void pause() {
		outGame = false;
		looping = false;
		// Each frame posts the next one, so removing the pending post ends the chain.
		handler.removeCallbacks(frame);
		paused = true;
	}

	void stop() {
		// Pausing first means no further frame is posted after the scenes are cleaned.
		pause();
		closeReloadingScene();
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.clean();
			runningScene = null;
		}
	}

	private void runFrame() {
		long now = SystemClock.uptimeMillis();
		// dt is the time since the last frame in seconds: frames 16 ms apart give 0.016.
		float dt = (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		if (!launched) {
			// The first frame launches the game, once the Activity is up and the view is placed.
			launched = true;
			launcher.launchScene();
		}
		// Queued tasks run before the scene switch, so a task that calls replaceScene takes effect
		// in this same frame.
		GGamePerform.getInstance().runAll();
		if (nextScene != null) {
			Scene scene = nextScene;
			nextScene = null;
			if (runningScene != null) {
				runningScene.onExit();
				runningScene.clean();
			}
			runningScene = scene;
			runningScene.onEnter();
		}
		Scheduler.getInstance().update(dt);
		ActionManger.getInstance().update(dt);
		// While a reload scene is up, only it is updated and the running scene is frozen, though
		// the Scheduler and the actions above still run.
		Scene scene = currentScene();
		if (scene != null) {
			scene.update(dt);
		}
		// This only asks for a redraw; onDraw runs later on the same thread and draws whatever
		// scene is current at that time.
		view.invalidate();
	}

	/**
	 * The scene that draws and takes input: the reload scene while there is one.
	 */
	private Scene currentScene() {
		return reloadingScene != null ? reloadingScene : runningScene;
	}

	boolean keyDown(int keyCode) {
		// With no scene the key is reported as not handled, so Android processes it as usual.
		Scene scene = currentScene();
		return scene != null && scene.keyDown(keyCode);
	}

	boolean keyUp(int keyCode) {
		Scene scene = currentScene();
		return scene != null && scene.keyUp(keyCode);
	}

	/**
	 * Draws the scene scaled from the game space to the view, and maps touches back.
	 */
	private class GameView extends View {

		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Screen gets the view's real pixel size, not the game size held in gameWidth and
			// gameHeight.
			Screen.SCREEN_W = w;
			Screen.SCREEN_H = h;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Scene scene = currentScene();
			if (scene != null && getWidth() > 0 && getHeight() > 0) {
				canvas.save();
				// Each axis is scaled on its own, so the game space fills the view without keeping
				// its shape. A 1920x1080 view with a 1280x720 game gives 1.5 on both axes; a
				// 1920x1200 view gives 1.5 and about 1.67.
				canvas.scale(getWidth() / (float) gameWidth, getHeight() / (float) gameHeight);
				scene.visit(new Graphics(canvas));
				canvas.restore();
			}
			if (drawFps) {
				drawFps(canvas);
			}
		}

		private void drawFps(Canvas canvas) {
			// This counts draws, not runFrame calls. The value shown changes once a second, to the
			// number of draws in that second.
			frameCount++;
			long now = SystemClock.uptimeMillis();
			if (now - fpsTime >= 1000) {
				fps = frameCount;
				frameCount = 0;
				fpsTime = now;
			}
			if (fpsPaint == null) {
				fpsPaint = new Paint();
				fpsPaint.setColor(0xFFFFFF00);
				fpsPaint.setTextSize(24);
			}
			canvas.drawText("FPS:" + fps, 10, 30, fpsPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			Scene scene = currentScene();
			if (scene == null || getWidth() == 0 || getHeight() == 0) {
				return false;
			}
			// View pixels are mapped back into game space, the inverse of the scale in onDraw: a
			// touch at x 960 on a 1920-wide view with a game width of 1280 gives 640. The float
			// result is cut down to an int.
			int x = (int) (event.getX() * gameWidth / getWidth());
			int y = (int) (event.getY() * gameHeight / getHeight());
			// Only down, move, up and cancel reach the scene, with the first pointer's position.
			// Other actions, such as a second finger going down, fall through, yet the event is
			// still reported as handled.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scene.touchBegan(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				scene.touchMoved(x, y);
				break;
			case MotionEvent.ACTION_UP:
				scene.touchEnded(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				scene.touchInterrupted(x, y);
				break;
			}
			return true;
		}
	}
}
