/*
 * Runs the break-up dialog of a match: it asks the wedding handler for break-up data, shows the
 * costs and a remarry countdown, and sends the break or remarry request the player confirms.
 * Server replies come in as flags on the shared WeddingHandler, and update polls them each frame.
 * UIWidgetInit binds the editor widgets to the labels and sprites that init and update later use.
 * A one-second timer keeps refreshing the countdown, and the dialog closes when a remarry wait
 * runs out. Button presses open a query box, and only that box's answer in eventCallback sends a
 * request.
 */
package xyj.game.square.match;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.resource.Strings;
import xyj.utils.GameUtils;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class BreakWithView extends PopBox implements IUpdateCallback,
		IEventCallback, IUIWidgetInit {

	private MatchRes matchRes;

	private UIEditor ue;

	/**
	 * break_soft and break_up are the values sent to reqBreakWithYou; breakType stays -1 until a
	 * button in eventCallback picks one, and it decides which request the confirmation sends.
	 */
	private final byte break_soft = 1;
	private final byte break_up = 0;
	private byte breakType = -1;

	private Sprite spRemarry;
	private Sprite spPeace;

	// 0：花粉 1：最少祝愿 2：最大祝愿 3：冷却时间
	private TextLable[] tlTips;

	private Timer timer;
	/**
	 * Stays false until the first break-with reply has filled the handler, so the countdown is not
	 * worked out from unset data.
	 */
	private boolean getInfo;
	/**
	 * True while the remarry sprite is shown in place of the peace one; it picks the remarry
	 * request on confirmation and makes an expired wait close the view.
	 */
	private boolean isRemarry;

	/**
	 * The view is built up front so loading() can report its progress; init runs only inside
	 * load(), when the loading activity asks for the finished activity.
	 */
	public static Activity create(final MatchRes matchRes) {
		return LoadActivity.create(new ILoading() {
			BreakWithView view = new BreakWithView();

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view.init(matchRes);
				return view;
			}
		});
	}

	protected void init(MatchRes matchRes) {
		super.init();
		this.matchRes = matchRes;

		weddingHandler = HandlerManage.getWeddingHandler();
		tips = Strings.getStringArray(R.array.wedding_break_with_tip);
		tlTips = new TextLable[4];
		timer = Timer.create(this, 1);

		// Called before imgRemarry is read because this call is what fills that image; the later
		// call returns the same cached packer.
		matchRes.ueRes_breakWith();

		spRemarry = Sprite.create(matchRes.imgRemarry);
		spRemarry.setVisible(false);

		ue = UIEditor.create(this.matchRes.ueRes_breakWith(), this);
		ue.setEventCallback(this);
		addChild(ue);
		// spPeace is read here, so UIWidgetInit must already have assigned it from widget key 13;
		// the remarry sprite is offset from the peace sprite's position by half its own size.
		spRemarry.setPosition(spPeace.getPosition().x
				+ spRemarry.getWidth() / 2f, spPeace.getPosition().y
				+ spRemarry.getHeight() / 2f);
		ue.addChild(spRemarry);

		// The reply arrives later in update through breakWithEnable, which leads to initData.
		weddingHandler.reqBreakWith();
	}

	private WeddingHandler weddingHandler;
	private String[] tips;

	/**
	 * Fills the three cost labels from the server values and starts the countdown; remarry mode is
	 * on whenever a wait is still pending.
	 */
	private void initData() {
		tlTips[0].setText(String.format(tips[0], weddingHandler.costTips[0]));
		tlTips[1].setText(String.format(tips[1], weddingHandler.costTips[1]));
		tlTips[2].setText(String.format(tips[2], weddingHandler.costTips[2]));
		setRemarry(weddingHandler.remarryTime > 0);
		getInfo = true;
		showRemainTime();
	}

	private void showRemainTime() {
		if (getInfo) {
			// Example: with remarryTime 60 and remarryTimePoint 5000 ms ago, t is 5 and 55 seconds
			// are shown; at 0 or below the view closes in remarry mode and otherwise the label is
			// cleared.
			int t = (int) ((System.currentTimeMillis() - weddingHandler.remarryTimePoint) / 1000L);
			int remainTime = weddingHandler.remarryTime - t;
			if (remainTime > 0) {
				tlTips[3].setText(GameUtils.formatTime(remainTime, true));
			} else {
				if (isRemarry) {
					back();
				} else {
					tlTips[3].setText("");
				}
			}
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Each flag is set when a reply arrives and cleared here so it is handled once; only
		// option 0 fills the data.
		if (weddingHandler.breakWithEnable) {
			weddingHandler.breakWithEnable = false;
			if (weddingHandler.breakWithOption == 0) {
				initData();
			}
		}

		if (weddingHandler.breakWithYouEnable) {
			weddingHandler.breakWithYouEnable = false;
			// Option 0 closes the view and option 2 switches to remarry mode; other options change
			// nothing.
			if (weddingHandler.breakWithYouOption == 0) {
				back();
			} else if (weddingHandler.breakWithYouOption == 2) {
				setRemarry(true);
			}
		}
		if (weddingHandler.breakWithRemarryEnable) {
			weddingHandler.breakWithRemarryEnable = false;
			if (weddingHandler.breakWithRemarryOption == 0) {
				setRemarry(false);
			}
		}
		// After the answers, so that a take-back's cleared wait is not read as a wait run out.
		timer.update(dt);
	}

	private void setRemarry(boolean isRemarry) {
		this.isRemarry = isRemarry;
		spPeace.setVisible(!isRemarry);
		spRemarry.setVisible(isRemarry);
	}

	/**
	 * With check false only a query box is shown, its text using tips[4] for the soft type and
	 * tips[5] otherwise; the request goes out when the box's answer calls back here with true.
	 */
	private void breakWith(boolean check) {
		if (check) {
			weddingHandler.reqBreakWithYou(breakType);
		} else {
			mb = MessageBox.createQuery(String.format(tips[3],
					breakType == 1 ? tips[4] : tips[5]));
			mb.setIEventCallback(this);
			show(mb);
		}
	}

	private void remarry(boolean check) {
		if (check) {
			weddingHandler.reqBreakWithRemarry();
		} else {
			mb = MessageBox.createQuery(tips[6]);
			mb.setIEventCallback(this);
			show(mb);
		}
	}

	private MessageBox mb;

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Values above -1 are button keys from the UI editor; a value of -1 from the current query
		// box is the answer that sends the chosen request.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 8:
						// Both branches pick the soft type; with no remarry wait the break is
						// confirmed, otherwise the remarry query is shown.
						if (weddingHandler.remarryTime == 0) {
							breakType = break_soft;
							breakWith(false);
						} else {
							breakType = break_soft;
							remarry(false);
						}
						break;
					case 10:
						breakType = break_up;
						breakWith(false);
						break;
					case 11:// 放弃
						back();
						break;
					}
				}
			} else {
				if (sender == mb && result.value == -1) {
					if (breakType == break_up) {
						breakWith(true);
					} else {
						// For the soft type the remarry request is sent only in remarry mode,
						// otherwise the soft break request.
						if (isRemarry) {
							remarry(true);
						} else {
							breakWith(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		// Keys 0 to 4 get a box background sized to the widget; keys 15, 19 and 16 bind the cost
		// labels at indices 0, 1 and 2 and start them empty.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(matchRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(matchRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:// 性格不合
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:// 感情不稳
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 4:// 缘分已尽
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 13:// 和平分手
			spPeace = (Sprite) widget.layer;
			break;
		case 15:// 最少花粉数
			tlTips[0] = (TextLable) widget.layer;
			tlTips[0].setText("");
			break;
		case 16:// 最大祝愿
			tlTips[2] = (TextLable) widget.layer;
			tlTips[2].setText("");
			break;
		case 19:// 最少祝愿
			tlTips[1] = (TextLable) widget.layer;
			tlTips[1].setText("");
			break;
		case 26:// 重新恋爱的冷却时间
			// The countdown label is made here, not taken from the widget, and placed 10 px past
			// the widget's width and halfway down its height.
			tlTips[3] = TextLable.create("",
					GFont.create(25, 16750899));
			tlTips[3].setAnchor(40);
			tlTips[3].setPosition(rect.w + 10, rect.h / 2);
			widget.layer.addChild(tlTips[3]);
			break;
		}

	}

	@Override
	public void updateCallback(float dt) {
		// This view is the timer's callback, so each tick redraws the countdown.
		showRemainTime();
	}

}
