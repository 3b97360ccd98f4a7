/*
 * Loads a rocket animation and its tail under a shared count. The first load queues both downloads
 * on DoingManager, and later loads only raise the count. The last matching destroy recycles both
 * animations and clears the fields.
 */
package xyj.game.resource;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;

/** 火箭*/
public class FireRes {
	public static DownloadAnimiInfo da;
	public static DownloadAnimiInfo daTail;
	private static int count = 0;
	public static void load(int imgid) {
		count++;
		// Only the first caller's imgid is used; later calls ignore theirs.
		if (count == 1) {
			if (da == null) {
				da = new DownloadAnimiInfo((byte) 10, imgid+".ani2");
				DoingManager.getInstance().put(da);
			}
			
			if (daTail == null) {
				daTail = new DownloadAnimiInfo((byte) 8, "huotuowei.ani2");
				DoingManager.getInstance().put(daTail);
			}
		}
		
	}
	
	public static void destroy() {
		// Extra destroy calls at count zero are ignored.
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
		// count>0 is checked first, so the fields are non-null whenever they are read.
		return count>0 && da.isDownloaded() && daTail.isDownloaded();
	}
}
