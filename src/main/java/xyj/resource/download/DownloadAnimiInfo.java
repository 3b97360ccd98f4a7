/*
 * Loads an animation: a shared DownloadBin fetches the animation file and, when autoDownloadImage
 * is set, a DownloadPackerImage fetches its images; once both are present, AnimiInfo is built from
 * the local path rmsID/animiName. The constructor makes the first attempt, and later calls to
 * download, doing or getAnimi each try again until downloaded is set.
 */
package xyj.resource.download;

import com.qq.engine.net.ResInfo;

import java.io.File;

import xyj.resource.ResLoader;
import xyj.resource.animi.AnimiInfo;
import xyj.service.IDoing;

public class DownloadAnimiInfo extends DownloadBase implements IDoing {

	protected AnimiInfo animi;
	protected DownloadBin db;
	protected DownloadPackerImage imgDb;
	public final static String EXTENSION_NAME_ANI = ".ani";
	public final static String EXTENSION_NAME_ANI2 = ".ani2";

	protected boolean autoDownloadImage;
	protected String animiName;

	public AnimiInfo getAnimi() {
		if (animi == null) {
			download();
		}
		return animi;
	}

	public DownloadAnimiInfo(byte rmsid, String fileName) {
		this(rmsid, fileName, true);
	}

	public DownloadAnimiInfo(byte rmsid, String fileName,
			boolean autoDownloadImage) {

		this.autoDownloadImage = autoDownloadImage;

		rmsID = rmsid;
		rmsStore = true;
		downloadName = fileName;
		downloadKey = ResLoader.getKey(rmsid, fileName);
		downloaded = false;
		downloading = false;
		db = DownloadBins.createDownloadBin(true, rmsid, fileName);

		// Cuts the name at the first ".ani", so both "walk.ani" and "walk.ani2" give "walk"; a
		// name without it makes substring throw.
		animiName = fileName.substring(0, fileName.indexOf(EXTENSION_NAME_ANI));

		if (autoDownloadImage) {
			imgDb = new DownloadPackerImage(rmsid, animiName);
		}

		download();
	}

	@Override
	public void download() {
		if (!downloaded && db != null) {
			if (autoDownloadImage) {
				imgDb.download();
			}
			db.download();
			if (db.isDownloaded()) {

				if (autoDownloadImage) {
					if (imgDb.isDownloaded()) {
						animi = AnimiInfo.createFromSdcard(rmsID
								+ File.separator + animiName);
						animi.setKey(getDownloadKey());
						db = null;
						imgDb.destroy();
						imgDb = null;
						downloaded = true;
					}
				} else {
					animi = AnimiInfo.createFromSdcard(rmsID + File.separator
							+ animiName, false);
					animi.setKey(getDownloadKey());
					if (db != null) {
						DownloadBins.getInstance().remove(db);
						db = null;
					}
					downloaded = true;
				}
			}
		}
	}

	@Override
	public void doing() {
		if (!downloaded && !downloading) {
			download();
		}
	}

	@Override
	public boolean isDoingOver() {
		return downloaded;
	}

	@Override
	public void downloadCallback(ResInfo resInfo) {

	}

	/**
	 * Releases the built info, the image pack and the shared bin, so the next createDownloadBin
	 * for this key makes a new bin.
	 */
	public void destroy() {
		if (animi != null) {
			animi.recycle();
			animi = null;
		}
		if (imgDb != null) {
			imgDb.destroy();
			imgDb = null;
		}
		if (db != null) {
			DownloadBins.getInstance().remove(db);
			db = null;
		}
	}
}
