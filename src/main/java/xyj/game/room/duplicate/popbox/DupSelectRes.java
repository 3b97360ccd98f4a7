/*
 * Loads the images for the dungeon selection popup through the given loader manager. These are the
 * UI editor layout, two box backgrounds for the panel and title, and the normal and pressed
 * land-button images cut from one packed sheet.
 */
package xyj.game.room.duplicate.popbox;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class DupSelectRes extends CommonRes{

	public UEImagePacker ueRes;
	
	public Image imgBox02;
	public Image imgBox04;

	/**
	 * Kept only so that imgBtn1 and imgBtn2 can be cut from it.
	 */
	private ImagePacker imgDupSelectBtns;
	public Image imgBtn1;
	public Image imgBtn2;

	
	public DupSelectRes(GLImageLoaderManager loaderManager){
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/createcopy");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgDupSelectBtns = ImagesUtil.createImagePacker(loaderManager, "images/battle/create_copy_btn");
		imgBtn1 = imgDupSelectBtns.getImage("create_copy_btn__01.png");
		imgBtn2 = imgDupSelectBtns.getImage("create_copy_btn__02.png");
	
	}
	
}
