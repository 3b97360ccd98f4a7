/*
 * Loads the lottery screen's images on top of the common resources: a box image from
 * game_bg_08.png, which the tip pop-ups use as background, and the UI editor pack under
 * ui/lottery.
 */
package xyj.game.square.mall.lattery;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class LotteryRes extends CommonRes {
	public Image imgBox08;
	public UEImagePacker ueRes;

	public LotteryRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox08 = Boxes.createBoxesImage(loaderManager, "game_bg_08.png"); //$NON-NLS-1$
		ueRes = UEImagePacker.create(loaderManager, "ui/lottery"); //$NON-NLS-1$
	}
}
