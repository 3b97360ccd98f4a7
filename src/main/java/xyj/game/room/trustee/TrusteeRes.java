/*
 * Loads the trustee screen's images through the given loader manager: three stretchable box
 * backgrounds from single files, and a packed UI set under ui/huoli from which the clock and title
 * images are taken by name.
 */
package xyj.game.room.trustee;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class TrusteeRes extends CommonRes {
	
	public Image imgBox04;
	public Image imgBox02;
	public Image imgBox05;
	public UEImagePacker ueRes;
	public Image imgColockBg;//时钟的背景
	public Image imgColock;//时钟
	public Image imgTitleTuoguan;//托管标题
	public Image imgTitleHuoli;//活力标题

	public TrusteeRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox04 = Boxes.createBoxesImage(loaderManager,"game_bg_04.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager,"game_bg_02.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager,"game_bg_05.png");
		// The named images below are read from this pack, so it must be created first.
		ueRes = UEImagePacker.create(loaderManager, "ui/huoli");
		
		imgColockBg = ueRes.getImage("battle_icon_cooldown.png");
		imgColock = ueRes.getImage("battle_icon_tiem.png");
		
		imgTitleTuoguan = ueRes.getImage("tuoguan_title2.png");
		imgTitleHuoli = ueRes.getImage("huoli_title2.png");
	}

	@Override
	public void recycle() {
		super.recycle();
	}
	
}
