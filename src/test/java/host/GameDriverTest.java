/*
 * Checks GameDriver and GameLauncher on a Robolectric activity. Before each test a launcher with a
 * 1280x720 game size is resumed, and its launch scene records its calls in a shared log. 100 ms of
 * main-looper time then run the first frames. The tests change scenes, send a touch through the
 * content view, and send keys through the launcher, each time checking what reached the scene or
 * its layers.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.engine.GameDriver;
import com.qq.engine.GameLauncher;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Scene;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The frame loop, the scene change and the input mapping of GameDriver/GameLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDriverTest {

	/**
	 * Entries read "<scene name> <event>", in the order the driver made the calls.
	 */
	private final List<String> log = new ArrayList<String>();
	private Activity activity;
	private GameLauncher launcher;
	private Scene first;

	/** Records what the driver does to it. */
	private class RecordingScene extends Scene {
		private final String name;

		RecordingScene(String name) {
			this.name = name;
			// `init` is called in the constructor, as the layer in the key test also does, before
			// the scene is used.
			init();
		}

		@Override
		public void onEnter() {
			super.onEnter();
			log.add(name + " enter");
		}

		@Override
		public void onExit() {
			super.onExit();
			log.add(name + " exit");
		}

		@Override
		public void update(float dt) {
			log.add(name + " update");
		}

		@Override
		public boolean touchBegan(int x, int y) {
			log.add(name + " touch " + x + "," + y);
			return true;
		}
	}

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		first = new RecordingScene("first");
		launcher = new GameLauncher(activity, 1280, 720) {
			@Override
			public void init() {
			}

			@Override
			public void launchScene() {
				// The first scene is installed through `replaceScene`, the same path the
				// scene-change test uses.
				GameDriver.getInstance().replaceScene(first);
			}

			@Override
			public Scene createReloadScene() {
				return new RecordingScene("reload");
			}

			@Override
			public void quitGame() {
			}
		};
		launcher.onResume();
		// Lets the driver run its first frames so the first scene has entered before any test
		// starts.
		frames(100);
	}

	private void frames(int millis) {
		// Advances the paused main looper by the given time, running the frame callbacks due in
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void sceneChangesOnTheNextFrame() {
		// `replaceScene` only queues the change. The old scene has not exited before a frame runs,
		// which the next assert checks.
		GameDriver.getInstance().replaceScene(new RecordingScene("second"));
		assertFalse(log.contains("first exit"));
		log.clear();
		frames(20);
		// Within the next 20 ms of frames the old scene exits before the new one enters, and no
		// frame updates the old scene after that.
		assertEquals("first exit", log.get(0));
		assertEquals("second enter", log.get(1));
		assertFalse(log.contains("first update"));
		assertTrue(log.contains("second update"));
	}

	@Test
	public void touchesAreMappedToTheGameSpace() {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Touches half the view's width and a quarter of its height.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 4f, 0));
		// The driver maps the touch into the 1280x720 game space whatever the view's size: half of
		// 1280 is 640 and a quarter of 720 is 180.
		assertTrue(log.contains("first touch 640,180"));
	}

	@Test
	public void keysGoDownAndUpToTheLayers() {
		Layer layer = new Layer() {
			{
				init();
				setKeyEnabled(true);
			}

			@Override
			public boolean onKeyUp(int keyCode) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		};
		first.addChild(layer);
		// The layer only handles key-up of BACK, so key-down goes unhandled and MENU's key-up
		// returns false.
		assertFalse(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
	}
}
