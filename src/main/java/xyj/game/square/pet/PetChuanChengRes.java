/*
 * Loads three box images and a bar image through Boxes in the constructor, after the CommonRes
 * setup. The file names match those PayRes loads, apart from game_bg_04.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;

public class PetChuanChengRes extends CommonRes{

	public Image imgBox04;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBar;

	public PetChuanChengRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}
}
