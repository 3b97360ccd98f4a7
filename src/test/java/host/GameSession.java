package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyj.XYJApplication;

/**
 * Runs XYJApplication on a 1280x720 screen and plays the commands read from standard input, one a
 * line: tap X Y, drag X1 Y1 X2 Y2, hold X Y SECONDS (game coordinates, 1280x720), text WORDS
 * (into the focused edit box), key NAME (back, menu, enter …), wait SECONDS (runs frames),
 * shot FILE.png, quit. The game's
 * log goes to standard output. Activities the game starts are started in turn, and the top one
 * (or a dialog shown over it) takes the input. Started by GameStart, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameSession {

	private static final int GAME_W = 1280, GAME_H = 720;
	/** The frames run in steps of this many milliseconds, in real time. */
	private static final int STEP = 50;

	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	/** For each Activity above the first, the Intent that started it if its result is awaited. */
	private final Deque<Intent> forResult = new ArrayDeque<>();

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		// Every sound the game opens plays, for a minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		activities.push(Robolectric.buildActivity(XYJApplication.class).setup());
		run(STEP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (!activities.isEmpty() && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split("\\s+");
			try {
				if (!command(words, line)) {
					break;
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				System.out.println("? tap X Y | drag X1 Y1 X2 Y2 | hold X Y SECONDS | text WORDS | key NAME | wait SECONDS | shot FILE.png | quit");
			} catch (RuntimeException e) {
				// The game threw while taking the input: shown, and the session goes on.
				e.printStackTrace(System.out);
			}
		}
		while (!activities.isEmpty()) {
			activities.pop().pause().stop().destroy();
		}
	}

	/**
	 * Plays one command; false for quit.
	 */
	private boolean command(String[] words, String line) throws IOException {
		switch (words[0]) {
		case "tap": {
			float x = Float.parseFloat(words[1]), y = Float.parseFloat(words[2]);
			touch(MotionEvent.ACTION_DOWN, x, y);
			run(STEP);
			touch(MotionEvent.ACTION_UP, x, y);
			run(STEP);
			break;
		}
		case "drag": {
			float x1 = Float.parseFloat(words[1]), y1 = Float.parseFloat(words[2]);
			float x2 = Float.parseFloat(words[3]), y2 = Float.parseFloat(words[4]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			run(STEP);
			for (int i = 1; i <= 10; i++) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
				run(STEP);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			run(STEP);
			break;
		}
		case "text": {
			View focus = top().getWindow().getDecorView().findFocus();
			if (focus instanceof EditText) {
				EditText edit = (EditText) focus;
				Editable text = edit.getText();
				int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
				int end = Math.max(start, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
				text.replace(start, end, line.substring(line.indexOf(' ') + 1));
			} else {
				System.out.println("no edit box has the focus");
			}
			run(STEP);
			break;
		}
		case "key": {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1].toUpperCase());
			if (code == KeyEvent.KEYCODE_UNKNOWN) {
				System.out.println("no key " + words[1]);
				break;
			}
			key(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			run(STEP);
			key(new KeyEvent(KeyEvent.ACTION_UP, code));
			run(STEP);
			break;
		}
		case "hold": {
			float x = Float.parseFloat(words[1]), y = Float.parseFloat(words[2]);
			touch(MotionEvent.ACTION_DOWN, x, y);
			run((long) (Double.parseDouble(words[3]) * 1000));
			touch(MotionEvent.ACTION_UP, x, y);
			run(STEP);
			break;
		}
		case "wait":
			run((long) (Double.parseDouble(words[1]) * 1000));
			break;
		case "shot":
			shot(words[1]);
			break;
		case "quit":
			return false;
		default:
			throw new NumberFormatException(words[0]);
		}
		return true;
	}

	private Activity top() {
		return activities.peek().get();
	}

	/**
	 * The dialog shown over the top Activity, if any.
	 */
	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Where a view of the given size sits on the screen: a dialog in the middle, else at 0,0.
	 */
	private float[] origin(View window) {
		View screen = top().getWindow().getDecorView();
		if (window == screen) {
			return new float[] { 0, 0 };
		}
		return new float[] { (screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f };
	}

	private void touch(int action, float x, float y) {
		View screen = top().getWindow().getDecorView();
		float sx = x * screen.getWidth() / GAME_W, sy = y * screen.getHeight() / GAME_H;
		Dialog dialog = dialog();
		View window = dialog != null ? dialog.getWindow().getDecorView() : screen;
		float[] at = origin(window);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, sx - at[0], sy - at[1], 0);
		if (dialog != null) {
			dialog.dispatchTouchEvent(event);
		} else {
			top().dispatchTouchEvent(event);
		}
		event.recycle();
	}

	private void key(KeyEvent event) {
		Dialog dialog = dialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(event);
		} else {
			top().dispatchKeyEvent(event);
		}
	}

	/**
	 * Runs the main looper (frames, posted tasks) for the given time, in real time so that the
	 * network and loader threads keep pace, follows the Activities started and finished, and draws
	 * the screen after each step.
	 */
	private void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
				followActivities();
				if (!activities.isEmpty()) {
					refresh();
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
			try {
				Thread.sleep(STEP);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (!activities.isEmpty() && System.currentTimeMillis() < end);
	}

	private void followActivities() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			System.out.println("started " + intent);
			if (component == null) {
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
				Intent request = null;
				IntentForResult started = shadowOf(top()).peekNextStartedActivityForResult();
				if (started != null && started.intent.filterEquals(intent)) {
					request = shadowOf(top()).getNextStartedActivityForResult().intent;
				}
				activities.peek().pause();
				activities.push(Robolectric.buildActivity(type, intent).setup());
				forResult.push(request != null ? request : new Intent());
			} catch (ClassNotFoundException e) {
				System.out.println("no activity " + component.getClassName());
			}
		}
		while (!activities.isEmpty() && top().isFinishing()) {
			Activity finished = top();
			activities.pop().pause().stop().destroy();
			if (!activities.isEmpty()) {
				Intent request = forResult.pop();
				if (request.getComponent() != null) {
					shadowOf(top()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
				}
				activities.peek().resume();
			}
		}
	}

	/**
	 * Draws the top Activity, and the dialog over it, as the display would after each frame: the
	 * game lays out some of its views while it draws (EditTextLable).
	 */
	private Bitmap refresh() {
		View screen = top().getWindow().getDecorView();
		if (screen.getWidth() == 0 || screen.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			float[] at = origin(window);
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.translate(at[0], at[1]);
			window.draw(canvas);
		}
		return bitmap;
	}

	private void shot(String file) throws IOException {
		Bitmap bitmap = refresh();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
