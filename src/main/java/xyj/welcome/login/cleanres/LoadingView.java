/*
 * Shows a progress screen built from the "ui/unzip" layout: a bar that fills, a ball that rides
 * its end and a percent label. Subclasses push progress through setPercent, may remap it in
 * clacPer, and call loadingOk to replace this activity with VersionCheck.getNextActivity().
 * Widgets are bound in UIWidgetInit by their layout keys. init reads loadBar right after
 * UIEditor.create, so the key-2 widget must be bound by then.
 */
package xyj.welcome.login.cleanres;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.region.Region;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.VersionCheck;
import xyj.window.Activity;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class LoadingView extends Activity implements IEventCallback,
		IUIWidgetInit {
	private UIEditor ue;
	protected Sprite loadBar;
	protected Node loadBall;
	protected TextLable perText;
	protected AnimiSprite animiLoadBall;
	protected AnimiSprite animiLoadText;
	protected boolean over;
	protected float curPer;
	protected int maxLength;

	public static Layer create() {
		return createLoadingView();
	}

	public static LoadingView createLoadingView() {
		LoadingView loadingView = new LoadingView();
		loadingView.init();
		return loadingView;
	}

	protected void init() {
		super.init();
		ue = UIEditor.create(loaderManager, "ui/unzip", this);
		ue.setEventCallback(this);
		addChild(ue);
		// 44 pixels are kept at each end of the bar, and maxLength is what remains for the 0 to 1
		// range.
		maxLength = (int) (loadBar.getWidth() - 88);
		// -1 can never equal a mapped value, so the first setPercent(0) still draws.
		curPer = -1;
		setPercent(0);
	}

	protected void setPercent(float per) {
		per = clacPer(per);
		if (curPer != per) {
			curPer = per;
			float offx = 44;
			// E.g. a 488-wide bar gives maxLength 400; per 0.5 gives length 244, so the bar is
			// drawn to 0.5 of its width, the ball sits 244 right of the bar's x and the label
			// reads "(50%)".
			float length = maxLength * per + offx;
			loadBar.setPerx(length / loadBar.getWidth());

			float ballx = loadBar.getPositionX() + length;
			loadBall.setVisible(true);
			loadBall.setAnchor(66);
			loadBall.setPositionX(ballx);
			perText.setText("(" + (int) (per * 100) + "%)");
		}
	}

	protected float clacPer(float per) {
		return per;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

	protected void loadingOk() {
		WelcomeController.getInstance().replace(VersionCheck.getNextActivity(),
				false);
	}

	@Override
	public float getLoadProgress() {
		// Reports 0.2 until both loading animations have their images, then defers to the
		// activity's own progress.
		float per = 0.2f;
		if (animiLoadBall.getAnimiInfo().imgLoadOk()
				&& animiLoadText.getAnimiInfo().imgLoadOk()) {
			per = super.getLoadProgress();
		}
		return per;
	}

	@Override
	public void back() {
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		// Key 2 is the bar, key 6 hosts the text animation and percent label, and key 7 hosts the
		// ball animation and becomes loadBall itself.
		switch (widget.key) {
		case 2:
			loadBar = (Sprite) widget.layer;
			loadBar.setPerx(0);
			break;
		case 6:
			animiLoadText = AnimiSprite.create(AnimiInfo
					.create("animi/welcome/tx_ui_jiazaitiaodong"));
			animiLoadText.setPosition(rect.w / 2, rect.h / 2);
			animiLoadText.setDuration(2);
			animiLoadText.start();
			node.addChild(animiLoadText);

			perText = TextLable.create("", GFont.create(25, 0xFFFF99));
			perText.setAnchor(10);
			perText.setPositionX(Region.isCN() ? rect.w + 2 : rect.w + 15);
			node.addChild(perText);
			break;
		case 7:
			animiLoadBall = AnimiSprite.create(AnimiInfo
					.create("animi/welcome/tx_ui_loadingdian"));
			animiLoadBall.setPosition(rect.w / 2, rect.h / 2 + 2);
			animiLoadBall.setDuration(2);
			animiLoadBall.start();
			node.addChild(animiLoadBall);
			loadBall = node;
			break;
		}
	}

}
