/*
 * Shows one photo slot made of a background sprite, an avatar sprite created on demand, and four
 * prompt sprites whose visibility depends on whether the slot is the local player's and whether it
 * holds an image. init sets the starting prompts from isSelf and imgState. download queues the
 * slot's AvatarDownloadBin on the shared AvatarArray, and update polls that bin each frame,
 * installs the finished image through setAvatarImage, and then destroys the bin. setAvatarImage
 * owns the current Image, recycles the previous one and re-derives imgState. clean and setEmpty
 * release the bin, and clean also recycles the image and the loader manager.
 */
package xyj.game.role.friend.photos;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.data.set.SettingData;
import xyj.resource.ImagesUtil;
import xyj.resource.avatar.AvatarArray;
import xyj.resource.avatar.AvatarDownloadBin;

/**
 * 用户头像
 */
public class AvatarLayer extends Layer {
	/** 背景图片 */
	private Image imgBg;
	/** 头像 */
	private Image img;
	/** 照片资源 */
	private ImagePacker imgRes;

	/** 背景Sprite */
	private Sprite bgSp;
	/** 头像 */
	private Sprite avatarSp;

	/**
	 * Prompt sprites all placed at the slot centre; init adds them with z-order 2, and the state
	 * logic below decides which of them shows.
	 */
	private Sprite clickDownloadText;
	private Sprite clickUploadText;
	private Sprite noImageText;
	private Sprite downloadTlText;

	/** 头像下载资源 */
	private AvatarDownloadBin mAvatarDownloadBin;

	/** 1=有头像 2=没有头像 */
	private byte imgState;
	/**
	 * Chooses between the upload prompt (own slot) and the download or no-image prompts (someone
	 * else's slot).
	 */
	private boolean isSelf;

	/**
	 * Backs the packer images loaded in init; clean recycles it.
	 */
	private GLImageLoaderManager loaderManager;

	public static AvatarLayer create(SizeF size,
			AvatarDownloadBin avatarDownloadBin, boolean isSelf, byte imgState) {
		AvatarLayer al = new AvatarLayer();
		al.init(size, avatarDownloadBin, isSelf, imgState);
		return al;
	}

	protected void init(SizeF size, AvatarDownloadBin avatarDownloadBin,
			boolean isSelf, byte imgState) {
		super.init();
		this.setContentSize(size);

		this.isSelf = isSelf;
		this.imgState = imgState;

		loaderManager = new GLImageLoaderManager();

		imgRes = ImagesUtil.createImagePacker(loaderManager,
				"images/friend/friend_photo");

		imgBg = imgRes.getImage("friend_photo_bg.png");
		bgSp = Sprite.create(imgBg);
		bgSp.setPosition(size.width / 2, size.height / 2);
		this.addChild(bgSp);

		/** 配置几个文字 */

		clickDownloadText = Sprite.create(imgRes
				.getImage("friend_text_xiazai.png"));
		clickUploadText = Sprite.create(imgRes
				.getImage("friend_text_shangchuan.png"));
		noImageText = Sprite
				.create(imgRes.getImage("friend_text_wutu.png"));
		downloadTlText = Sprite.create(imgRes
				.getImage("friend_text_xiazaizhong.png"));

		clickDownloadText.setPosition(size.width / 2, size.height / 2);
		clickUploadText.setPosition(size.width / 2, size.height / 2);
		noImageText.setPosition(size.width / 2, size.height / 2);
		downloadTlText.setPosition(size.width / 2, size.height / 2);

		addChild(clickDownloadText, 2);
		addChild(clickUploadText, 2);
		addChild(noImageText, 2);
		addChild(downloadTlText, 2);

		/** 初始化 */
		clickDownloadText.setVisible(false);
		clickUploadText.setVisible(false);
		noImageText.setVisible(false);
		downloadTlText.setVisible(false);

		// Prompt choice from (isSelf, imgState). Another player's slot with an image shows
		// "download", the player's own slot without one shows "upload", and another player's slot
		// without one shows "no image". For example, isSelf=false with imgState=2 leaves only
		// noImageText visible.
		if (!isSelf && imgState == 1) {
			clickDownloadText.setVisible(true);
		} else {
			clickDownloadText.setVisible(false);
		}
		if (isSelf && imgState != 1) {
			clickUploadText.setVisible(true);
		} else {
			clickUploadText.setVisible(false);
		}

		if (!isSelf && imgState != 1) {
			noImageText.setVisible(true);
		} else {
			noImageText.setVisible(false);
		}

		downloadTlText.setVisible(false);

		// May be null; each later use checks for null before touching it.
		this.mAvatarDownloadBin = avatarDownloadBin;
	}

	/**
	 * Recomputes imgState from the held image (1 when present, 2 when null) and refreshes only the
	 * upload and no-image prompts; download and update drive the two download prompts.
	 */
	private void updataImgState() {
		this.imgState = img == null ? (byte) 2 : (byte) 1;

		if (isSelf && imgState == 2) {
			this.clickUploadText.setVisible(true);
		} else {
			this.clickUploadText.setVisible(false);
		}

		if (!isSelf && imgState == 2) {
			this.noImageText.setVisible(true);
		} else {
			this.noImageText.setVisible(false);
		}
	}

	/**
	 * 更改图片
	 * 
	 * @param img
	 */
	public void setAvatarImage(Image img) {
		// The layer owns the previous image, so it is recycled before being replaced; a caller
		// handing over an image it shares must retain it first, as update does.
		if (this.img != null) {
			this.img.recycle();
			this.img = null;
		}
		this.img = img;
		updataImgState();

		// The avatar sprite is created the first time a non-null image arrives and is afterwards
		// only re-pointed or hidden, so it is added as a child at most once.
		if (avatarSp == null) {
			if (img != null) {
				avatarSp = Sprite.create(img);
				avatarSp.setPosition(size.width / 2, size.height / 2);
				this.addChild(avatarSp);
			}
		} else {
			if (img == null) {
				avatarSp.setVisible(false);
			} else {
				avatarSp.setVisible(true);
				avatarSp.initWithImage(img);
			}
		}

	}

	/**
	 * 下载
	 */
	public void download(boolean check) {
		// Queues only when the slot has a remote image (imgState 1), nothing is loaded yet, a bin
		// exists and it is not already downloading. With check=true the picDownload setting must
		// also be on unless the slot is the player's own; check=false skips that setting.
		if (imgState == 1
				&& (!check || SettingData.getInstance().picDownload || isSelf)
				&& this.img == null && mAvatarDownloadBin != null
				&& mAvatarDownloadBin.downloading() == false) {
			AvatarArray.getInstance().put(mAvatarDownloadBin);

			// Shows the downloading prompt; update hides it again once the bin reports it is over.
			downloadTlText.setVisible(true);
			clickDownloadText.setVisible(false);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Polled every frame; when the bin finishes, both download prompts are hidden whether or
		// not an image came back.
		if (mAvatarDownloadBin != null && mAvatarDownloadBin.isDownloadOver()) {
			downloadTlText.setVisible(false);
			clickDownloadText.setVisible(false);

			Image img = mAvatarDownloadBin.getImage();
			if (img != null) {
				// The image is retained before being handed over, because this layer will recycle
				// it later and the bin that produced it is destroyed next.
				this.setAvatarImage(img.retain());
			}

			mAvatarDownloadBin.destroy();
			// A null bin ends the polling and makes download a no-op from then on.
			mAvatarDownloadBin = null;
		}
	}

	@Override
	public void clean() {
		super.clean();
		if (img != null) {
			img.recycle();
			img = null;
		}

		if (mAvatarDownloadBin != null) {
			mAvatarDownloadBin.destroy();
			mAvatarDownloadBin = null;
		}
		loaderManager.recycle();
	}

	/**
	 * Drops any pending bin, then recycles and hides the avatar through setAvatarImage(null),
	 * which also resets imgState to 2 and refreshes the prompts.
	 */
	public void setEmpty() {

		if (mAvatarDownloadBin != null) {
			mAvatarDownloadBin.destroy();
			mAvatarDownloadBin = null;
		}

		this.setAvatarImage(null);
	}

	public Image getImg() {
		return img;
	}

	/**
	 * Assigns the field directly, with no sprite update, no imgState change and no recycling of
	 * the old image.
	 */
	public void setImg(Image img) {
		this.img = img;
	}
}
