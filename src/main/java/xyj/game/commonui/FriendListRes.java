/*
 * Resource bundle for the friend list: adds the invite image packer, two role-button images and
 * three box backgrounds on top of the shared CommonRes, all queued on the same loader manager.
 */
package xyj.game.commonui;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class FriendListRes extends CommonRes {

	public UEImagePacker ueImage;
	
	public Image imgBtn1, imgBtn2;
	public Image imgBox02,imgBox03,imgBox04;
	public FriendListRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		// The button images are looked up in this packer by file name. The box backgrounds come
		// from Boxes on the shared manager, so CommonRes.getLoadProgress covers all of them.
		ueImage = UEImagePacker.create(loaderManager, "ui/invite");
		
		imgBtn1 = ueImage.getImage("friend_btn_role_up.png");
		imgBtn2 = ueImage.getImage("friend_btn_role_over.png");
		
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
	}
	
}
