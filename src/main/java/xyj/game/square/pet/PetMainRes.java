/*
 * Loads the pet screen's images once, inside the constructor. It builds three box backgrounds and
 * a bar from the shared box images, then the packed UI atlas under ui/pet and the item-box atlas.
 * Finally it takes the skill tip icon and the empty item slot out of those two atlases, so the
 * atlases must exist before those getImage calls run.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class PetMainRes extends CommonRes {

	public UEImagePacker ueRes;
	public Image imgBox01, imgBox02,imgBox03,imgBar;
	public Image imgPetSkillTipIcon;
	public Image imgBtnItem1;
	
	/**
	 * Private because it is needed only to take out the empty slot image, which callers get
	 * through imgBtnItem1.
	 */
	private ImagePacker imgItemBtnImages;
	
	public PetMainRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
	    imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
		ueRes = UEImagePacker.create(loaderManager, "ui/pet");
		imgItemBtnImages = ImagesUtil.createImagePacker(loaderManager,
				"images/item/item_box");
		imgPetSkillTipIcon = ueRes.getImage("pet_btn_point_up.png");
		imgBtnItem1 = imgItemBtnImages.getImage("item_box_empty.png");
	}

}
