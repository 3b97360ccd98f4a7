/*
 * Loads the vip_award UI image pack and a box background for the award popup, and calls
 * getGrayImage on two button images from the pack, keeping no reference to the results.
 */
package xyj.game.role.vip;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class VipAwardRes extends CommonRes {
	public Image libaoIcons[];
	public Image libaoTextIcons[];
	public UEImagePacker ueRes;
	public Image imgBox06;
	public VipAwardRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueRes = UEImagePacker.create(loaderManager, "ui/vip_award");
		imgBox06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
		
		ueRes.getImage("game_btn_yellow04_01.png").getGrayImage();
		ueRes.getImage("game_btn_yellow04_02.png").getGrayImage();
	}

}
