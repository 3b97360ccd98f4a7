/*
 * An avatar label for the hero that caches a single download object on HeroData, creates it on
 * first use and retains it for every label that shares it.
 */
package xyj.game.role.show;

import xyj.data.role.HeroData;
import xyj.game.commonui.SmallAvatarLable;
import xyj.resource.avatar.AvatarDownloadBin;

public class SelfSmallAvatarLable extends SmallAvatarLable {

	public static SelfSmallAvatarLable create() {
		SelfSmallAvatarLable ss = new SelfSmallAvatarLable();
		ss.init(HeroData.getInstance().gender, HeroData.getInstance().id);
		return ss;
	}

	@Override
	public void initAvatar(byte gender, int roleId) {
		if (HeroData.getInstance().smallAvatar == null) {
			HeroData.getInstance().smallAvatar = new AvatarDownloadBin(
					HeroData.getInstance().id, (byte) 10);
		}
		HeroData.getInstance().smallAvatar.retain();
		initAvatar(gender, HeroData.getInstance().smallAvatar);
	}
}
