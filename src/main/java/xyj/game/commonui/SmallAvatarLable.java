/*
 * Shows a 73x73 avatar whose image is fetched through an AvatarDownloadBin handed to AvatarArray.
 * update polls the bin. When the download is done, it adds a sprite at the centre with the
 * downloaded image, or with a default image chosen by gender when the image is null. initAvatar
 * destroys any earlier bin and its sprite before taking a new one, and clean destroys the current
 * bin.
 */
package xyj.game.commonui;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.game.commonui.res.CommonImages;
import xyj.resource.avatar.AvatarArray;
import xyj.resource.avatar.AvatarDownloadBin;

public class SmallAvatarLable extends Node {

	protected AvatarDownloadBin downloadBin;
	protected byte gender;
	protected boolean over;

	/**
	 * 没有帧动画的头像
	 */
	public static SmallAvatarLable create(byte gender, int headId) {
		SmallAvatarLable avatarLable = new SmallAvatarLable();
		avatarLable.init(gender, headId);
		return avatarLable;
	}

	protected void init(byte gender, int headId) {
		super.init();
		setAnchor(96);
		setContentSize(73, 73);
		initAvatar(gender, headId);
	}

	/**
	 * 默认尺寸 73 X 73
	 * 
	 * @param headId
	 */
	public void initAvatar(byte gender, int headId) {
		initAvatar(gender, new AvatarDownloadBin(headId, (byte) 10));
	}

	public void initAvatar(byte gender, AvatarDownloadBin download) {
		this.gender = gender;
		// Any earlier download is destroyed before it is replaced, so only one bin is held at a
		// time, and the sprite that showed its image goes with it.
		if (downloadBin != null) {
			removeAll();
			downloadBin.destroy();
			downloadBin = null;
		}
		downloadBin = download;
		download();
	}


	protected void download() {
		// over is reset so update adds the image for this new bin.
		over = false;
		if (downloadBin != null) {
			AvatarArray.getInstance().put(downloadBin);
		}
	}

	@Override
	public void update(float time) {
		super.update(time);
		// over makes sure the sprite is added only once per download, even though isDownloadOver
		// stays true.
		if (!over && downloadBin != null && downloadBin.isDownloadOver()) {
			over = true;
			setImage(downloadBin.getImage());
		}
	}

	protected void setImage(Image img) {
		if (img == null) {
			// 下载失败时按性别使用默认头像
			if (gender == 0) {
				img = CommonImages.imgDefMaleAvatar;
			} else {
				img = CommonImages.imgDefFemaleAvatar;
			}
		}
		Sprite sp = Sprite.create(img);
		// At the default 73x73 size the sprite is centred at (36.5, 36.5).
		sp.setPosition(size.width / 2, size.height / 2);
		addChild(sp);
	}

	@Override
	public void clean() {
		super.clean();
		if (downloadBin != null) {
			downloadBin.destroy();
			downloadBin = null;
		}
	}

}
