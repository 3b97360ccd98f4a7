/*
 * Loads the settings popup's resources through the given loader manager: the UI-editor image pack
 * under "ui/set", and three box images and one bar image that SettingView stretches over widget
 * rectangles.
 */
package xyj.game.square.set;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class SettingRes extends CommonRes {

	public UEImagePacker ueRes;
	
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBar;
	public SettingRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/set");
		
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}

}
