/*
 * Builds a full-screen waiting overlay: a background image and a bar image centred on the layer,
 * with the bar turning 45 degrees every second forever. show makes it visible at alpha 0, waits 1
 * s, then fades it in over 1.5 s and hides the input view. hide reverses visibility and the input
 * view and stops the layer's own actions.
 */
package xyj.window;

import android.service.picPick.AndroidAppStart;

import com.qq.engine.action.interval.ActionRepeatForever;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.RotateBy;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.game.commonui.res.CommonImages;

public class WaitingShowLayer extends Layer{

	private  Image imgLoadbg;
	private  Image imgLoadBar;

	public static Layer create() {
		return create_2();
	}

	public static WaitingShowLayer create_2() {
		WaitingShowLayer wsl = new WaitingShowLayer();
		wsl.init();
		return wsl;
	}

	protected void init() {
		super.init();
		// The high Z order draws the overlay above lower-ordered siblings.
		setZOrder(10200);

		setTouchEnabled(true);
		// Touches are claimed only while visible, since onTouchBegan returns the visibility flag.
		setSwallowsTouches(true);
		
		imgLoadbg = CommonImages.imgCommons.getImage("loading_bg.png");
		imgLoadBar = CommonImages.imgCommons.getImage("loading_bar.png");
		
		Sprite bg = Sprite.create(imgLoadbg);
		bg.setPosition(size.width/2,size.height/2);
		addChild(bg);
		
		Sprite bar = Sprite.create(imgLoadBar);
		bar.runAction(ActionRepeatForever.create(RotateBy.create_2(1.0f, 45.0f)));
		bar.setPosition(size.width/2,size.height/2);
		addChild(bar);
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return this.visible;
	}

	public void show() {
		this.setVisible(true);
		// Starting from alpha 0 hides the overlay through the delay, so very short waits never
		// show it.
		setAlpha(0);
        runAction(ActionSequence
				.create(DelayAction.create_2(1.0f), FadeIn.create_2(1.5f)));
		AndroidAppStart.getInstance().hideInputView();
	}

	public void hide() {
		this.setVisible(false);
		// Stopping actions cancels a delay or fade still pending from show.
		this.stopAllAction();
		AndroidAppStart.getInstance().showInputView();
	}

	public void clean() {
		super.clean();
		imgLoadbg.recycle();
		imgLoadbg = null;
	}
}
