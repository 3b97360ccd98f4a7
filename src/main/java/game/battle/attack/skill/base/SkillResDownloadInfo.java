/*
 * Queues the download of one animation file (aniName plus ".ani2") and its packed images, reports
 * when they have all arrived, and binds the images to the animation. The intended order is
 * download(), then polling isDownload() until it is true, then initAnimi(), then getAnimi(), with
 * destroy() releasing everything at the end.
 */
package game.battle.attack.skill.base;

import com.qq.engine.graphics.image.ImagePacker;

import xyj.resource.animi.AnimiInfo;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;

public class SkillResDownloadInfo {

	public String aniName;

	public String[] pngNames;

	public DownloadAnimiInfo da;

	public DownloadPackerImage[] dis;

	private boolean animiInit;

	public void download() {
		// Both names are required; without them nothing is queued, and isDownload() reports true
		// straight away.
		if (aniName != null && pngNames != null) {
			da = new DownloadAnimiInfo((byte) 8, aniName + ".ani2", false);
			DoingManager.getInstance().put(da);

			dis = new DownloadPackerImage[pngNames.length];
			for (int i = 0; i < pngNames.length; i++) {
				dis[i] = new DownloadPackerImage((byte) 8, pngNames[i]);
				DoingManager.getInstance().put(dis[i]);
			}
		}
	}

	public boolean isDownload() {
		// Every image is checked even after one is found unfinished. If nothing was queued, the
		// result is true.
		if (da != null && dis != null) {
			boolean downloaded = da.isDownloaded();
			for (int i = 0; i < dis.length; i++) {
				if (!dis[i].isDownloaded()) {
					downloaded = false;
				}
			}
			return downloaded;
		}
		return true;
	}

	/**
	 * 用下载好的图片初始化动画
	 */
	public void initAnimi() {
		if (da != null) {
			AnimiInfo ai = da.getAnimi();
			if (ai != null) {
				// The images are passed in the same order as pngNames.
				ImagePacker imgs[] = new ImagePacker[dis.length];
				for (int i = 0; i < imgs.length; i++) {
					imgs[i] = dis[i].getImg();
				}
				ai.initImagePackers(imgs);
			}
			animiInit = true;
		}
	}

	public AnimiInfo getAnimi() {
		return da != null ? da.getAnimi() : null;
	}

	public void destroy() {
		if (da != null && da.getAnimi() != null) {
			da.getAnimi().recycle();
		}
		// Image downloads are destroyed here only if initAnimi() has not run. Once it has, only
		// the references are dropped.
		if (dis != null && !animiInit) {
			for (int i = 0; i < dis.length; i++) {
				if (dis[i] != null) {
					dis[i].destroy();
					dis[i] = null;
				}
			}
		}
		da = null;
		dis = null;
	}
}
