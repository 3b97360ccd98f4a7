/*
 * Loads the leaderboard screen's graphics when constructed: a UI-editor layout pack for the rank
 * screen, two list-row frames and three box backgrounds built through the loader manager. The
 * fields are public and are read directly by the view that owns this object.
 */
package xyj.game.role.leaderboard;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class LeaderboardRes extends CommonRes {

	/**
	 * Normal and pressed images of each list row button; their size also sets the row size.
	 */
	public Image imgListBtn1;
	public Image imgListBtn2;
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;

	public UEImagePacker ueRes;

	public LeaderboardRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/rank");
		imgListBtn1 = ImagesUtil.createImage("images/rank/rank_btn_kuang_01.png");
		imgListBtn2 = ImagesUtil.createImage("images/rank/rank_btn_kuang_02.png");
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
	}

}
