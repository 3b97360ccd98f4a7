/*
 * Loads the images for the inheritance popup. It builds two box backgrounds, and takes the row
 * button's normal and selected images, the select and cannot-inherit overlays and an orange back
 * sprite from the ui/pet_qiehuan atlas. The atlas is created before the getImage calls that read
 * from it.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class PetSelectToChuanChengViewRes extends CommonRes{
    public UEImagePacker ueRes;
	public Image img_ptbutton_normal, img_ptbutton_selected;
	public Image imgBox04,imgBox02,imgXuanze,imgBukechuancheng,imgSwitch01;
	public PetSelectToChuanChengViewRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);		
		//底图
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		// The same atlas that PetSwitchRes loads, so both screens share the row button images.
		ueRes = UEImagePacker.create(loaderManager,
				"ui/pet_qiehuan");	
		img_ptbutton_normal = ueRes.getImage("pet_cc_btn_xz_01.png");
		img_ptbutton_selected = ueRes.getImage("pet_cc_btn_xz_02.png");
		imgXuanze = ueRes.getImage("pet_btn_xuanz_01.png");//选择按钮 
		imgBukechuancheng = ueRes.getImage("pet_btn_buke.png");//不能传承的红色按纽
		imgSwitch01 = ueRes.getImage("game_btn_orange01_01.png");
	}
}
