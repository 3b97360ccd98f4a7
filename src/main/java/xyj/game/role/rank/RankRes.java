/*
 * Loads the rank window's ui/stage_view layout pack and the two boxed backgrounds that RankView
 * draws behind widgets 0 and 2, the first image for 0 and the second for 2.
 */
package xyj.game.role.rank;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/* --------------------
 * 0 rank-box-01
 * 2 rank-box-02
 */
public class RankRes extends CommonRes {
	public UEImagePacker ueRes;
	public Image imgBox01;
	public Image imgBox02;
	
	public RankRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/stage_view");
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
	}

}
