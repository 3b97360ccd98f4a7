/*
 * Loads the rank-level tab's resources: the ui/stage_rank layout pack, box set 24, the range label
 * background taken from that pack, and the boxed background RankLevel draws behind widgets 4 and
 * 5.
 */
package xyj.game.role.rank;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/* -----------------
 * 20 战力text
 *
 */
public class RankLevelRes extends CommonRes {
	public UEImagePacker ueRes;
	public Image imgRankLimitBg;
	public Image imgBox03;

	public RankLevelRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/stage_rank");
		boxes.loadBoxImage(24);
		imgRankLimitBg = ueRes.getImage("stage_box_zjfw.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
	}

}
