/*
 * Resources for the 32-player bracket screen. On top of the common resources, it loads the
 * "ui/peerless_champion" packer and takes button, avatar-frame, title and text images from it,
 * plus two box images from Boxes. getButton and getSmallAvatarButton each build a new sprite
 * button from a held normal/selected image pair and pass the flag through.
 */
package xyj.game.role.competition.ko32;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class Competition32KORes extends CommonRes {
	public UEImagePacker ueRes;

	private Image imgNormal;
	private Image imgSelect;
	private Image imgFaceNormal;
	private Image imgFaceSelect;
	/** 标题样式 */
	public Image imgTitlePattern;
	public Image imgTextReadyBegin;
	public Image imgBox11;
	public Image imgBox08;

	public Competition32KORes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/peerless_champion");

		imgNormal = ueRes.getImage("peerless_btn_look_up.png");
		imgSelect = ueRes.getImage("peerless_btn_look_over.png");
		imgFaceNormal = ueRes.getImage("peerless_rolehead_bg.png");
		// The normal and selected avatar frames load the same file, so the small avatar button
		// looks the same when selected.
		imgFaceSelect = ueRes.getImage("peerless_rolehead_bg.png");
		imgTitlePattern = ueRes.getImage("peerless_pattern.png");
		imgTextReadyBegin = ueRes.getImage("peerless_btn_wait_up.png");
		imgBox11 = Boxes.createBoxesImage(loaderManager, "game_bg_11.png");
		imgBox08 = Boxes.createBoxesImage(loaderManager, "game_bg_08.png");
	}

	public Button getButton(int flag) {
		ButtonSprite bs = ButtonSprite.create(imgNormal,
				imgSelect, flag);
		// Both factories set this same anchor value, so look buttons and avatar buttons are
		// positioned the same way relative to their set position.
		bs.setAnchor(96);
		return bs;
	}
	
	public Button getSmallAvatarButton(int flag) {
		ButtonSprite bs = ButtonSprite.create(imgFaceNormal,
				imgFaceSelect, flag);
		bs.setAnchor(96);
		return bs;
	}
}
