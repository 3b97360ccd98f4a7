/*
 * Counted loading of a thunder attack's resources: the main animation from imgid, two light effect
 * animations, two bomb mark images and a tail animation. The first load queues all six on
 * DoingManager. The last destroy calls destroy on each one and clears it. Both load and destroy
 * log the count through Debug. isDownloaded reports true only while loaded and only when all six
 * have finished.
 */
package xyj.game.resource;

import com.qq.engine.utils.Debug;

import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;

public class ThunderRes {
	public static DownloadAnimiInfo da;
	
	public static DownloadAnimiInfo daLightEffect;
	public static DownloadAnimiInfo daLightBombEffect;
	
	public static DownloadImage diBombHole;
	public static DownloadImage diBombVein;
	
	public static DownloadAnimiInfo daTail;
	private static int count = 0;
	public static void load(int imgid) {
		count++;
		Debug.d("ThunderRes.load...count = ", count);
		// Only the first load creates the downloads, so the imgid of later calls is ignored.
		if (count == 1) {
			da = new DownloadAnimiInfo((byte) 10, imgid+".ani2");
			DoingManager.getInstance().put(da);
			
			daLightEffect = new DownloadAnimiInfo((byte) 8, "lighteffect.ani2");
			daLightBombEffect = new DownloadAnimiInfo((byte) 8, "lightbombeffect.ani2");
			
			DoingManager.getInstance().put(daLightEffect);
			DoingManager.getInstance().put(daLightBombEffect);
			
			diBombHole = new DownloadImage(true, (byte) 15, "5_hole.png");
			diBombVein = new DownloadImage(true, (byte) 15, "5_vein.png");
			DoingManager.getInstance().put(diBombHole);
			DoingManager.getInstance().put(diBombVein);
			
			daTail = new DownloadAnimiInfo((byte) 8, "shandiantuowei.ani2");
			DoingManager.getInstance().put(daTail);
			
			
		}
	}
	/**
	 * Unlike the other resource classes, each download object is destroyed here rather than having
	 * its animation recycled.
	 */
	public static void destroy() {
		if (count>0) {
			count--;
			Debug.d("ThunderRes.destroy...count = ", count);
			if (count == 0) {
				if (da != null) {
					da.destroy();
					da = null;
				}
				
				if (daLightEffect != null) {
					daLightEffect.destroy();
					daLightEffect = null;
				}
				
				if (daLightBombEffect != null) {
					daLightBombEffect.destroy();
					daLightBombEffect = null;
				}
				
				if (diBombHole != null) {
					diBombHole.destroy();
					diBombHole = null;
				}
				
				if (diBombVein != null) {
					diBombVein.destroy();
					diBombVein = null;
				}
				
				if (daTail != null) {
					daTail.destroy();
					daTail = null;
				}
			}
		}
	}
	public static boolean isDownloaded() {
		// count>0 is tested first, so the fields, all set by the first load, are never read while
		// they are null.
		return count>0 && 
			da.isDownloaded() && 
			daLightEffect.isDownloaded() &&
			daLightBombEffect.isDownloaded() && 
			diBombHole.isDownloaded() && 
			diBombVein.isDownloaded() && 
			daTail.isDownloaded();
	}
}
