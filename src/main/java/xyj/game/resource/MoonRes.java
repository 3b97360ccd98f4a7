/*
 * Uses the same counted pattern as FireRes for a moon-ring animation and its tail. Here both
 * downloads are created with a third argument of false. Only the first load queues them, and the
 * last destroy recycles them.
 */
package xyj.game.resource;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;

/** 月环*/
public class MoonRes {
	public static DownloadAnimiInfo da;
	public static DownloadAnimiInfo daTail;
	private static int count = 0;
	public static void load(int imgid) {
		count++;
		// Later loads only raise the count, and their imgid is not used.
		if (count == 1) {
			if (da == null) {
				da = new DownloadAnimiInfo((byte) 10, imgid+".ani2", false);
				DoingManager.getInstance().put(da);
			}
			
			if (daTail == null) {
				daTail = new DownloadAnimiInfo((byte) 8, "antuowei.ani2", false);
				DoingManager.getInstance().put(daTail);
			}
		}
		
	}
	public static void destroy() {
		// Destroy calls beyond the load count do nothing.
		if (count>0) {
			count--;
			if (count == 0) {
				if (da != null) {
					if (da.getAnimi() != null) {
						da.getAnimi().recycle();
					}
					da = null;
				}
				
				if (daTail != null) {
					if (daTail.getAnimi() != null) {
						daTail.getAnimi().recycle();
					}
					daTail = null;
				}
				
			}
		}
	}
	public static boolean isDownloaded() {
		return count>0 && da.isDownloaded() && daTail.isDownloaded();
	}
}
