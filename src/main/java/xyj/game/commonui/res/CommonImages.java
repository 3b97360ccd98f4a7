/*
 * Loads and holds images used by many screens, and exposes them through one instance created by
 * load(). The call order matters: loadCommons() must fill the static imgCommons packer before
 * load(), because the constructor reads from it. The constructor creates several packers through
 * its own loader manager and then pulls named sub-images out of them into fields.
 * getLoadProgress() reports only on that manager, so it does not cover the separate manager used
 * by loadCommons(). recycle() drops the instance and releases its manager, but the static images
 * and imgCommons stay assigned.
 */
package xyj.game.commonui.res;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;

/**
 * 多处界面都要用到的图片
 *
 */
public class CommonImages {
	/**
	 * Null until load() runs and again after recycle(), so getInstance() can return null.
	 */
	private static CommonImages instance;
	
	public static void load() {
		instance = new CommonImages();
	}
	
	public static CommonImages getInstance() {
		return instance;
	}
	
	/**
	 * Owns every loader this instance creates, so getLoadProgress() and recycle() act on them
	 * together.
	 */
	private GLImageLoaderManager loaderManager = new GLImageLoaderManager();

	/* 等级图 */
	public Image[] imgRanksIcon1S = new Image[11];
	public Image[] imgRanksIcon2S = new Image[11];

	/**
	 * 图集
	 */
	public ImagePacker imgGameBtns;
	/** 物品列表按钮 */
	public ImagePacker imgItemBtnImages;

	/** 战场背景底图 */
	public static Image imgBattleBg1;

	/** 女孩默认头像 */
	public static Image imgDefFemaleAvatar;
	/** 男孩默认头像 */
	public static Image imgDefMaleAvatar;
	/** 消息框背景 */
	public static Image imgMessageBox;

	/**
	 * 货币图标
	 */
	public Image imgMoneyIcon_Gold;
	public Image imgMoneyIcon_Silver;
	public Image imgMoneyIcon_Copper;

	/**
	 * 关闭按钮
	 */
	public Image imgBtnClose1;
	public Image imgBtnClose2;

	/**
	 * 橙色按钮
	 */
	public Image imgBtnOrange01_1;
	public Image imgBtnOrange02_2;

	/**
	 * 橙色按钮
	 */
	public Image imgBtnOrangeNormal;
	public Image imgBtnOrangeSelect;
	
	/**
	 * 蓝色按钮
	 */
	public Image imgBtnBlue01_01;
	public Image imgBtnBlue01_02;
	
	/**
	 * 黄色按钮
	 */
	public Image imgBtnYellow04_01;
	public Image imgBtnYellow04_02;
	
	/** 物品品阶 */
	public Image[] imgItemQualityIcons;

	// 物品按钮
	public Image imgItemLockIco;
	public Image imgBtnItem1;
	public Image imgBtnItem3;

	/** 装备“绑”标 图 */
	public Image imgItemBind;
	
	/** 装备“过期”标 图 */
	public Image imgItemExpired;
	
	/** 物品数量背景  */
	public Image imgItemCountBg;

	/** 盒子 */
	public static Image imgBoxe06;

	/** VIP图标包 */
	public ImagePacker imgVipIcons;
	/** VIP等级图标“V” */
	public Image imgVipLevelIcon;
	public Image imgVipLevelIcon2;
	/** vip背景 */
	public Image imgVipIconBg;

	public Image imgRoleNameBg;
	public Image imgRoleCloud;

	/** 关卡对应等级图包 */
	public ImagePacker imgPackerRankIcons;

	/** 关卡宽高 */
	public static int levelNumW = 28;
	public static int levelNumH = 33;

	/**
	 * Shared across instances and created only once, because loadCommons() skips creation when it
	 * is already set.
	 */
	public static ImagePacker imgCommons;

	public ImagePacker imgLevelBgPacker;
	public Image[] imgLevelBgs;
	public Image[] imgLevelNums;

	protected CommonImages() {
		imgGameBtns = ImagesUtil.createImagePacker(loaderManager,
				"images/button/game_btn1");

		imgItemBtnImages = ImagesUtil.createImagePacker(loaderManager,
				"images/item/item_box");

		// imgCommons 须先由 loadCommons() 加载
		imgMoneyIcon_Gold = imgCommons.getImage("game_money_icon_coin.png");
		imgMoneyIcon_Silver = imgCommons.getImage("game_money_icon_bill.png");
		imgMoneyIcon_Copper = imgCommons.getImage("game_money_icon_gold.png");

		imgBtnClose1 = imgGameBtns.getImage("game_btn_close02_01.png");
		imgBtnClose2 = imgGameBtns.getImage("game_btn_close02_02.png");

		imgBtnOrange01_1 = imgGameBtns.getImage("game_btn_orange01_01.png");
		imgBtnOrange02_2 = imgGameBtns.getImage("game_btn_orange01_02.png");

		imgBtnOrangeNormal = imgGameBtns.getImage("game_btn_orange03_01.png");
		imgBtnOrangeSelect = imgGameBtns.getImage("game_btn_orange03_02.png");
		
		imgBtnBlue01_01 = imgGameBtns.getImage("game_btn_blue01_01.png");
		imgBtnBlue01_02 = imgGameBtns.getImage("game_btn_blue01_02.png");
		
		imgBtnYellow04_01 = imgGameBtns.getImage("game_btn_yellow04_01.png");
		imgBtnYellow04_02 = imgGameBtns.getImage("game_btn_yellow04_02.png");

		// 物品品阶
		ImagePacker imgQuality = ImagesUtil.createImagePacker(loaderManager,
				"images/item/item_quality");
		// Five quality levels; i is offset by one, so i = 0 gives "item_quality_01.png" and i = 4
		// gives "item_quality_05.png". The fixed "0" prefix only yields two-digit names up to
		// index 8.
		imgItemQualityIcons = new Image[5];
		for (int i = 0; i < imgItemQualityIcons.length; i++) {
			imgItemQualityIcons[i] = imgQuality.getImage("item_quality_0"
					+ (i + 1) + ".png");
		}

		// 未开放栏位 图标
		imgItemLockIco = imgItemBtnImages.getImage("item_icon_lock.png");

		// 物品按钮
		imgBtnItem1 = imgItemBtnImages.getImage("item_box_empty.png");
		imgBtnItem3 = imgItemBtnImages.getImage("item_box_fill_over.png");

		// 装备“绑”标 图
		imgItemBind = imgItemBtnImages.getImage("item_icon_bind.png");
		
		// 装备“过期”标图
		imgItemExpired = imgItemBtnImages.getImage("item_icon_guoqi.png");
		
		// 物品数量背景
		imgItemCountBg = imgItemBtnImages.getImage("item_num.png");

		imgVipIcons = ImagesUtil.createImagePacker(loaderManager,
				"images/vip/vipicon");
		// vip等级标
		imgVipLevelIcon = imgVipIcons.getImage("vip_num.png");
		imgVipLevelIcon2 = imgVipIcons.getImage("vip_num2.png");
		imgVipIconBg = imgVipIcons.getImage("vip_icon2.png");
		// 人物名字背景
		imgRoleNameBg = imgCommons.getImage("role_name_bg.png");

		imgRoleCloud = imgCommons.getImage("role_cloud.png");

		// 消息框背景图
		imgMessageBox = imgCommons.getImage("game_tip.png");

		imgPackerRankIcons = ImagesUtil.createImagePacker(loaderManager,
				"images/stage/stage_view");

		// The bound is inclusive, so i runs from 0 to 10, which fills all 11 slots; for example, i
		// = 3 loads "stage_icon3_01.png" and "stage_icon3_02.png".
		for (int i = 0; i <= 10; i++) {
			imgRanksIcon1S[i] = imgPackerRankIcons.getImage("stage_icon" + i + "_01.png");
			imgRanksIcon2S[i] = imgPackerRankIcons.getImage("stage_icon" + i + "_02.png");
		}

		imgLevelBgPacker = ImagesUtil.createImagePacker(loaderManager, "images/common/levelbackground");
		imgLevelBgs = new Image[6];
		imgLevelNums = new Image[6];
		// The loop length comes from imgLevelBgs, and both arrays have 6 entries, so
		// levelnumber0.png through levelnumber5.png fill imgLevelNums.
		for(int i = 0; i < imgLevelBgs.length; i ++) {
			imgLevelNums[i] = imgCommons.getImage("levelnumber" + i + ".png");
		}

		// These static fields are reassigned each time a new instance is built, and they outlive
		// recycle().
		imgDefFemaleAvatar = ImagesUtil.createImage(loaderManager,
				"images/face_girl.png");
		imgDefMaleAvatar = ImagesUtil.createImage(loaderManager,
				"images/face_boy.png");
		imgBattleBg1 = ImagesUtil.createImage(loaderManager,
				"images/battle/battle_bg.jpg");
		imgBoxe06 = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
	}

	/**
	 * 获取加载进度
	 * @return
	 */
	public float getLoadProgress() {
		return loaderManager.getLoadProgress();
	}

	public static void loadCommons() {
		if(imgCommons == null) {
			// Uses a fresh loader manager that no instance owns, so these images are not counted
			// in getLoadProgress() and are not released by recycle().
			imgCommons = ImagesUtil.createImagePacker(new GLImageLoaderManager(), "images/commons/commons");
		}
	}
	
	/**
	 * Clears the instance before releasing the loaders; callers holding the old reference still
	 * see the image fields.
	 */
	public void recycle() {
		instance = null;
		loaderManager.recycle();
	}
}
