/*
 * Shared state for a downloadable resource: names, storage id, lookup key and progress flags;
 * subclasses fill them in and implement download, which callers invoke repeatedly to move the work
 * forward.
 */
package xyj.resource.download;

import com.qq.engine.net.IDownloadCallback;

public abstract class DownloadBase implements IDownloadCallback {

	protected String downloadName;

	/** 资源部分 */
	protected boolean rmsStore;
	protected byte rmsID;

	/** 下载部分 */
	protected String downloadKey;

	protected boolean downloaded;

	protected boolean downloading;

	protected boolean loadingOver;

	/** 获得下载Key */
	public String getDownloadKey() {
		return downloadKey;
	}

	/** 是否下载完 */
	public boolean isDownloaded() {
		return downloaded;
	}

	/** 是否正在下载 */
	public boolean isDownloading() {
		return downloading;
	}

	public String getDownloadName() {
		return downloadName;
	}

	/** 下载 */
	public abstract void download();
}
