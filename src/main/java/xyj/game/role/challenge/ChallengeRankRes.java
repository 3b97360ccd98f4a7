/*
 * Loads the images for the ranking popup through the given loader manager: the UI editor pack
 * "ui/leitai_bang", the row button images and the box backgrounds that ChallengeRankPopbox reads
 * through these public fields.
 */
package xyj.game.role.challenge;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class ChallengeRankRes extends CommonRes {

	public UEImagePacker ueRes;
	public Image imgBtn1;
	public Image imgBtn2;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBar;

	public ChallengeRankRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		// The button images below are read from this pack, so it must be created first.
		this.ueRes = UEImagePacker.create(loaderManager, "ui/leitai_bang");

		imgBtn1 = ueRes.getImage("leitai_btn_xz_01.png");
		imgBtn2 = ueRes.getImage("leitai_btn_xz_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}

}
