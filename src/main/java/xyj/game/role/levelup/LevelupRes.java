/*
 * Loads the level-up popup's images through the given loader manager: the UI-editor pack under
 * ui/lvup with its list row background, two box frames, and the numeral image set that LevelupView
 * uses to draw the new level.
 */
package xyj.game.role.levelup;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.uieditor.UEImagePacker;

/**
 * 升级窗口资源
 */
public class LevelupRes extends CommonRes {
	public UEImagePacker ueRes;
	public Image imgLevelupBg;

	public Image imgBox02; // 框
	public Image imgBox06; // 框

	public NumberImage imgLevelNum;

	public LevelupRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/lvup");
		imgLevelupBg = ueRes.getImage("lvup_bg.png");

		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");

		imgLevelNum = Numbers.createImage(loaderManager, (byte) 9);
	}
}
