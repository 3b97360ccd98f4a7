/*
 * Base for timed on-screen messages. update adds elapsed time to beginTime and calls over once it
 * passes showTime, and any touch while visible ends the message early. resume restarts the timer.
 * over only sets the flag, which MessageManager polls to move on to the next item.
 */
package xyj.window.control.message;

import com.qq.engine.scene.Layer;

public class MessageItemBase extends Layer {

	public static final int SHORT_TIME = 2;
	public static final int MEDIUM_TIME = 3;

	protected boolean over;
	protected float showTime;
	public String key;
	protected float beginTime;
	protected boolean forceDo;

	public MessageItemBase() {
	}

	public MessageItemBase(float time) {
		showTime = time;
		visible = false;
	}

	@Override
	public void init() {
		super.init();
		setTouchEnabled(true);
		setSwallowsTouches(true);
		beginTime = 0;
		setVisible(true);
	}

	public void resume() {
		beginTime = 0;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		beginTime += dt;
		// The !over check keeps over from running again on later frames.
		if (beginTime > showTime && !over) {
			over();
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

	protected void over() {
		over = true;
	}

	@Override
	public void onTouchEnded(int x, int y) {
		
	}

	public boolean isForceDo() {
		return forceDo;
	}

	public void setForceDo(boolean forceDo) {
		this.forceDo = forceDo;
	}

}
