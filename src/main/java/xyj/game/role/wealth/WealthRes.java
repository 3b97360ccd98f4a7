/*
 * Loads what WealthView draws from: a boxed background image (game_bg_03.png) and the UI-editor
 * pack under ui/wealth, on top of what the CommonRes base loads.
 */
package xyj.game.role.wealth;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/**
 * 招财界面的资源
 * 
 */
public class WealthRes extends CommonRes {

	public UEImagePacker ueRes;

	public Image imgBox03;

	public WealthRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);

		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");

		ueRes = UEImagePacker.create(loaderManager, "ui/wealth");

	}

	@Override
	public void recycle() {
		super.recycle();
	}
}
