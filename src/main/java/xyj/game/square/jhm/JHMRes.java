/*
 * Loads the activation-code panel's resources through the given loader: the "ui/cdk" editor image
 * package and three box backgrounds. JHMDuiHuanView draws imgBox04, imgBox02 and imgBox03 behind
 * widgets 0, 1 and 2.
 */
package xyj.game.square.jhm;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class JHMRes extends CommonRes {
	/**自定义背景*/
	public Image imgBox02; 
	/**自定义背景*/
	public Image imgBox03;
	/**自定义背景*/
	public Image imgBox04;	
	/**面板图片资源*/
	public UEImagePacker ueRes;	
	public JHMRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/cdk");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
	}
}
