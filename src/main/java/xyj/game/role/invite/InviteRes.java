/*
 * Static holder for the invitation layout and box background, loaded through a caller's loader
 * manager; load must run before InviteMsgItem.create reads ueRes and imgBox07.
 */
package xyj.game.role.invite;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class InviteRes {
	public static UEImagePacker ueRes;
	/** 底部信息框背景 */
	public static Image imgBox07;

	public static void load(GLImageLoaderManager loaderManager) {
		ueRes = UEImagePacker.create(loaderManager, "ui/invite_table");

		imgBox07 = Boxes.createBoxesImage(loaderManager, "game_bg_07.png");
	}

}
