/*
 * Game launcher that registers network handlers and reads config when constructed, and starts
 * analytics in init. launchScene prepares images, OS services, resources, settings and accounts,
 * fixes the frame rate, then shows the welcome controller's scene. It also supplies
 * GameReloadScene as the reload scene. Pause and resume are forwarded to analytics, sound and the
 * optional channel, and UI-thread work goes through AndroidAppStart.
 */
package xyj;

import android.app.Activity;
import android.service.picPick.AndroidAppStart;

import com.qq.engine.GameDriver;
import com.qq.engine.GameLauncher;
import com.qq.engine.scene.Scene;
import com.qq.engine.utils.Debug;

import xyj.config.XConfig;
import xyj.data.set.SettingData;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.ImagesUtil;
import xyj.resource.ResLoader;
import xyj.service.SoundManager;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.ChannelServer;
import xyj.talkingdata.TalkingDataServer;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.AccountManage;
import xyj.window.Controller;

public class XYJLauncher extends GameLauncher {

	protected XYJLauncher(Activity activity,int screenWidth, int screenHeight) {
		super(activity, screenWidth, screenHeight);
		
		// Handlers and net registration run before the config reads, all at construction, ahead of
		// init and launchScene.
		HandlerManage.registerHandler();
		NetSystem.register();
		XConfig.readConfigSetting();
		XConfig.readIPSetting();
		
	}
	
	/**
	 * 初始化TalkingData统计
	 */
	@Override
	public void init() {
		// This constructs the instance but does not keep it; init is then called on whatever
		// getInstance returns.
		new TalkingDataServer();
		TalkingDataServerBase.getInstance().init();
	}
	

	/**
	 * 加载Scene
	 */
	@Override
	public void launchScene() {
		// These setup steps run in order, ahead of runController, so the welcome scene sees them
		// done.
		ImagesUtil.initDensity();
		AndroidAppStart.getInstance().registerOSService();
		ResLoader.init();
		
		SettingData.getInstance().readSetting();
		AccountManage.getInstance().init(Region.CURRENT_REGION);
		GameDriver.getInstance().setDrawFps(false);
		// Frame drawing is off, and the game logic is capped at 20 frames per second.
		GameDriver.getInstance().setGameFps(20);
		runController(WelcomeController.getInstance());
		Debug.i("launchScene");
	}

	@Override
	public void quitGame() {
		// Quitting is posted to the UI thread, so callers on the game thread do not block.
		GameDriver.runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				AndroidAppStart.getInstance().quitGame();
			}
		});
	}
	
	public void runController(Controller controller) {
		// A controller is entered by replacing the current scene with the one it returns.
		GameDriver.getInstance().replaceScene(controller.scene());
	}

	@Override
	public Scene createReloadScene() {
		return GameReloadScene.create_2();
	}

	@Override
	public void onPause() {
		super.onPause();
		TalkingDataServerBase.getInstance().onPause();
		SoundManager.getInstance().pause();
		// ChannelServer.channel stays null unless a subclass such as VNLauncher sets it, hence the
		// check.
		if(ChannelServer.channel != null)ChannelServer.channel.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		TalkingDataServerBase.getInstance().onResume();
		SoundManager.getInstance().resume();
		if(ChannelServer.channel != null)ChannelServer.channel.onResume();
	}
	
	@Override
	public void runOnUIThread(Runnable run) {
		// UI-thread work is delegated to the AndroidAppStart singleton rather than to the
		// launcher's activity.
		AndroidAppStart.getInstance().runOnUIThread(run);
	}
}
