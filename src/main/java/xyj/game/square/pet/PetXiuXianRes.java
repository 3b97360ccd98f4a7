/*
 * Loads the assets for PetXiuXianView in its constructor: the UI editor layout packed under
 * ui/pet_xiuxian, plus four box images made by Boxes.createBoxesImage. The view builds it in init
 * after super.init() and before UIEditor.create, which reads ueRes.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class PetXiuXianRes extends CommonRes
{

	public UEImagePacker ueRes;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBar;

	public PetXiuXianRes(GLImageLoaderManager loaderManager)
	{
		super(loaderManager);
		this.ueRes = UEImagePacker.create(loaderManager, "ui/pet_xiuxian");

		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");

		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");

	}
}
