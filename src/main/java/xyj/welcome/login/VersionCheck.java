/*
 * Chooses the activity shown after start-up: the resource loader until isLoadRes is set, then
 * resource cleaning when ResLoader asks for it, otherwise the channel's login view.
 */
package xyj.welcome.login;

import xyj.resource.ResLoader;
import xyj.service.channel.ChannelServer;
import xyj.welcome.login.cleanres.CleanResView;
import xyj.welcome.login.cleanres.ResLoadView;
import xyj.window.Activity;

/**
 * 版本更新检查入口
 */
public class VersionCheck {
	
	public static boolean isLoadRes;
	
	public static boolean updateAPK;
	
	public static boolean isCleanRes;
	
	public static Activity getNextActivity(){
		isCleanRes=ResLoader.isCleanRes;
		// With updateAPK forced false, the null branch is never taken.
		updateAPK=false;
		return 	!updateAPK?
				!isLoadRes?
				ResLoadView.create()
				:isCleanRes?
				CleanResView.createCleanRes():
				ChannelServer.channel.getLoginView()
			:null;
	}
	
}
