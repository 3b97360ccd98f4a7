/*
 * Runs the real game activity under Robolectric on a 1280x720 screen and plays commands read from
 * standard input, one per line, until quit, end of input, or the last activity finishing. The main
 * looper advances in steps of at most 50 ms that follow real time, measured through `offset`.
 * After each step, `run` starts or finishes the activities and services the game asked for, then
 * redraws the screen. Touches scale from game to screen coordinates and go to an added window, the
 * showing dialog or the top activity, in that order. Keys go to the dialog or the activity. The
 * two stacks of activities and result requests stay paired: one request entry for each activity
 * above the first.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import xyj.XYJApplication;

/**
 * Runs XYJApplication on a 1280x720 screen and plays the commands read from standard input, one a
 * line: tap X Y, drag X1 Y1 X2 Y2, hold X Y SECONDS (game coordinates, 1280x720), text WORDS
 * (into the focused edit box), key NAME (back, menu, enter …), wait SECONDS (runs frames),
 * shot FILE.png, quit. The game's
 * log goes to standard output. Activities the game starts are started in turn, and the top one
 * (or a dialog shown over it) takes the input. Services it starts are created, and the windows
 * they add through the WindowManager, like the views' popup windows (a Spinner's drop-down), are
 * drawn over the screen and take the touches that fall on them. Started by GameStart, not by
 * surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameSession {

	/**
	 * Command coordinates are in this game space; `touch` scales them to the decor view's real
	 * size.
	 */
	private static final int GAME_W = 1280, GAME_H = 720;
	/** Size of the picture the camera takes. */
	private static final int PICTURE_W = 400, PICTURE_H = 480;
	/** The screen is drawn every this many milliseconds of real time, at most. */
	private static final int STEP = 50;

	/**
	 * The top element is the activity that takes input; the bottom one is the game's first
	 * activity.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
	/** For each Activity above the first, the Intent that started it if its result is awaited. */
	private final Deque<Intent> forResult = new ArrayDeque<>();
	/** The services running, by class name. */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** The added window that took the last touch down, which takes the rest of that touch. */
	private View touched;
	/**
	 * Real time (System.currentTimeMillis) less the game's clock (SystemClock, the main looper's,
	 * which the frames' dt is taken from) when the game's clock keeps pace.
	 */
	private long offset;

	@Test
	public void play() throws Exception {
		// Sends Robolectric's log output, the game's log included, to standard output.
		ShadowLog.stream = System.out;
		// Every sound the game opens plays, for a minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The device's SD card is mounted (the game's picture pick checks it); it keeps the game's
		// local store from one session to the next.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activities.push(Robolectric.buildActivity(XYJApplication.class).setup());
		// Taken once the first activity is set up. From here on, real time minus `offset` is the
		// uptime the game's clock should have reached.
		offset = System.currentTimeMillis() - SystemClock.uptimeMillis();
		run(STEP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// Ends at end of input or once every activity has finished.
		while (!activities.isEmpty() && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			// Runs the frames that passed while the command was being read, before echoing the
			// command.
			catchUp();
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
		// Tears down what is left, top activity first.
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
			// A tap is a touch down, 50 ms of frames, a touch up, then another 50 ms.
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
				// Ten evenly spaced moves, 50 ms apart. For example, from 0,0 to 100,50 the third
				// move goes to 30,15 and the tenth to 100,50.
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
				// The selection ends may come in either order and may be negative. The smaller
				// one, at least 0, is the start, and the end is never below it. A plain cursor at
				// 5 gives start and end 5, so the words are inserted there.
				int start = Math.max(0, Math.min(edit.getSelectionStart(), edit.getSelectionEnd()));
				int end = Math.max(start, Math.max(edit.getSelectionStart(), edit.getSelectionEnd()));
				// Everything after the first space of the trimmed line, so "text hello world"
				// types "hello world" with its inner spaces kept.
				text.replace(start, end, line.substring(line.indexOf(' ') + 1));
			} else {
				System.out.println("no edit box has the focus");
			}
			run(STEP);
			break;
		}
		case "key": {
			if (words[1].equals("action")) {
				// The keyboard's action key (a phone's Done, Next …), which a multi-line box's
				// keyboard shows as Enter.
				View focus = top().getWindow().getDecorView().findFocus();
				android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
				// `onCreateInputConnection` fills `imeOptions`. A box whose flags say no enter
				// action, such as a multi-line box, gets no action, and otherwise the action part
				// of the options is performed.
				if (focus instanceof EditText && focus.onCreateInputConnection(info) != null
						&& (info.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
					((EditText) focus).onEditorAction(info.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
				} else {
					System.out.println("no action key for the focused box");
				}
				run(STEP);
				break;
			}
			// The key name is upper-cased into a KEYCODE_ name, so "back" becomes KEYCODE_BACK.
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
			// The press lasts the given seconds of game time, for example 1500 ms for "hold 100
			// 200 1.5".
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
			// Unknown words raise the same exception as a bad number, so the caller prints the
			// usage.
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
		// Only the most recently created dialog is considered, and only while it is showing.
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
		// A dialog is centered. For example, a 600-wide dialog on a 1280-wide screen starts at x
		// 340.
		return new float[] { (screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f };
	}

	private void touch(int action, float x, float y) {
		View screen = top().getWindow().getDecorView();
		// On a screen of exactly 1280x720 the scale is 1. On a 2560-wide screen, game x 640
		// becomes 1280.
		float sx = x * screen.getWidth() / GAME_W, sy = y * screen.getHeight() / GAME_H;
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			touched = null;
			// Windows are checked in the order they were added and the last one containing the
			// point wins, so a later window is hit over an earlier one it overlaps.
			for (View w : windows()) {
				float[] at = windowAt(w);
				if (sx >= at[0] && sy >= at[1] && sx < at[0] + w.getWidth() && sy < at[1] + w.getHeight()) {
					touched = w;
				}
			}
		}
		// Moves and the up of a gesture go to the window that took its down. Once that window is
		// detached, they fall through to the dialog or the activity.
		if (touched != null && touched.isAttachedToWindow()) {
			float[] at = windowAt(touched);
			MotionEvent event = MotionEvent.obtain(now, now, action, sx, sy, 0);
			// Converts screen coordinates into the window's own coordinates.
			event.offsetLocation(-at[0], -at[1]);
			touched.dispatchTouchEvent(event);
			event.recycle();
			return;
		}
		Dialog dialog = dialog();
		View window = dialog != null ? dialog.getWindow().getDecorView() : screen;
		float[] at = origin(window);
		// Coordinates are relative to the dialog's centered origin, or to 0,0 for the activity.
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
	 * Runs the main looper (frames, posted tasks) for the given time of the game's clock, follows
	 * the Activities started and finished, and draws the screen after each step. Each step runs the
	 * looper for the real time that passed since the last (drawing included), so that the game's
	 * clock keeps pace with real time, and with it the network and loader threads and the
	 * stand-in's clock, however busy the machine; the last step stops at the given time, so that a
	 * press held for it lasts that long as the game sees it.
	 */
	private void run(long millis) {
		// `end` is measured on the game's clock, not on real time.
		long end = SystemClock.uptimeMillis() + millis;
		do {
			try {
				// Advances the looper only as far as the real time that has passed, mapped through
				// `offset`, and never past `end`. A step taken 80 ms after the last runs 80 ms of
				// frames, and none runs when the game's clock is already ahead.
				long to = Math.min(System.currentTimeMillis() - offset, end);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, to - SystemClock.uptimeMillis())));
				followServices();
				followActivities();
				if (!activities.isEmpty()) {
					refresh();
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
			if (SystemClock.uptimeMillis() >= end) {
				break;
			}
			try {
				// Sleeps at most one step, and no longer than the real time left until `end`.
				Thread.sleep(Math.max(0, Math.min(STEP, end - (System.currentTimeMillis() - offset))));
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops running frames.
				Thread.currentThread().interrupt();
				return;
			}
		} while (!activities.isEmpty());
	}

	/**
	 * Runs the main looper up to the real time, before a command: the frames that would have run
	 * while the session drew and read the command, so that the command starts as late as the game
	 * sees it.
	 */
	private void catchUp() {
		// How far the game's clock is behind real time; gaps of one step or less are left for the
		// next `run`.
		long behind = System.currentTimeMillis() - offset - SystemClock.uptimeMillis();
		if (behind > STEP) {
			run(behind);
		}
	}

	private void followActivities() {
		Intent intent;
		// Takes each activity start the game has asked for since the last check.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			System.out.println("started " + intent);
			// An intent without a component is an implicit request; only the camera request is
			// answered, and others are dropped.
			if (component == null) {
				answerCamera(intent);
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
				Intent request = null;
				IntentForResult started = shadowOf(top()).peekNextStartedActivityForResult();
				// The pending result request is consumed only when it matches this start, so that
				// its result can be delivered when the new activity finishes.
				if (started != null && started.intent.filterEquals(intent)) {
					request = shadowOf(top()).getNextStartedActivityForResult().intent;
				}
				activities.peek().pause();
				activities.push(Robolectric.buildActivity(type, intent).setup());
				// An empty intent, which has no component, stands for "no result awaited", which
				// keeps this stack paired with the activities.
				forResult.push(request != null ? request : new Intent());
			} catch (ClassNotFoundException e) {
				System.out.println("no activity " + component.getClassName());
			}
		}
		// Several activities may finish in one step, so this repeats while the new top is
		// finishing too.
		while (!activities.isEmpty() && top().isFinishing()) {
			Activity finished = top();
			activities.pop().pause().stop().destroy();
			if (!activities.isEmpty()) {
				Intent request = forResult.pop();
				if (request.getComponent() != null) {
					// The result code and data the finished activity set are delivered to the
					// activity below before it resumes.
					shadowOf(top()).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
				}
				activities.peek().resume();
			}
		}
	}

	/**
	 * Answers the system's camera, which the game's picture pick asks for
	 * (android.service.picPick.TransferActivity), as a camera would: it writes a picture to the
	 * file the request names and returns RESULT_OK to the asking Activity. The picture is a plain
	 * placeholder, one shape on a ground.
	 */
	private void answerCamera(Intent intent) {
		// Answers only an image capture that is awaited as a result and matches the pending
		// request. Any other implicit intent is ignored.
		IntentForResult asked = shadowOf(top()).peekNextStartedActivityForResult();
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) || asked == null || !asked.intent.filterEquals(intent)) {
			return;
		}
		// Consumes the pending result record so it cannot be matched again.
		shadowOf(top()).getNextStartedActivityForResult();
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(PICTURE_W, PICTURE_H, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(0xff3a6ea5);
		Paint paint = new Paint();
		paint.setColor(0xfff0c040);
		canvas.drawCircle(PICTURE_W / 2f, PICTURE_H / 2f, PICTURE_W / 3f, paint);
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			// The picture is written to the path of the request's EXTRA_OUTPUT URI as JPEG at
			// quality 90. RESULT_OK is sent only after the file is written.
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent());
		} catch (IOException e) {
			e.printStackTrace(System.out);
			// When the write fails, the activity gets RESULT_CANCELED with no data.
			shadowOf(top()).receiveResult(intent, Activity.RESULT_CANCELED, null);
		}
		System.out.println("camera: picture " + output.getPath());
	}

	/**
	 * Stops the services the game stopped and creates (or restarts) those it started.
	 */
	private void followServices() {
		Intent intent;
		// Stops are taken before starts, so a service stopped and started again within one step
		// comes back as a new instance.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
			if (stopped != null) {
				stopped.destroy();
			}
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			System.out.println("started service " + name);
			try {
				// A service that is already running is not created again; only a new start command
				// reaches it.
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				}
				// Start flags 0 and start id 1 for every start.
				services.get(name).startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				System.out.println("no service " + name);
			}
		}
	}

	/**
	 * The windows added through the WindowManager (system windows that services add, and the popup
	 * windows of views such as a Spinner's drop-down), in the order they were added: the
	 * Activities' and dialogs' own windows are left out.
	 */
	private List<View> windows() {
		WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> windows = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			// Type FIRST_SUB_WINDOW and above covers sub-windows such as popups and system
			// windows. The application window types of activities and dialogs lie below it.
			if (view.getLayoutParams() instanceof WindowManager.LayoutParams && view.isAttachedToWindow()
					&& ((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
				windows.add(view);
			}
		}
		return windows;
	}

	/**
	 * Where an added window sits on the screen: at its x and y from the top left, kept on the
	 * screen as the display keeps windows that do not ask to reach past it.
	 */
	private float[] windowAt(View window) {
		View screen = top().getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
		// Each coordinate is clamped into the screen. For example, a 300-wide window with x 1100
		// on a 1280-wide screen is placed at 980, and a negative x becomes 0.
		return new float[] { Math.max(0, Math.min(lp.x, screen.getWidth() - window.getWidth())),
				Math.max(0, Math.min(lp.y, screen.getHeight() - window.getHeight())) };
	}

	/**
	 * Draws the top Activity, the dialog over it and the added windows over both, as the display
	 * would after each frame: the game lays out some of its views while it draws (EditTextLable).
	 */
	private Bitmap refresh() {
		View screen = top().getWindow().getDecorView();
		// Nothing is drawn before the decor view has been laid out, and null is returned then.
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
			// The screen behind a dialog is dimmed with half-transparent black before the dialog
			// is drawn over it.
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.save();
			canvas.translate(at[0], at[1]);
			window.draw(canvas);
			canvas.restore();
		}
		// Added windows are drawn last, in the order they were added, so they cover the dialog and
		// each other as touches expect.
		for (View window : windows()) {
			float[] at = windowAt(window);
			canvas.save();
			canvas.translate(at[0], at[1]);
			window.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}

	private void shot(String file) throws IOException {
		Bitmap bitmap = refresh();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect on the picture.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
