/*
 * Shows one VIP level digit cut from a strip image of 13 equal cells, in one of two styles. Style
 * 1 uses the plain strip. Style 2 uses a second strip, puts a background sprite behind it and
 * moves the digit 5 px down. The cell for a level starts at x = cell width × level, both in init
 * and in initWidthLevel.
 */
package xyj.game.commonui;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.game.commonui.res.CommonImages;

public class VipLevel extends Layer {
	public final static byte TYPE_VIP_1 = 1;
	public final static byte TYPE_VIP_2 = 2;

	private CommonImages mCommonImages;
	private Image imgVipNum;
	private Sprite levelSp;
	private Sprite levelBgSp;
	private int width;
	private int height;

	/**
	 * vip等级显示
	 * 
	 * @param level
	 */
	public static VipLevel create(int level) {
		return create(level, (byte) 1);
	}

	/**
	 * vip等级显示
	 * 
	 * @param level
	 */
	public static VipLevel create(int level, byte type) {
		VipLevel vipLevel = new VipLevel();
		vipLevel.init(level, type);
		return vipLevel;
	}

	protected void init(int level, byte type) {
		super.init();
		mCommonImages = CommonImages.getInstance();

		// type must be 1 or 2. Any other value leaves imgVipNum null, and getWidth below then
		// fails.
		if (type == TYPE_VIP_1) {
			imgVipNum = mCommonImages.imgVipLevelIcon;
		} else if (type == TYPE_VIP_2) {
			imgVipNum = mCommonImages.imgVipLevelIcon2;
			levelBgSp = Sprite.create(mCommonImages.imgVipIconBg);
			addChild(levelBgSp, -1);
		}

		// 图片横向分为13格,每格一个等级
		width = imgVipNum.getWidth() / 13;
		height = imgVipNum.getHeight();
		levelSp = Sprite.create(imgVipNum, new RectangleF(width * level, 0,
				width, height));

		addChild(levelSp);

		if (type == TYPE_VIP_2) {
			levelSp.setPositionY(5);
		}

		initWidthLevel(level);
	}

	/**
	 * Uses the width and height computed in init, so it can only be called after init. It swaps
	 * the cell shown, without building a new sprite.
	 */
	public void initWidthLevel(int level) {
		levelSp.initWithImage(imgVipNum, new RectangleF(width * level, 0, width,
				height));

	}

}
