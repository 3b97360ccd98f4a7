/*
 * Knockout-screen resources: the common resources plus box images 8, 9 and 10 and the friend-list
 * button images. recycle releases these images and nulls them.
 */
package xyj.game.role.competition;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.ImagesUtil;

public class CompetitionKnockoutRes extends CommonRes {
	public ImagePacker imgFriendBtns;
	public Image imgFriendListNormal;
	public Image imgFriendListSelect;

	public CompetitionKnockoutRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		// Box types 8, 9 and 10 are loaded here because CompetitionKnockoutView.UIWidgetInit
		// creates boxes of exactly these types.
		boxes.loadBoxImage(8);
		boxes.loadBoxImage(9);

		boxes.loadBoxImage(10);
		
		imgFriendBtns = ImagesUtil.createImagePacker(loaderManager, "drawable/friend");
		imgFriendListNormal = imgFriendBtns.getImage("friend_btn_role_up.png");
		imgFriendListSelect = imgFriendBtns.getImage("friend_btn_role_over.png");
	}

	@Override
	public void recycle() {
		// The common resources are released first and then this class's own images. The null
		// checks and resets make a second recycle call do nothing for these fields.
		super.recycle();
		if (imgFriendBtns != null) {
			imgFriendBtns.recycle();
			imgFriendBtns = null;
		}
		if (imgFriendListNormal != null) {
			imgFriendListNormal.recycle();
			imgFriendListNormal = null;
		}

		if (imgFriendListSelect != null) {
			imgFriendListSelect.recycle();
			imgFriendListSelect = null;
		}
	}
}
