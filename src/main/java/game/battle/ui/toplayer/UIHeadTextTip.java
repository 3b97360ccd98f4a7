/*
 * Floats a message on a translucent mask. The mask slides up 30 px over 0.5 s, holds for 1 s, then
 * rises another 40 px while fading to alpha 80 over 0.5 s, and the tip is over at about 2 s. Until
 * the doNext callback fires at about 1.5 s, the tip blocks the overlays queued after it. A null or
 * empty message makes it over at once and creates no nodes.
 */
package game.battle.ui.toplayer;

import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeTo;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.ui.ViewControll;

import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.lable.MaskLable;

public class UIHeadTextTip implements ITopUI {

	private boolean over;
	private StylesLable mStylesLable;
	private MaskLable mBg;
	/**
	 * Keeps mBg attached to ViewControll only once, on the first doing call.
	 */
	private boolean isInit;
	private boolean canDoNext=false;

	public UIHeadTextTip(String msg) {
		if (msg == null || msg.length() == 0) {
			over = true;
			return;
		}
		mStylesLable = StylesLable
				.create(msg, GFont.create(27, 0xffff99), Screen.GAME_W, 40);
		float sx = Screen.HALF_SW;
		mStylesLable.setPosition(10, 7);
		// The background is the label size plus 20 px in width and 14 px in height, which matches
		// the label's (10, 7) offset inside it.
		mBg = MaskLable.create(sx - 10, Screen.HALF_SH / 2 + 60,
				mStylesLable.getWidth() + 20, mStylesLable.getHeight() + 14, 127, 0);
		mBg.addChild(mStylesLable);
		mBg.setAnchor(68);

		// The callbacks are named by the strings doNext and actionOver, so renaming those methods
		// breaks this sequence.
		mBg.runAction(ActionSequence.create(EaseOut.create(
				MoveBy.create_2(0.5f, PointF.create(0, -30)), 2), DelayAction
				.create_2(1.0f), CallbackAction.create(this, "doNext"),

				ActionSynchronous.create(EaseOut.create(
						MoveBy.create_2(0.5f, PointF.create(0, -40)), 2),
						FadeTo.create(0.5f, 80)), CallbackAction.create(this,
						"actionOver")));
		isInit = false;
	}

	@Override
	public boolean isOver() {
		return over;
	}

	public void actionOver() {
		Debug.i(this, " actionOver");
		over = true;
	}

	@Override
	public void doing() {
		// The over check keeps an empty-message tip from touching mBg, which is null in that case.
		if (!isInit && !over) {
			isInit = true;
			ViewControll.getInstance().addChild(mBg);
		}
	}

	@Override
	public void onDraw(Graphics g) {
		if (!over) {
			mBg.visit(g);
		}
	}

	@Override
	public void clean() {
		// 空消息时没有创建背景
		if (mBg != null) {
			mBg.removeSelf();
		}

	}

	@Override
	public boolean isInterrupt() {
		// Blocks newer overlays until doNext runs at the end of the hold.
		return canDoNext ? false : true;
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	@Override
	public void onTouchMoved(int x, int y) {

	}

	@Override
	public void onTouchEnded(int x, int y) {

	}
	
	public void doNext(){
		canDoNext = true;
	}
}
