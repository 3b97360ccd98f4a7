/*
 * Shows text in a bordered box centred on screen. After one second the box slides up 50 units
 * while fading out over half a second. The text is parsed at width 360 to count its lines. update
 * holds the message until lineIndex reaches lineCount minus max_count, advancing one line every
 * TIME_GAP seconds, and only then applies the showTime timeout. over also removes the node from
 * its parent.
 */
package xyj.window.control.message;

import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.view.Screen;

import xyj.resource.Boxes;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.lable.BoxesLable;

public class MessageItemString extends MessageItemBase {

	protected int height;

	public static final int MIN_HEIGHT = 30;
	public String title;
	protected Styles mt;
	protected int lineCount;
	protected int lineIndex;
	public static final float TIME_GAP = 1.5f;
	protected float gapTime;
	protected boolean isPress;
	protected int max_count = 5;

	public MessageItemString(String title, long time) {
		super(time);
		// The key is the text itself, so MessageManager drops a repeat of the same text while it
		// is showing or at the head of the queue.
		this.key = title;
		this.title = title;
		this.mt = Styles.parse(title, GFont.create(32), 360);
		lineCount = mt.getLineCount();
		lineIndex = 0;

	}

	public MessageItemString(String title) {
		this(title, SHORT_TIME);
	}

	public MessageItemString() {
	}

	@Override
	public void init() {
		super.init();
		lineIndex = 0;
		StylesLable sl = StylesLable.create(title, GFont.create(32, 0xffde00), 450, 32);
		sl.setAnchor(96);
		BoxesLable bl = BoxesLable.create(Boxes.createBoxesImage("game_bg_07.png"), new RectangleF(Screen.HALF_SW, Screen.HALF_SH, sl.getWidth() + 25, sl.getHeight() + 25));
		bl.setAnchor(96);
		sl.setPosition(bl.getWidth() / 2f, bl.getHeight() / 2f);
		bl.addChild(sl);
		addChild(bl);
		this.runAction(ActionSequence.create(DelayAction.create_2(1), ActionSynchronous.create(MoveBy.create_2(0.5f, PointF.create(0, -50)), FadeOut.create_2(0.5f))));
		
	}

	@Override
	public void resume() {
		super.resume();
		gapTime = 0;
		lineIndex = 0;
	}

	@Override
	public void update(float dt) {
		
		// beginTime is advanced here instead of in the base update, which this override does not
		// call.
		gapTime += dt;
		beginTime += dt;
		// For example, with lineCount 8 and max_count 5 there are three steps of 1.5 seconds each
		// before the timeout applies. With 5 or fewer lines the timeout applies at once.
		if (lineIndex < lineCount - max_count) {
			if (gapTime > TIME_GAP) {
				gapTime = 0;
				lineIndex++;
				if (lineIndex == lineCount - max_count) {
					// The timer restarts at the last step, so the full showTime still follows it.
					beginTime = 0;
				}
			}
		} else {

			if (beginTime > showTime && !over) {
				over();
			}
		}
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		if (!visible) {
			return false;
		}
		if (!over) {
			over();
		}
		return false;
	}

	@Override
	protected void over() {
		over = true;
		this.removeSelf();
	}

}
