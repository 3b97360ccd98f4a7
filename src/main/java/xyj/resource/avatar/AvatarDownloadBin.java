/*
 * Holds one role's avatar image: download asks the role handler for it, parse turns the reply
 * bytes into an image, and the registered callback fires after every reply, failed or not. Entries
 * are reference counted from 1; retain adds a holder, and the destroy that brings the count to 0
 * frees the image and callback. The two flags give three states: not started, pending and
 * finished.
 */
package xyj.resource.avatar;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.avatar.AvatarData;
import xyj.net.handler.HandlerManage;
import xyj.resource.ImagesUtil;
import xyj.resource.loader.BytesLoader;

public class AvatarDownloadBin {

	public static final byte DOWNLOAD_SMALL = 10;
	public int roleId;
	public byte imgIndex;
	private Image img;
	private IEventCallback callback;
	private int refCount;
	private boolean isDownloaded;
	private boolean isDownloading;

	public AvatarDownloadBin(int id, byte imgIndex) {
		this.roleId = id;
		this.imgIndex = imgIndex;
		// Starts at 1 for the creator, so a single destroy with no retain releases everything.
		this.refCount = 1;
	}

	public void init() {
		this.isDownloaded = false;
		this.isDownloading = false;
		download();
	}

	/**
	 * Clears both flags without sending a request; a later download call is needed to ask again.
	 */
	public void resume() {
		this.isDownloaded = false;
		this.isDownloading = false;
	}

	public void download() {
		this.isDownloading = true;
		HandlerManage.getRoleHandler().reqDownLoadAvatar(roleId, imgIndex);
	}

	public int getRid() {
		return this.roleId;
	}

	public int getImgIndex() {
		return this.imgIndex;
	}

	public boolean isDownloadOver() {
		return !this.isDownloading && this.isDownloaded;
	}

	/**
	 * Marks the entry pending without a request, so the next reply parse receives is stored.
	 */
	public void makeCanSetData() {
		this.isDownloading = true;
	}

	public void parse(boolean success, byte[] bytes) {
		if (success) {
			Debug.d("DownloadImage.parse:roleId =" + this.roleId + ",imgIndex="
					+ this.imgIndex + ", success=" + success);
		} else {
			Debug.e("DownloadImage.parse:roleId =" + this.roleId + ",imgIndex="
					+ this.imgIndex, "下载失败");
		}
		// Data is taken only while a download is pending, so a reply after stopDownload or the last
		// destroy is ignored and only marks the entry finished.
		if (success && downloading()) {
			setBytes(bytes);
		} else {
			downloadOver();
		}

		callback();
	}

	/**
	 * Any previous image is recycled first; if decoding throws, the error is logged, img stays
	 * null and the entry is still marked finished, so hasAvatar then returns false.
	 */
	public void setBytes(byte[] bytes) {
		try {
			if (this.img != null) {
				img.recycle();
				img = null;
			}
			img = ImagesUtil.createImage(null, new BytesLoader(bytes,
					AvatarData.getDownloadImageKey(roleId, imgIndex)));
		} catch (Exception e) {
			Debug.initError(e, false);
			Debug.e("DownloadImage.parse:roleId = " + this.roleId
					+ ", imgIndex=" + this.imgIndex + "下载错误");
		}

		downloadOver();
	}

	private void downloadOver() {
		this.isDownloading = false;
		this.isDownloaded = true;
	}

	public boolean hasAvatar() {
		return img != null;
	}

	/**
	 * True only before any request or after resume, with no image held.
	 */
	public boolean noDownload() {
		return !this.isDownloading && !this.isDownloaded && !hasAvatar();
	}

	public boolean downloading() {
		return this.isDownloading;
	}

	private void callback() {
		if (callback != null) {
			callback.eventCallback(new EventResult(0), this);
		}
	}

	public void draw(Graphics g, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	public IEventCallback getCallback() {
		return callback;
	}

	public void setCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public void retain() {
		this.refCount++;
	}

	public void destroy() {
		// The last release clears the pending flag; while other holders remain, a pending reply
		// still sets the image.
		this.refCount--;
		if (refCount == 0) {
			this.isDownloading = false;
			if (img != null) {
				img.recycle();
				img = null;
			}

			callback = null;
		}
	}

	public int getWidth() {
		return img != null ? img.getWidth() : 0;
	}

	public int getHeight() {
		return img != null ? img.getHeight() : 0;
	}

	public Image getImage() {
		return this.img;
	}

	public void stopDownload() {
		this.isDownloading = false;
	}
}
