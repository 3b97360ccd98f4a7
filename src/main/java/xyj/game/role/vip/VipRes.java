/*
 * Loads the vip UI image pack, four pack icons with four matching text images, three box
 * backgrounds and a bar image, all through the given loader manager.
 */
package xyj.game.role.vip;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class VipRes extends CommonRes {
	public UEImagePacker ueImagePacker;
	public Image libaoIcons[];
	public Image libaoTextIcons[];
	
	public Image imgBox01;
	public Image imgBox02;
	public Image imgBox03;
	
	public Image imgBar; 
	
	public VipRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueImagePacker = UEImagePacker.create(loaderManager, "ui/vip");
		
		// Both arrays have four slots filled in the same order, so the same index selects an icon
		// and its text image.
		libaoIcons = new Image[4];
		libaoIcons[0] = ueImagePacker.getImage("vip_icon_sclb.png");
		libaoIcons[1] = ueImagePacker.getImage("vip_icon_czfl.png");
		libaoIcons[2] = ueImagePacker.getImage("vip_icon_mrlb.png");
		libaoIcons[3] = ueImagePacker.getImage("vip_icon_thlb.png");
		
		libaoTextIcons = new Image[4];
		libaoTextIcons[0] = ueImagePacker.getImage("vip_text_sclb.png");
		libaoTextIcons[1] = ueImagePacker.getImage("vip_text_czfl.png");
		libaoTextIcons[2] = ueImagePacker.getImage("vip_text_mrlb.png");
		libaoTextIcons[3] = ueImagePacker.getImage("vip_text_thlb.png");

		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		
		imgBar = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
	}
}
