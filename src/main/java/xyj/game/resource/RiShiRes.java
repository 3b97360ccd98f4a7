/*
 * Counted loading of a packed image and an animation, both named from imgid. The first load queues
 * them, the last destroy recycles the animation, and isDownloaded checks both.
 */
package xyj.game.resource;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;

/** 日释资源*/
public class RiShiRes {
	public static DownloadAnimiInfo da;
	public static DownloadPackerImage di;
	private static int count = 0;
	public static void load(int imgid) {
		count++;
		if (count == 1) {
			// The packer download is created on each first load, whether or not one already
			// exists.
			di = new DownloadPackerImage((byte) 7, imgid+"");
			DoingManager.getInstance().put(di);
			
			if (da == null) {
				da = new DownloadAnimiInfo((byte) 10, imgid+".ani2");
				DoingManager.getInstance().put(da);
			}
		}
		
	}
	public static void destroy() {
		if (count>0) {
			count--;
			if (count == 0) {
				if (da != null) {
					if (da.getAnimi() != null) {
						da.getAnimi().recycle();
					}
					da = null;
					// The packer image is only dropped here, inside the branch for the animation;
					// it is not recycled.
					di = null;
				}
			}
		}
	}
	public static boolean isDownloaded() {
		return count>0 && di.isDownloaded()&& da.isDownloaded();
	}
}
