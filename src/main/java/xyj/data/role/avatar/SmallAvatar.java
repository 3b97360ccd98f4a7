/*
 * Draws one role's face at a point. It uses the downloaded image for bin index 10 when present,
 * otherwise a default boy or girl face chosen by gender. Calling draw with download true hands a
 * not-yet-fetched bin to AvatarArray, so the real face can appear on a later draw.
 */
package xyj.data.role.avatar;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import xyj.resource.ImagesUtil;
import xyj.resource.avatar.AvatarArray;
import xyj.resource.avatar.AvatarDownloadBin;

public class SmallAvatar {
	private Image defaultManAvatar;
	private Image defaultWomanAvatar;
	private AvatarDownloadBin avatarBin;
	private byte gender;

	public SmallAvatar(int rId, byte gender) {
		avatarBin = new AvatarDownloadBin(rId, (byte) 10);
		this.gender = gender;
		defaultManAvatar = ImagesUtil.createImage("images/face_boy.png");
		defaultWomanAvatar = ImagesUtil.createImage("images/face_girl.png");
	}

	public AvatarDownloadBin getAvatarBin() {
		return avatarBin;
	}

	public void setAvatarBin(AvatarDownloadBin avatarBin) {
		this.avatarBin = avatarBin;
	}

	public void draw(Graphics g, int cx, int cy, boolean download) {
		if (download && avatarBin.noDownload()) {
			AvatarArray.getInstance().put(avatarBin);
		}
		if (avatarBin.hasAvatar()) {
			avatarBin.draw(g, cx, cy, 96);
		} else {
			// Gender 0 selects the boy image, and any other value selects the girl image.
			g.drawImage(gender == 0 ? defaultManAvatar : defaultWomanAvatar, cx, cy, 96);
		}
	}

	/**
	 * Recycles both default images and nulls them; the bin is destroyed but stays referenced.
	 */
	public void destroy() {
		avatarBin.destroy();
		if (defaultManAvatar != null) {
			defaultManAvatar.recycle();
			defaultManAvatar = null;
		}
		if (defaultWomanAvatar != null) {
			defaultWomanAvatar.recycle();
			defaultWomanAvatar = null;
		}
	}
}
