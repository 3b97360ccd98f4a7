/*
 * Puts a draggable floating button over other apps through WindowManager as soon as the service is
 * created, and opens or closes a menu panel beside it on short taps. onCreate calls show(), which
 * measures the screen minus the status bar, restores the last saved position, adds the button
 * window and installs a touch listener that handles taps, dragging and snapping to the nearest
 * edge. The panel is placed only after its first layout, relative to whichever edge the button
 * sits on. windowManager, widgetButtonParams, widgetPanel and isShowPanel are shared by all these
 * steps, so show() must run before onConfigurationChanged or onDestroy use them.
 */
package com.qualara.mobilesdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualara.mobilesdk.MobileSDK;
import com.qualara.mobilesdk.activity.LogOutFromWidgetActivity;
import com.qualara.mobilesdk.activity.ProfileActivity;
import com.qualara.mobilesdk.model.MBZUserSession;
import com.qualara.mobilesdk.utils.LogUtil;
import com.qualara.mobilesdk.utils.PreferenceUtils;
import com.galtato.mbzgamesdk.R;

import java.util.Calendar;

/**
 * Service that shows a floating widget in game.
 * 
 */
public class WidgetService extends Service {

	private WindowManager windowManager;
	private ImageView widgetButton;
	private WindowManager.LayoutParams widgetButtonParams;
	private LinearLayout widgetPanel;
	/**
	 * True while widgetPanel is attached to the window manager; onDestroy uses it to decide
	 * whether the panel still needs removing.
	 */
	private boolean isShowPanel = false;

	/**
	 * Display height minus the status bar height, so y values are bounded by the area below the
	 * status bar.
	 */
	private static int screenHeight = 0;
	private int screenWidth = 0;
	
	private boolean hasMoved = false;
	
	public WidgetService() {

	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}

	/**
	 * show the widget button and when clicking on it will open widget panel.
	 */
	@SuppressWarnings("deprecation")
	public void show() {

		// Looks up the status bar height by its system dimen name; if the resource is missing the
		// height stays 0 and the full display height is used, e.g. display 1920 and bar 63 give
		// screenHeight 1857.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight() - statusBarHeight;

		widgetButton = new ImageView(this);
		widgetButton.setImageResource(R.drawable.widget_icon);

		// An overlay window that is not focusable, so key input keeps going to the app underneath;
		// top-left gravity makes x and y plain offsets from the screen's top-left corner.
		widgetButtonParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
		widgetButtonParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Restores the position saved by onDestroy; on first run both default to 0, the top-left
		// corner.
		widgetButtonParams.x = PreferenceUtils.getInt(this.getApplicationContext(),
				"widget_x", 0);
		widgetButtonParams.y = PreferenceUtils.getInt(this.getApplicationContext(),
				"widget_y", 0);

		windowManager.addView(widgetButton, widgetButtonParams);
		
		
		// Taps are detected in the touch listener below, which consumes down, up and move events.
		widgetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


			}
		});

		// Keeps the drag start state between events; x and y are always read from and written to
		// widgetButtonParams.
		widgetButton.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;
			private long startClickTime;
			// An up event within 200 ms of its down counts as a tap, whether or not the finger
			// moved.
			private static final int MAX_CLICK_DURATION = 200;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.logInfo("ACTION_DOWN");
					// Records where the button and the finger started so each move can be applied
					// as a displacement.
					initialX = widgetButtonParams.x;
					initialY = widgetButtonParams.y;
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					startClickTime = Calendar.getInstance().getTimeInMillis();
					return true;
				case MotionEvent.ACTION_UP:
					LogUtil.logInfo("ACTION_UP");

					// click event
					long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
					// For example, down at 1000 ms and up at 1150 ms gives 150, a tap that toggles
					// the panel; up at 1300 ms only snaps.
					if (clickDuration < MAX_CLICK_DURATION) {
						LogUtil.logInfo("ACTION_CLICK");
						LogUtil.logInfo("isShowPanel: " + isShowPanel);
						
						if(isShowPanel){
							hidePanel();
						} else {
							showPanel();
						}
						// Flipped after the show or hide call, so hidePanel runs only when a panel
						// was added.
						isShowPanel = !isShowPanel;
					}
					
					// snap widget to nearest side of screen
					float distanceToTop = widgetButtonParams.y;
					// Ties are resolved in the order top, left, bottom, right. With a 1080x1857
					// screen and a 120x120 button at (900, 800): top 800, left 900, bottom 937,
					// right 180, so the button snaps right to x 960.
					float distanceToLeft = widgetButtonParams.x;
					float distanceToBottom = screenHeight - widgetButtonParams.y - widgetButton.getHeight();
					float distanceToRight = screenWidth - widgetButtonParams.x;

					LogUtil.logError("distanceToTop: " + distanceToTop);
					LogUtil.logError("distanceToLeft: " + distanceToLeft);
					LogUtil.logError("distanceToBottom: " + distanceToBottom);
					LogUtil.logError("distanceToRight: " + distanceToRight);

					float minDistance = distanceToTop;
					if(distanceToLeft < minDistance)
						minDistance = distanceToLeft;
					if(distanceToBottom < minDistance)
						minDistance = distanceToBottom;
					if(distanceToRight < minDistance)
						minDistance = distanceToRight;

					if(minDistance == distanceToTop){
						widgetButtonParams.y = 0;						
					} else if (minDistance == distanceToLeft){
						widgetButtonParams.x = 0;
					} else if (minDistance == distanceToBottom){
						widgetButtonParams.y = screenHeight - widgetButton.getHeight();
						if(widgetButtonParams.y != screenHeight - widgetButton.getHeight()){
							widgetButtonParams.y = screenHeight - widgetButton.getHeight();
						}		
						// Keeps y at 0 when the button is taller than the usable screen height.
						if(widgetButtonParams.y < 0){
							widgetButtonParams.y = 0;
						}
						
					} else if (minDistance == distanceToRight){
						widgetButtonParams.x = screenWidth - widgetButton.getWidth();
						if(widgetButtonParams.x < 0){
							widgetButtonParams.x = 0;
						}
						if(widgetButtonParams.x != screenWidth - widgetButton.getWidth()){
							widgetButtonParams.x = screenWidth - widgetButton.getWidth();
						}
					}

					LogUtil.logDebug("widget x: " + widgetButtonParams.x);
					LogUtil.logDebug("widget y: " + widgetButtonParams.y);

					windowManager.updateViewLayout(widgetButton, widgetButtonParams);
					
					return true;
				case MotionEvent.ACTION_MOVE:
					LogUtil.logInfo("ACTION_MOVE");
					// Dragging closes an open panel, since the panel was placed for the old button
					// position.
					if (isShowPanel) {
						hidePanel();
						isShowPanel = false;
					}

					hasMoved = true;
					// Raw screen coordinates are used because the view itself moves, which would
					// shift view-local coordinates; e.g. start x 100 and finger moving from 300 to
					// 350 gives x 150.
					widgetButtonParams.x = initialX + (int) (event.getRawX() - initialTouchX);
					widgetButtonParams.y = initialY + (int) (event.getRawY() - initialTouchY);

					// check new location
					if (widgetButtonParams.x < 0)
						widgetButtonParams.x = 0;
					// Clamps so the whole button stays on screen.
					if (widgetButtonParams.y < 0)
						widgetButtonParams.y = 0;
					if (widgetButtonParams.x > screenWidth - widgetButton.getWidth())
						widgetButtonParams.x = screenWidth - widgetButton.getWidth();
					if (widgetButtonParams.y > screenHeight - widgetButton.getHeight())
						widgetButtonParams.y = screenHeight - widgetButton.getHeight();

					windowManager.updateViewLayout(widgetButton, widgetButtonParams);
					return true;
				}
				// Any other action, such as cancel, is left unhandled.
				return false;
			}

			// Top and bottom take precedence, so a button in a corner counts as top or bottom,
			// never left or right.
			private boolean isInLeft() {

				if (isInTop() || isInBottom() || widgetButtonParams.x != 0) {
					return false;
				}
				return true;
			}

			private boolean isInTop() {

				if (widgetButtonParams.y == 0) {
					return true;
				}
				return false;
			}

			private boolean isInBottom() {
				// Exact equality matches the value the bottom snap assigns; a button above or
				// below that by any pixel is not bottom.
				if (widgetButtonParams.y == (screenHeight - widgetButton.getHeight())) {
					return true;
				}
				return false;
			}

			private boolean isInRight() {
				
				if(isInTop() || isInBottom() || widgetButtonParams.x != (screenWidth - widgetButton.getWidth())){
					return false;
				}
				return true;
			}

			private void showPanel() {
				
				// A new panel is inflated on every show and discarded by hidePanel, so listeners
				// are attached afresh each time.
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.widget_panel, null);
				widgetPanel = new LinearLayout(getApplicationContext());
				widgetPanel.addView(view);

				LinearLayout homeBtn = (LinearLayout) view.findViewById(R.id.widget_panel_btn_home);
				LinearLayout accountBtn = (LinearLayout) view.findViewById(R.id.widget_panel_btn_account);
				LinearLayout supportBtn = (LinearLayout) view.findViewById(R.id.widget_panel_btn_support);
				LinearLayout logoutBtn = (LinearLayout) view.findViewById(R.id.widget_panel_btn_logout);

				// set OnClick for button
				homeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// open home screen
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MobileSDK.getInstance().getHomeUrl()));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				supportBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// open support screen
						MBZUserSession dataModel = PreferenceUtils.getLoginResponse(getApplicationContext());
						String userid = dataModel.getUserId();
						String token = dataModel.getToken();
						String appid = MobileSDK.getInstance().getAppID();						String urlHelp = "https://support.example/ingame-ticket.html?appid=" + appid + "&data=" + token + "&uid=" + userid;
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlHelp));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				accountBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// open account screen
						Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				logoutBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//logout
						Intent i = new Intent(getApplicationContext(), LogOutFromWidgetActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				});

				final WindowManager.LayoutParams panelParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
				panelParams.gravity = Gravity.TOP | Gravity.LEFT;

				// Provisional placement to the right of the button with a 20 px gap, used until
				// the panel's real size is known.
				panelParams.x = widgetButtonParams.x + widgetButton.getWidth() + 20;
				panelParams.y = widgetButtonParams.y;

				windowManager.addView(widgetPanel, panelParams);
				// The panel's width and height are 0 until it is laid out, so placement waits for
				// the first layout pass; the listener removes itself so it runs once, using the
				// pre-Jelly Bean method name on older devices.
				ViewTreeObserver vto = widgetPanel.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							widgetPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							widgetPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}

						LogUtil.logInfo("set location for panel!");
						LogUtil.logDebug("screen width: " + screenWidth);
						LogUtil.logDebug("screen height: " + screenHeight);
						LogUtil.logDebug("widget button x: " + widgetButtonParams.x);
						LogUtil.logDebug("widget button y: " + widgetButtonParams.y);
						LogUtil.logDebug("widget button width: " + widgetButton.getWidth());
						LogUtil.logDebug("widget button height: " + widgetButton.getHeight());
						LogUtil.logDebug("panel widget: " + widgetPanel.getWidth());
						LogUtil.logDebug("panel height: " + widgetPanel.getHeight());

						// If the button sits on no edge, e.g. a restored position, the provisional
						// placement is kept.
						if (isInTop()) {
							LogUtil.logDebug("widget is in the top!");
							// Centers the panel under the button with a 20 px gap; button x 400
							// width 120 and panel width 600 give panel x 160 and y 140.
							panelParams.x = widgetButtonParams.x
									- (widgetPanel.getWidth() / 2 - widgetButton.getWidth() / 2);
							panelParams.y = widgetButtonParams.y + widgetButton.getHeight() + 20;
						} else if (isInBottom()) {
							LogUtil.logDebug("widget is in the bottom!");							
							panelParams.x = widgetButtonParams.x - (widgetPanel.getWidth()/2 - widgetButton.getWidth()/2);
							// Mirrors the top case, placing the panel above the button with a 20
							// px gap.
							panelParams.y = widgetButtonParams.y - widgetPanel.getHeight() - 20;
						} else if (isInLeft()) {
							LogUtil.logDebug("widget is in the left!");
							// Left and right cases keep y aligned with the button and only change
							// x.
							panelParams.x = widgetButtonParams.x + widgetButton.getWidth() + 20;
						} else if (isInRight()) {
							LogUtil.logDebug("widget is in the right!");							
							panelParams.x = widgetButtonParams.x - widgetPanel.getWidth() - 20;
						}

						// Updated in place: removing and re-adding the view inside its own layout
						// pass leaves that pass without a view.
						windowManager.updateViewLayout(widgetPanel, panelParams);
					}
				});
			}

			private void hidePanel() {

				// Removes the current panel; callers update isShowPanel themselves.
				windowManager.removeView(widgetPanel);
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    // Recomputes screen size after rotation or similar changes; the button keeps its
	    // coordinates until the next drag or snap.
	    super.onConfigurationChanged(newConfig);

		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight() - statusBarHeight;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Shows the button as soon as the service is created, before any start command.
		show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// hide widget button and panel
		if(widgetButton != null)
			windowManager.removeView(widgetButton);
		// The panel is removed only if open; the position is then saved for show() to restore next
		// time.
		if(isShowPanel)
			windowManager.removeView(widgetPanel);
		
		//save widget location
		PreferenceUtils.writeInt(this.getApplicationContext(), "widget_x",
				widgetButtonParams.x);
		PreferenceUtils.writeInt(this.getApplicationContext(), "widget_y",
				widgetButtonParams.y);
	}
}
