/*
 * Launcher variant that installs an MBZChannel as ChannelServer.channel while it is being
 * constructed, and hides that channel's menu bar after the base exit. create calls init only once
 * construction has finished.
 */
package xyj;

import android.app.Activity;

import xyj.channel.MBZChannel;
import xyj.service.channel.ChannelServer;

public class VNLauncher extends XYJLauncher {

	protected VNLauncher(Activity activity, int screenWidth, int screenHeight) {
		super(activity, screenWidth, screenHeight);
		ChannelServer.channel = new MBZChannel();
	}
	
	public static VNLauncher create(final Activity activity, final int screenWidth, final int screenHeight){
		VNLauncher gameLauncher = new VNLauncher(activity, screenWidth, screenHeight);
		gameLauncher.init();
		return gameLauncher;
	}
	
	@Override
	public void exit() {
		super.exit();
		ChannelServer.channel.hideMenuBar();
	}

}
