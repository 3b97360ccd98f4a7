/*
 * Loads the images for a pet-switch list. It uses the same two box backgrounds, row button images
 * and orange sprite as PetSelectToChuanChengViewRes, from the same ui/pet_qiehuan atlas. In place
 * of the select and cannot-inherit overlays it has one switch overlay. The atlas is created before
 * the getImage calls that read from it.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class PetSwitchRes extends CommonRes{
    public UEImagePacker ueRes;
	public Image img_ptbutton_normal, img_ptbutton_selected;
	public Image imgBox04,imgBox02,imgQiehuan,imgSwitch01;
	public PetSwitchRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);		
		//底图
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		ueRes = UEImagePacker.create(loaderManager,
				"ui/pet_qiehuan");	
		img_ptbutton_normal = ueRes.getImage("pet_cc_btn_xz_01.png");
		img_ptbutton_selected = ueRes.getImage("pet_cc_btn_xz_02.png");
		imgQiehuan = ueRes.getImage("pet_btn_qiehuan_01.png");//切换按钮 
		imgSwitch01 = ueRes.getImage("game_btn_orange01_01.png");
	}
}
