/*
 * Game-side connection pool that also watches for network timeouts. register() installs a
 * NetSystem as the shared instance, and the constructor adds it to the Scheduler so that update()
 * can be called on it. While the pool reports a timeout, each update() posts the registered
 * INetTimeOut callback through GGamePerform. The timeout flag is cleared only when that callback
 * returns true, so a callback that returns false is posted again on later updates. openDirect
 * drops pending downloads and cached avatars and resets timeOption before it opens the game
 * connection.
 */
package xyj.net;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdate;
import com.qq.engine.action.Scheduler;
import com.qq.engine.graphics.GGamePerform;
import com.qq.engine.net.ConnPool;

import xyj.resource.Strings;
import xyj.resource.avatar.AvatarArray;
import xyj.resource.download.DownloadBins;
import xyj.service.DoingManager;

public class NetSystem extends ConnPool implements IUpdate {

	public static final byte TIMEOUT_NORMAL = 0;
	public static final byte TIMEOUT_LOGIN_AGAIN = 1;
	/**
	 * 超时类型：TIMEOUT_NORMAL 或 TIMEOUT_LOGIN_AGAIN
	 */
	public static byte timeOption;
	protected static INetTimeOut timeOut;

	public static void register() {
		instance = new NetSystem();

	}

	protected NetSystem() {
		Scheduler.getInstance().add(this);
	}

	public static void openDirect(String connectIP, boolean sendHead) {
		// 连接前清理未完成的下载和缓存的外观资源
		DoingManager.getInstance().cleanNotDownloaded();
		DownloadBins.getInstance().clearNotDownloaded();
		AvatarArray.getInstance().cleanAll();

		// Resetting here makes getTimeDesc pick the normal timeout text for this connection,
		// unless timeOption is changed later.
		timeOption = TIMEOUT_NORMAL;
		ConnPool.getGameConn().openDirect(connectIP, sendHead);
	}

	public static void openDirect(String connectIP) {
		openDirect(connectIP, true);
	}

	public static boolean checkOpened(String connectIP) {
		return ConnPool.getGameConn().checkOpened(connectIP);
	}

	public static String getTimeDesc() {
		// An open failure takes priority over both timeout kinds; otherwise TIMEOUT_NORMAL selects
		// net_timeout1, and any other value selects net_timeout2.
		return isOpenConnectFailure() ? Strings.getString(R.string.net_timeout5) : (timeOption == TIMEOUT_NORMAL ? Strings.getString(R.string.net_timeout1) : Strings.getString(R.string.net_timeout2));
	}

	@Override
	public void handTimeOut() {
		// With no callback registered nothing is posted, and the timeout flag stays set.
		if (timeOut != null) {
			// 通过GGamePerform执行超时回调
			GGamePerform.getInstance().perform(new GGamePerform.GPerformTask() {
				@Override
				public void perform() {
					// The static field is read when the task runs, not when it is posted, so the
					// callback registered at that moment is the one used.
					boolean ok = NetSystem.timeOut.timeOut();
					if (ok) {
						NetSystem.setNetTimeout(false);
					}
				}
			});
		}
	}

	public static void registerNetTimeOut(INetTimeOut timeOut) {
		NetSystem.timeOut = timeOut;
	}

	@Override
	public void update(float dt) {
		if (isNetTimeout()) {
			handTimeOut();
		}
	}

}
