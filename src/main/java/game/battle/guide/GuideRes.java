/*
 * Holds the guide's animation descriptors, the two guide button images and fixed screen points for
 * tips. loadRes must run before any field is read; it creates the loader manager and the points,
 * and it creates each AnimiInfo with setCleanByAnimiSprite(false). clean then recycles the loader
 * manager and the descriptors it lists.
 */
package game.battle.guide;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;

import loader.GLImageLoaderManager;

import xyj.data.role.HeroData;
import xyj.resource.animi.AnimiInfo;

public class GuideRes {

	private GLImageLoaderManager loaderManager;

	/** 提示箭头 */
	public AnimiInfo animiTipArrow;

	/** 引导按钮贴图 */
	public Image imgGuideMove, imgGuideAngle;

	/** 地图衣服捡起 */
	public AnimiInfo animiPickEquip;
	/** 衣服 */
	public AnimiInfo animiClothes;
	
	/** 目标达成 */
	public AnimiInfo animiMubiaodacheng;;
	/** 捡起动画 */
	public AnimiInfo animiPickupWeapon;
	/** 攻击提示 */
	public AnimiInfo animiAttackGuide;
	/** 武器 */
	public AnimiInfo animiWuqi;
	/** 前进 */
	public AnimiInfo animiJiantou;
	
	public int mapIndex;

	// 点击点
	public Point pointTipLeft, pointTipRight, pointTipTop;
	public Point pointTipAttck, pointTipPowerBar;

	public void loadRes() {

		loaderManager = new GLImageLoaderManager();

		// Left and right tips sit 160 pixels above the bottom of the game area and the top tip 200
		// above it; with a height of 720, that gives y 560 and y 520.
		pointTipLeft = Point.create(50, Screen.GAME_H - 160);
		pointTipRight = Point.create(235, Screen.GAME_H - 160);
		pointTipTop = Point.create(152, Screen.GAME_H - 200);

		// The attack and power bar tips share the same fixed point.
		pointTipAttck = Point.create(1196, 562);
		pointTipPowerBar = Point.create(1196, 562);

		animiJiantou = AnimiInfo.create("animi/battle/qianjin");
		animiJiantou.setCleanByAnimiSprite(false);
		
		animiTipArrow = AnimiInfo.create("animi/battle/battle_guide_text");
		animiTipArrow.setCleanByAnimiSprite(false);

		animiMubiaodacheng = AnimiInfo
				.create("animi/battle/tx_ui_mubiaodachen");
		animiMubiaodacheng.setCleanByAnimiSprite(false);

		animiWuqi = AnimiInfo.create("animi/battle/xinshou_weapon");
		animiWuqi.setCleanByAnimiSprite(false);

		if (HeroData.getInstance().gender == 0) {
		}
		animiClothes = AnimiInfo
				.create("animi/battle/xinshou_woman_cloth");
		animiClothes.setCleanByAnimiSprite(false);
		animiPickupWeapon = AnimiInfo.create("animi/battle/pickupweapon");
		animiPickupWeapon.setCleanByAnimiSprite(false);

		animiAttackGuide = AnimiInfo.create("animi/battle/tx_map_angongji");
		animiAttackGuide.setCleanByAnimiSprite(false);
		
		animiPickEquip = AnimiInfo.create("animi/battle/tx_map_xinshouyingdao");
		animiPickEquip.setCleanByAnimiSprite(false);

		// Both images come from the battle menu packer, so BattleRes must have loaded it before
		// this runs.
		imgGuideMove = BattleRes.battleMenuPacker.getImage("guide_move.png");
		imgGuideAngle = BattleRes.battleMenuPacker.getImage("guide_angle.png");
	}

	/**
	 * Must come after loadRes, because every field released here is set there.
	 */
	public void clean() {

		animiJiantou.recycle();
		animiTipArrow.recycle();
		animiMubiaodacheng.recycle();
		animiWuqi.recycle();
		animiClothes.recycle();
		animiPickEquip.recycle();

		animiPickupWeapon.recycle();
		loaderManager.recycle();
	}

}
