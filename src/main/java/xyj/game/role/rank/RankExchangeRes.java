/*
 * Loads the rank exchange tab's images from the ui/stage_exchange UI-editor pack on top of the
 * common resources: the two button states used by each item button and the list row background.
 */
package xyj.game.role.rank;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.window.uieditor.UEImagePacker;

/**
 * 等级排行-兑换资源
 */
public class RankExchangeRes extends CommonRes {

	public UEImagePacker ueRes;
	public Image imgListBtn1;
	public Image imgListBtn2;
	public Image imgListBg;
	
	public RankExchangeRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/stage_exchange");
		imgListBtn1 = ueRes.getImage("stage_btn_item_01.png");
		imgListBtn2 = ueRes.getImage("stage_btn_item_02.png");
		imgListBg = ueRes.getImage("stage_item_bg.png");
	}
}
