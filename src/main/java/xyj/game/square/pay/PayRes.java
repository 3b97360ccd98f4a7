/*
 * Loads the images the recharge panel draws: the "ui/pay" atlas, two list-button backgrounds, one
 * icon per amount slot and four box images. All loading happens in the constructor, after the
 * CommonRes setup, and PayView reads the public fields directly.
 */
package xyj.game.square.pay;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class PayRes extends CommonRes{
	
	/**
	 * PayView.createGrid reads payIcons by the same index as its amount table, so this list must
	 * be at least as long as the longest table, which has nine entries.
	 */
	private final static String []iconNames = {
		 "icon_10.png",
		 "icon_30.png",
		 "icon_100.png",
		 "icon_300.png",
		 "icon_500.png",
		 "icon_1000.png",
		 "icon_2000.png",
		 "icon_2000.png",
		 "icon_2000.png",
		 "icon_2000.png",
		 "icon_2000.png",

	};
	
	public UEImagePacker ueRes;
	
	public Image imgListBg01;
	public Image imgListBg02;
	
	public Image []payIcons;	

	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBar;

	public PayRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueRes = UEImagePacker.create(loaderManager, "ui/pay");
		imgListBg01 = ueRes.getImage("pay_btn_chose_01.png");
		imgListBg02 = ueRes.getImage("pay_btn_chose_02.png");
		
		payIcons = new Image[iconNames.length];
		for (int i=0; i<iconNames.length; ++i){
			payIcons[i] = ueRes.getImage(iconNames[i]);
		}
		
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}
}
