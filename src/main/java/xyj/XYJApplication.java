/*
 * Entry activity that sets up a full-screen, always-on, untitled window, shows the splash layout,
 * and builds an AndroidAppStart and a 1280x720 VNLauncher. Lifecycle callbacks are forwarded to
 * both objects. Key presses go to the GameLauncher singleton. A process-wide crash handler is
 * chained in front of the existing one.
 */
package xyj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.service.picPick.AndroidAppStart;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.calterel.teendukybansung.R;
import com.qualara.mobilesdk.MobileSDK;
import com.qq.engine.GameDriver;
import com.qq.engine.GameLauncher;

public class XYJApplication extends Activity {

	private GameLauncher gameLauncher;
	private AndroidAppStart appstart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		appstart = new AndroidAppStart(this);
		// The game is always created at a fixed 1280x720 size, whatever the device's screen size.
		gameLauncher = VNLauncher.create(this,1280, 720);

        // The previous handler is captured first so the new one can delegate to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
	    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() { 
	            @Override 
	            public void uncaughtException(Thread t, Throwable e) { 
	                MobileSDK mobileSDK = MobileSDK.getInstance();
	                // The SDK widget is hidden before the default handler runs; the null check
	                // skips this when the SDK has no instance.
	                if(mobileSDK != null)mobileSDK.hideWidget(GameDriver.ANDROID_ACTIVITY);
	                defaultHandler.uncaughtException(t, e); 
	            }
	    });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gameLauncher.onResume();
		appstart.onResume();
		Log.e("AppApplication", "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		appstart.onStart();
		Log.e("AppApplication", "onStart");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		appstart.onRestart();
		Log.e("AppApplication", "onRestart");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gameLauncher.onPause();
		appstart.onPause();
		Log.e("AppApplication", "onPause");
	}
	
	@Override
	protected void onDestroy() {
		Log.e("AppApplication", "onDestroy");
		// The launcher and appstart are torn down before super.onDestroy, while the activity is
		// still intact.
		gameLauncher.onDestroy();
		appstart.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Any long press, whatever the key, quits the game; returning true marks the event as
		// consumed.
		appstart.quitGame();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This reads the GameLauncher singleton instead of the gameLauncher field; the same call
		// also handles key-up.
		return GameLauncher.getInstance().dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 return GameLauncher.getInstance().dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
