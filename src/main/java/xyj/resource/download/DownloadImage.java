/*
 * Obtains an image from storage or the network: the store is first read under the name plus "x";
 * if that is absent, a shared bin downloads the name and saves it under the suffixed name, and
 * later download calls poll the bin, read the stored image and drop the bin. After that, calls
 * poll until the image reports its load done, which isDownloaded also requires. An Image given
 * directly is treated as already downloaded.
 */
package xyj.resource.download;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.net.ResInfo;
import com.qq.engine.utils.Debug;

import xyj.resource.ResLoader;
import xyj.service.IDoing;

public class DownloadImage extends DownloadBase implements IDoing {

	private DownloadBin db;
	private Image img;
	public static final String EXTENDSION_JPG = ".jpg";
	public static final String EXTENDSION_PNG = ".png";
	public static final String PNG_X = "x";

	public DownloadImage(boolean rmsStore, byte rmsID, String imgName,
			Image imgDefault) {
		this.rmsStore = rmsStore;
		this.rmsID = rmsID;
		this.downloadName = imgName;

		downloadKey = ResLoader.getKey(rmsID, imgName);

		downloaded = false;
		downloading = false;

		// A default image is returned by getImg until the stored one replaces it.
		img = imgDefault;

		download();

	}

	public DownloadImage(boolean rmsStore, byte rmsID, String imgName) {
		this(rmsStore, rmsID, imgName, null);
	}

	public DownloadImage(byte rmsID, String imgName) {
		this(true, rmsID, imgName, null);
	}

	public DownloadImage(Image img) {
		this.img = img;
		downloaded = true;
	}

	@Override
	public boolean isDownloaded() {
		return super.isDownloaded() && loadingOver;
	}

	@Override
	public void download() {
		if (downloaded) {
			if (!loadingOver) {
				if (img != null) {
					img.checkLoadDone();
					loadingOver = img.isLoadDone();
				} else {
					loadingOver = true;
				}
			}
		} else {
			if (db == null) {
				if (rmsStore) {// 先找rms
					img = ResLoader.getImage(this.rmsID, this.downloadName
							+ PNG_X);
					if (img != null) {
						downloaded = true;
						return;
					}
				}
				Debug.d("DownloadImage.download:name = ", this.downloadName,
						",rmsid = ", this.rmsID);
				// For rmsID 3 and name "a" this downloads "a" and stores it as "ax", which the
				// store lookup above finds next time.
				db = DownloadBins.createDownloadBin(true, rmsID, downloadName,
						downloadName + PNG_X);
			} else {
				db.download();
				if (db.isDownloaded()) {
					parse();
					// 保存之后,把db删除
					DownloadBins.getInstance().remove(db);
					db = null;

					downloaded = true;
				}
			}
		}
	}

	@Override
	public void downloadCallback(ResInfo resInfo) {

	}

	private void parse() {
		img = ResLoader.getImage(this.rmsID, this.downloadName + PNG_X);
	}

	@Override
	public void doing() {
		download();
	}

	@Override
	public boolean isDoingOver() {
		return isDownloaded();
	}

	public Image getImg() {
		return img;
	}

	public void destroy() {
		// Clearing both flags makes the next download start again from the store lookup.
		this.downloaded = this.downloading = false;
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (db != null) {
			DownloadBins.getInstance().remove(db);
			db = null;
		}
	}

}
