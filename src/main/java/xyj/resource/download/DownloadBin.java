/*
 * Fetches one file into local storage: download first checks the store for storeName and, if it is
 * absent, sends one request through the login handler, after which downloadCallback writes the
 * reply and marks the bin downloaded. The constructor makes the first attempt, and doing repeats
 * it until isDoingOver is true; getFileData then reads the stored copy from rmsID/storeName.
 */
package xyj.resource.download;

import com.qq.engine.net.ResInfo;
import com.qq.engine.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import xyj.net.handler.HandlerManage;
import xyj.resource.ResData;
import xyj.resource.ResLoader;
import xyj.service.IDoing;

public class DownloadBin extends DownloadBase implements IDoing {

	/** 保存名 */

	private String storeName;

	/** 下载bin */
	DownloadBin(boolean rmsStore, byte rmsID, String downloadName, String storeName) {
		this.rmsStore = rmsStore;
		this.rmsID = rmsID;

		this.downloadName = downloadName;
		this.storeName = storeName;

		downloadKey = ResLoader.getKey(rmsID, downloadName);
		downloaded = false;
		downloading = false;

		download();

	}

	@Override
	public void download() {
		// Both flags keep a second request from being sent while one is pending or after
		// completion.
		if (!downloaded && !downloading) {

			if (findFromLocal()) {
				return;
			}

			HandlerManage.getLoginHandler().reqDownloadFile(this, rmsID, downloadName);
			Debug.d("DownloadBin begin  download: name = ", downloadName);
			downloading = true;
		}
	}

	/** 从本地rms找 */
	private boolean findFromLocal() {
		// Consulted only when rmsStore is set; a hit completes the bin without any request.
		if (!downloaded && rmsStore) {
			boolean exist = ResLoader.checkExist(rmsID, storeName);
			if (exist) {
				downloaded = true;
				downloading = false;
				return true;
			}
		}
		return false;
	}

	@Override
	public void downloadCallback(ResInfo resInfo) {
		byte[] bytes = resInfo.getFileContent()[0];

		ResData rmsData = new ResData(this.rmsID);
		rmsData.setKey(this.downloadName);
		rmsData.setSaveName(this.storeName);

		if (bytes != null) {
			// 保存名与原名不同时,数据前加一个标识字节
			if (!this.downloadName.equals(this.storeName)) {
				// For example, 100 downloaded bytes are stored as 101, with the value 2 first.
				ByteArrayOutputStream bas = new ByteArrayOutputStream(
						bytes.length + 1);
				bas.write(2);
				try {
					bas.write(bytes);
					bas.flush();
					rmsData.setData(bas.toByteArray());
					bas.close();
				} catch (IOException e) {
					e.printStackTrace();
					Debug.initError(e, false);
				}
			} else {
				rmsData.setData(bytes);
			}

			if (bytes.length == 0) {
				Debug.e("DownloadBin.downloadCallback: length = 0 downloadName = ",
						downloadName, "  rmsID=" + this.rmsID);
			} else {
				Debug.d("DownloadBin.downloadCallback: length = + "
						+ bytes.length + " + downloadName = ", downloadName,
						"  rmsID=" + this.rmsID);
			}

			// Null or empty content is not stored, yet the bin is still marked downloaded below.
			if (rmsStore && bytes.length > 0) {
				ResLoader.add(rmsID, rmsData);
			}
		}
		this.downloading = false;
		this.downloaded = true;
	}

	public InputStream getFileData() {
		StringBuilder sb = new StringBuilder();
		sb.append(rmsID).append(File.separator).append(storeName);
		return ResLoader.getResourceAsStream(sb.toString(), (byte) 1);
	}

	@Override
	public void doing() {
		download();
	}

	@Override
	public boolean isDoingOver() {
		return isDownloaded();
	}
}
