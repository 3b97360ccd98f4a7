/*
 * Loads the tower screen's art: frame boxes, the packed UI sheet, the background, the lianhun
 * animation info and the water-surface image. It also fills static icon tables for six beasts and
 * three level tiers, which other code reads by index through the class name rather than through an
 * instance.
 */
package xyj.game.square.ttower;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class TTowerRes extends CommonRes {
	public Image imgBox02;
	public Image imgBox03;
	public Image imgBox04;
	public Image imgBox13;
	/**
	 * Every icon below is cut from this packed sheet, so it must be created before the arrays are
	 * filled.
	 */
	public UEImagePacker ueRes;
	public Image bg;
	public AnimiInfo animiinfoLianhun;
	public Image imgShuibo;
	/**
	 * These static arrays are shared by all instances and replaced each time a TTowerRes is built;
	 * slots 0 to 5 follow the order assigned in the constructor.
	 */
	public static Image[] shenshouIconBigs;
	public static Image[] shenshouIconSmalls;
	public static Image[] shenshouIconTexts;
	public static Image[] shenshouLevelIcons;

	public TTowerRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
		imgBox13 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
		ueRes = UEImagePacker.create(loaderManager, "ui/tower2");
		bg = ImagesUtil.createImage(loaderManager, "images/tower/tower_bg.jpg");
		// Only the animation descriptor is loaded here; the sprites that play it are created by
		// the view.
		animiinfoLianhun = AnimiInfo
				.create("animi/citysquare/tx_ui_lianhun");
		imgShuibo = ueRes.getImage("tower_shuipo.png");
		 
		shenshouIconBigs = new Image[6]; // 神兽大图标
		shenshouIconBigs[0] = ueRes.getImage("tower_icon_qinglong1.png");
		shenshouIconBigs[1] = ueRes.getImage("tower_icon_baihu1.png");
		shenshouIconBigs[2] = ueRes.getImage("tower_icon_zhuque1.png");
		shenshouIconBigs[3] = ueRes.getImage("tower_icon_xuanwu1.png");
		shenshouIconBigs[4] = ueRes.getImage("tower_icon_qinglong1.png");
		shenshouIconBigs[5] = ueRes.getImage("tower_icon_qilin1.png");
		shenshouIconSmalls = new Image[6]; // 神兽小图标
		shenshouIconSmalls[0] = ueRes.getImage("tower_icon_qinglong.png");
		shenshouIconSmalls[1] = ueRes.getImage("tower_icon_baihu.png");
		shenshouIconSmalls[2] = ueRes.getImage("tower_icon_zhuque.png");
		shenshouIconSmalls[3] = ueRes.getImage("tower_icon_xuanwu.png");
		shenshouIconSmalls[4] = ueRes.getImage("tower_icon_qinglong.png");
		shenshouIconSmalls[5] = ueRes.getImage("tower_icon_qilin.png");
		shenshouIconTexts = new Image[6];// 神兽文字
		shenshouIconTexts[0] = ueRes.getImage("tower_text_qinglong.png");
		shenshouIconTexts[1] = ueRes.getImage("tower_text_baihu.png");
		shenshouIconTexts[2] = ueRes.getImage("tower_text_zhuque.png");
		shenshouIconTexts[3] = ueRes.getImage("tower_text_xuanwu.png");
		shenshouIconTexts[4] = ueRes.getImage("tower_text_qinglong.png");
		shenshouIconTexts[5] = ueRes.getImage("tower_text_qilin.png");
		// Three tiers; callers index with level - 1, so levels 1 to 3 map to slots 0 to 2.
		shenshouLevelIcons = new Image[3]; // 神兽等级
		shenshouLevelIcons[0] = ueRes.getImage("tower_icon_pinzhi1.png");
		shenshouLevelIcons[1] = ueRes.getImage("tower_icon_pinzhi2.png");
		shenshouLevelIcons[2] = ueRes.getImage("tower_icon_pinzhi3.png");
	}

	@Override
	public void recycle() {
		super.recycle();
		// After recycle, any read of these arrays before the next TTowerRes is constructed finds
		// null.
		shenshouIconBigs = null;
		shenshouIconSmalls = null;
		shenshouIconTexts = null;
		shenshouLevelIcons = null;
	}

}
