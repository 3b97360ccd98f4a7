package android.service.picPick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtato.mbzgamesdk.R;
import com.qq.engine.GameDriver;
import com.qq.engine.utils.Debug;

import xyj.region.Region;
import xyj.resource.Strings;

/**
 * Android-side start helper for the game Activity.
 */
public class AndroidAppStart {

	protected static AndroidAppStart instance;

	/** The reference to the game Activity */
	protected Activity		app;
	/** The UI-Thread handler */
	protected Handler		handler;

	/**
	 * Sets the static instance before anything else, so getInstance() returns this object from the
	 * first construction on; a later construction replaces it. The result of isShortcut() is
	 * discarded, so no shortcut is added from here.
	 */
	public AndroidAppStart(Activity game) {
		this.app = game;

		instance = this;
		isShortcut();
		getVersion(game);
	}

	/**
	 * Copies the package versionName into Region.versionName. If the package lookup fails, the
	 * field keeps its previous value and the error is only logged.
	 */
	public void getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			Region.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
			Debug.initError(e, false);
		}
	}

	/**
	 * Reads the integer meta-data "com.heiau.channel" from the manifest. Any failure, including a
	 * manifest with no meta-data block, yields 0.
	 */
	public static int getChannel(Context context) {
		int i = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			i = appInfo.metaData.getInt("com.heiau.channel");
			Debug.i(AndroidAppStart.class.getSimpleName(),
					"getChannel  id=", i);
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}
	
	/**
	 * True only when the meta-data "com.heiau.haslogin" equals 1; a missing key or any exception
	 * gives false.
	 */
	public static boolean hasLoginView(Context context) {
		boolean b = false;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			int ichh = appInfo.metaData.getInt("com.heiau.haslogin");
			Debug.i(AndroidAppStart.class.getSimpleName(),
					"hasLoginView  ichh=", ichh);
			b = (ichh == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Constructing the service is the whole registration; the new object is not stored here.
	 */
	public void registerOSService() {
		new AndroidQQPicPickService();
	}

	public static AndroidAppStart getInstance() {
		return instance;
	}

	
	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private final String SHORTCUT 		= "shortcut";
	
	/**
	 * Broadcasts a launcher install-shortcut request with duplicates disabled, then records in
	 * preferences that this was done.
	 */
	private void addShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(R.string.app_name));

		// 是否允许重复创建
		shortcut.putExtra("duplicate", false);

		Intent intent2 = new Intent(Intent.ACTION_MAIN);
		// The raw flag values are passed through unchanged; they are replaced by setFlags and then
		// added to by addFlags, so the order matters.
		intent2.setFlags(0x200000);
		intent2.addFlags(0x100000);
		intent2.addCategory(Intent.CATEGORY_LAUNCHER);
		intent2.setClass(app, app.getClass());

		// 设置关联程序
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);

		Parcelable icon = Intent.ShortcutIconResource.fromContext(app,
				com.calterel.teendukybansung.R.drawable.icon_xy);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 发送快捷方式广播
		app.sendBroadcast(shortcut);
		
		setShortcurt();
	}
	
	private void setShortcurt() {
		SharedPreferences sp = app.getSharedPreferences(SHORTCUT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHORTCUT, "true");
		editor.commit();
	}
	
	/**
	 * Any non-empty stored value counts as "shortcut already added"; setShortcurt always stores
	 * "true".
	 */
	private boolean isShortcut() {
		SharedPreferences sp = app.getSharedPreferences(SHORTCUT, Context.MODE_PRIVATE);
		String v = sp.getString(SHORTCUT, "");
		return v.length() > 0;
	}

	public void onResume() {
	}

	public void onStart() {

	}

	public void onRestart() {

	}

	public void onPause() {

	}

	public void onDestroy() {

	}

	/**
	 * Builds the dialog on the UI thread because this can be called from the game thread. Only the
	 * positive button finishes the Activity; the negative button just dismisses.
	 */
	public void quitGame() {

		GameDriver.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(app);
				alertDialog.setTitle(Strings.getString(com.calterel.teendukybansung.R.string.string_exit));

				alertDialog.setMessage(Strings.format(com.calterel.teendukybansung.R.string.string_exitquery,
						new Object[] { app.getString(R.string.app_name) }));
				alertDialog.setPositiveButton(Strings.getString(com.calterel.teendukybansung.R.string.string_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {
								app.finish();
							}
						});
				alertDialog.setNegativeButton(Strings.getString(com.calterel.teendukybansung.R.string.string_back),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface,
									int i) {

							}
						});

				alertDialog.show();
			}
		});
	}

	public void cleanInputAndEdit() {

	}

	/**
	 * The visibility change is posted to the UI thread, so it takes effect later, not on return.
	 */
	public void hideInputView() {
		GameDriver.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GameDriver.gameEditInputView) {
					GameDriver.gameEditInputView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void showInputView() {
		GameDriver.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				synchronized (GameDriver.gameEditInputView) {
					GameDriver.gameEditInputView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Creates the main-looper handler lazily on first use. Every runnable is delivered through
	 * msg.obj and run inside the handler's lock, so runnables do not overlap with a sendMessage
	 * holding the same lock.
	 */
	public void runOnUIThread(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(GameDriver.ANDROID_ACTIVITY.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					synchronized (handler) {
						Runnable run = (Runnable) msg.obj;
						run.run();
						handler.getLooper();
					}
				}
			};
		}

		Message msg = handler.obtainMessage();
		msg.obj = runnable;
		synchronized (handler) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * The url is parsed as given; no validation is done before startActivity.
	 */
	public static void openBrowser(String url) {
		Intent intent = new Intent();
		// ACTION_VIEW， 显示用户的数据。
		intent.setAction(Intent.ACTION_VIEW);
		// 设置Data域
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// 启动一个新的Activity
		GameDriver.ANDROID_ACTIVITY.startActivity(intent);
	}

	// 关闭软键盘
	public static void closeInput() {
		// A box that lets its focus go leaves none in touch mode (Android 9 on): the window's own
		// view then names the window.
		InputMethodManager imm = (InputMethodManager) GameDriver.ANDROID_ACTIVITY.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		View focus = GameDriver.ANDROID_ACTIVITY.getCurrentFocus();
		imm.hideSoftInputFromWindow((focus != null ? focus : GameDriver.ANDROID_ACTIVITY.getWindow().getDecorView())
				.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
