/*
 * Loads, at construction, the images for the battle waiting and loading screen: three box
 * backgrounds, pictures from the "ui/loading" packer and two number image sets. A flag other than
 * 1 adds the dungeon icon, plus the tower icon and background when WaitBattleView.BATTLE_MODE is
 * 3.
 */
package xyj.game.room;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.uieditor.UEImagePacker;

/**
 * 加载界面资源
 **/
public class WaitBattleRes extends CommonRes {
	public Image imgBox03;
	public Image imgBox02;
	public Image imgBox04;
	public Image imgRoleBg;
	public Image imgRoleSeatBg;
	public Image imgRoleBottom;
	public Image imgRoleLoadingBg;
	public Image imgRoleLoading;
	/** 加载ue **/
	public UEImagePacker ueRes;
	public Image imgLoadingBg;
	public Image imgLoadingIcon;
	public NumberImage imgLoadingNum;
	public NumberImage imgWaitNum;
	public Image imgDupIcon;
	/** 类型 **/
	public byte flag;
	public Image imgTowerInIcon;
	public Sprite spTowerInBg;

	public WaitBattleRes(GLImageLoaderManager loaderManager, byte flag) {
		super(loaderManager);
		this.flag = flag;
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		// The packer must be created before the getImage calls below read from it.
		ueRes = UEImagePacker.create(loaderManager, "ui/loading");
		imgRoleBottom = ueRes.getImage("loading_role_bottom.png");
		imgRoleBg = ueRes.getImage("loading_role_bg.png");
		imgRoleSeatBg = ueRes.getImage("loading_role_bg2.png");
		imgLoadingBg = ueRes.getImage("loading_num_bg.png");
		imgLoadingIcon = ueRes.getImage("loading_icon.png");
		imgLoadingNum = Numbers.createImage(loaderManager, (byte) 6);
		imgWaitNum = Numbers.createImage(loaderManager, (byte) 2);
		// Flag 1 skips every image below, leaving those fields null.
		if (flag != 1) {
			imgDupIcon = ImagesUtil.createImage(loaderManager, "images/battle/fuben_dazhanniumowang.png");
			// Reads the static mode at construction time, so it must be set before this object is
			// built.
			if (WaitBattleView.BATTLE_MODE == 3) {
				imgTowerInIcon = ImagesUtil.createImage(loaderManager, "images/battle/towerin_vs_right.png");
				spTowerInBg = Sprite.create(ImagesUtil.createImage(loaderManager, "images/tower/tower_bg.jpg"));
			}
		}
	}

}
