/*
 * Loads the images for the challenge screen through the given loader manager: the UI editor pack
 * "ui/leitai", a full-screen background, several box backgrounds, and the win and fail icons that
 * ChallengeView draws at the start of each record row.
 */
package xyj.game.role.challenge;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class ChallengeRes extends CommonRes {

	public UEImagePacker ueRes;

	public Image imgBg;
	public Image imgBox11;
	public Image imgBox12;
	public Image imgBox05;
	public Image imgBox03;
	public Image imgIcoWin;
	public Image imgIcoFail;

	public ChallengeRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		// Created before the icon lookups below, which read their images from this pack.
		ueRes = UEImagePacker.create(loaderManager, "ui/leitai");

		imgBg = ImagesUtil.createImage(loaderManager,
				"images/leitai/leitai_bg.jpg");
		imgBox11 = Boxes.createBoxesImage(loaderManager, "game_bg_11.png");
		imgBox12 = Boxes.createBoxesImage(loaderManager, "game_bg_12.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgIcoWin = ueRes.getImage("leitai_icon_sheng.png");
		imgIcoFail = ueRes.getImage("leitai_icon_bai.png");
	}

}
