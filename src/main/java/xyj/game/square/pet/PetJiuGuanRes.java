/*
 * Loads the images and the animation a pet screen draws: a packer from "ui/pet_recruit", four box
 * images, button, list and tip images from the packer, an array of level images, and one
 * animation. The constructor loads everything at once. recycle frees the animation after the base
 * class cleanup.
 */
package xyj.game.square.pet;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class PetJiuGuanRes extends CommonRes{
	public Image img_ptbutton_normal,img_ptbutton_selected;
	public AnimiInfo animiPetSelect;
	public Image imgListBg, imgListBgGray;
	
	public Image[] imgShenWangs;
	public Image img_clickget,img_haveget;
	public UEImagePacker ueRes;
	
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBar;
	
	public String[] petLeveName = new String[]
	{
		"pet_recruit_01.png",
		"pet_recruit_02.png",
		"pet_recruit_03.png",
		"pet_recruit_04.png",
		"pet_recruit_05.png"
	};
	
	public PetJiuGuanRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueRes = UEImagePacker.create(loaderManager, "ui/pet_recruit");
		imgBox01 = Boxes.createBoxesImage(loaderManager,  "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager,  "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager,  "game_bg_03.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
		
		img_ptbutton_normal = ueRes.getImage("pet_recruit_btn_pet_up.png");
		img_ptbutton_selected = ueRes.getImage("pet_recruit_btn_pet_over.png");
		
		imgListBg = ueRes.getImage("pet_recruit_pet_bg.png");
		imgListBgGray = ueRes.getImage("pet_recruit_pet_bg1.png");
		
		img_clickget = ueRes.getImage("pet_recruit_tip.png");
		img_haveget = ueRes.getImage("pet_recruit_already.png");
		
		// Sized from petLeveName, so image n always matches name n and adding a name adds an
		// image.
		imgShenWangs = new Image[petLeveName.length];
		for(int n=0;n<imgShenWangs.length;n++)
		{
			imgShenWangs[n] = ueRes.getImage(petLeveName[n]);
		}
		
		animiPetSelect = AnimiInfo.create("animi/citysquare/tx_ui_qizhishanshuo");
		animiPetSelect.setCleanByAnimiSprite(false);
	}

	@Override
	public void recycle() {
		super.recycle();
		// The null check and reset make a second recycle call skip the animation.
		if(animiPetSelect!=null){
		animiPetSelect.recycle();
		animiPetSelect = null;
		}
	}	
}
