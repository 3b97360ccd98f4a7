/*
 * Loads the vip_welfare UI image pack and three box background images; the privilege popup uses
 * the pack and boxes 02 and 04.
 */
package xyj.game.role.vip;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class VipPrivilegeRes extends CommonRes {
	public UEImagePacker ueImagePacker;
	
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	
	public VipPrivilegeRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		
		ueImagePacker = UEImagePacker.create(loaderManager, "ui/vip_welfare");
		
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
	}
}
