/*
 * A pop-up that shows one prize description as wrapped yellow text over a box background. It is
 * placed beside the tapped wheel slot and closes on any touch. The touch is still passed on.
 */
package xyj.game.square.mall.lattery;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.view.Screen;

import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.PopBox;

public class LotteryTipBox extends PopBox {
	private String desc;
	private float mWidth = 270; // 尺寸
	private float mHeight;
	private float offWidth = 20; // 边缘宽度

	private BoxesLable backGround; // 背景

	private LotteryRes lotteryRes;

	public static LotteryTipBox create(LotteryRes lotteryRes, String desc, PointF position) {
		LotteryTipBox award = new LotteryTipBox();
		award.init(lotteryRes, desc, position);
		return award;
	}

	private void init(LotteryRes lotteryRes, String desc, PointF position) {
		super.init();
		this.lotteryRes = lotteryRes;
		this.desc = desc;
		/* 设置锚点 */
		if (position.x > Screen.GAME_W / 2) {
			setAnchor(40);
			position.x += 30;
		} else {
			setAnchor(48);
			position.x -= 30;
		}
		setPosition(position);
		update();
	}

	public void update() {
		MultiTextLable mlDesc = MultiTextLable.create(desc, 1, (int) mWidth, GFont.create(25, 0xFFFF99));
		mlDesc.setPosition(offWidth, offWidth);
		addChild(mlDesc);
		// The text wraps at the 270 inner width, laid out before the two 20-pixel margins are
		// added, so the box ends up 310 wide.
		mWidth += offWidth * 2;
		mHeight = mlDesc.getHeight() + offWidth * 2;
		setContentSize(mWidth, mHeight);

		/* 设置背景 */
		backGround = BoxesLable.create(lotteryRes.imgBox08, new RectangleF(0, 0, mWidth, mHeight));
		// Z-order -1 draws the background behind the text label.
		addChild(backGround, -1);
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		closeBox();
		return false; // 把事件传递下去
	}
}
