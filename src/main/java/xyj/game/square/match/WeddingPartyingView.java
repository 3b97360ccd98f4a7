/*
 * Builds the wedding party hall and keeps it in step with WeddingHandler. create wraps the view in
 * a LoadActivity, whose loading() reports the view's load progress and whose load() runs init.
 * init lays down the background, the UIEditor layout and the guest layer, then requests the party
 * data. The layout's widgets call back into UIWidgetInit, which makes the labels. Each update
 * reads the handler's enable flags, clears them, and refreshes the title, couple names, candy
 * effect and state line. Button presses and confirmed query boxes become handler requests.
 */
package xyj.game.square.match;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.match.Master;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.resource.Strings;
import xyj.utils.GameUtils;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 婚礼派对进行中: the party's hall. It shows the party's title, the couple, whether the party has
 * begun and how long it still runs, and the guest list (WeddingPartyingGuestLayer). The couple
 * (isMySelf) begins the party; anyone hands out wedding candy or sets off fireworks; leaving tells
 * the server. Widget keys of ui/match_reception: 0 box, 1 title, 2 and 3 the couple by gender,
 * 4 the state, 5 begin, 6 candy, 7 fireworks, 8 leave.
 */
public class WeddingPartyingView extends Activity implements IEventCallback, IUIWidgetInit {

	/** Shared with the guest layer. */
	public MatchRes matchRes;
	/** The local player is one of the couple. */
	public boolean isMySelf;

	private WeddingHandler weddingHandler;
	private UIEditor ue;
	private WeddingPartyingGuestLayer guestLayer;
	private TextLable tlTitle;
	private TextLable tlState;
	/**
	 * Index 0 is widget key 2 and index 1 is key 3, matched by index to weddingHandler.master.
	 */
	private TextLable[] tlMasters = new TextLable[2];
	/** 0 the party has not begun, 1 time left and experience. */
	private String[] tips;
	private MessageBox mbXitang;
	private MessageBox mbYanhua;

	public static Activity create(boolean isMySelf) {
		return create(null, isMySelf);
	}

	/**
	 * @param matchRes
	 *            the match screens' resources, or null for the view to load its own
	 */
	public static Activity create(final MatchRes matchRes, final boolean isMySelf) {
		// The view is made together with the ILoading, so loading() can be polled before load()
		// has run init.
		return LoadActivity.create(new ILoading() {
			WeddingPartyingView view = new WeddingPartyingView();

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view.init(matchRes, isMySelf);
				return view;
			}
		});
	}

	/**
	 * The title, name and state labels are made in UIWidgetInit, during UIEditor.create.
	 */
	protected void init(MatchRes matchRes, boolean isMySelf) {
		super.init();
		// A MatchRes made here loads through this view's loaderManager, which is what
		// getLoadProgress measures.
		this.matchRes = matchRes != null ? matchRes : new MatchRes(loaderManager);
		this.isMySelf = isMySelf;
		weddingHandler = HandlerManage.getWeddingHandler();
		tips = Strings.getStringArray(R.array.wedding_partying_tip);

		Sprite spBg = Sprite.create(this.matchRes.imgBg);
		// Each axis is scaled on its own to fill the view; for example, a 480 x 320 image on a 960
		// x 640 view gets a scale of 2 x 2.
		spBg.setScale(size.width / spBg.getWidth(), size.height / spBg.getHeight());
		spBg.setPosition(size.width / 2.0f, size.height / 2.0f);
		addChild(spBg);

		// The labels that update uses exist only after this call, through UIWidgetInit.
		ue = UIEditor.create(this.matchRes.ueRes_weddingPartying(), this);
		ue.setEventCallback(this);
		addChild(ue);

		guestLayer = WeddingPartyingGuestLayer.create(this);
		addChild(guestLayer);

		// The request goes out last, once the labels and the guest layer exist.
		weddingHandler.reqWeddingPartying();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (weddingHandler.isWeddingPartyBegan) {
			// timeNow advances with local frame time only while the party runs; updateState
			// subtracts it from timeTo.
			weddingHandler.timeNow += dt;
		}
		// Guests coming and going (options 2 and 3) are the guest layer's; the snapshot (0) and the
		// couple coming and going (4, 5) are this view's.
		if (weddingHandler.weddingPartyingEnable && weddingHandler.weddingPartyingOption != 2
				&& weddingHandler.weddingPartyingOption != 3) {
			// The flag is cleared first so each change is applied only once.
			weddingHandler.weddingPartyingEnable = false;
			if (weddingHandler.weddingPartyingOption == 0) {
				tlTitle.setText(weddingHandler.weddingPartyingTitle);
				guestLayer.updateGuestList();
			}
			// Names are refreshed for options 0, 4 and 5; a missing master shows an empty name.
			for (int i = 0; i < tlMasters.length; i++) {
				Master master = weddingHandler.master[i];
				tlMasters[i].setText(master == null ? "" : master.name);
			}
		}
		if (weddingHandler.weddingPartyingXitangEnable) {
			weddingHandler.weddingPartyingXitangEnable = false;
			// Only option 0 shows the candy; any other option just clears the flag.
			if (weddingHandler.weddingPartyingXitangOption == 0) {
				showXitang();
			}
		}
		updateState();
	}

	private void updateState() {
		if (weddingHandler.isWeddingPartyBegan) {
			// Example: timeTo 600 and timeNow 125.7 give 600 - 125 = 475 seconds left. Once
			// timeNow passes timeTo, 0 shows instead of a negative time.
			int left = Math.max(0, weddingHandler.timeTo - (int) weddingHandler.timeNow);
			tlState.setText(Strings.format(tips[1], GameUtils.formatTime(left, false), weddingHandler.exp));
		} else {
			tlState.setText(tips[0]);
		}
		// The begin button (key 5) shows only to the couple before the party begins; it is set
		// every frame, so it follows the handler's state.
		ue.getWidget(5).layer.setVisible(isMySelf && !weddingHandler.isWeddingPartyBegan);
	}

	/**
	 * The candy shows in the middle of the hall and fades away.
	 */
	private void showXitang() {
		Sprite sp = Sprite.create(matchRes.imgXitang);
		sp.setPosition(size.width / 2.0f, size.height / 2.0f);
		addChild(sp, 10);
		// The sprite fades over 1.5 seconds and then removes itself, so repeated candy leaves no
		// sprites behind.
		sp.runAction(ActionSequence.create(FadeOut.create_2(1.5f), CallbackAction.create(sp, "removeSelf")));
	}

	/**
	 * Leaving the hall tells the server.
	 */
	@Override
	public void back() {
		// The quit request is sent before the view closes.
		weddingHandler.reqQuiteWeddingPartying();
		super.back();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled; any other event from any sender is ignored.
		if (result.event != 0) {
			return;
		}
		if (sender == ue) {
			switch (result.value) {
			case 5:
				weddingHandler.reqWeddingPartyBegin();
				break;
			case 6:
				// The box shows the cost and gains held by the handler; the request is sent only
				// when the box is confirmed below.
				mbXitang = MessageBox.createQuery(Strings.format(R.string.wedding_partying_pop_xitang_tip,
						weddingHandler.coast, weddingHandler.addQinmi1, weddingHandler.addExp, weddingHandler.addTong));
				mbXitang.setIEventCallback(this);
				show(mbXitang);
				break;
			case 7:
				mbYanhua = MessageBox.createQuery(Strings.format(R.string.wedding_partying_pop_yanhua_tip,
						weddingHandler.coast, weddingHandler.addQinmi2));
				mbYanhua.setIEventCallback(this);
				show(mbYanhua);
				break;
			case 8:
				back();
				break;
			}
		} else if (result.value == -1) {
			// -1 confirms the query box.
			if (sender == mbXitang) {
				weddingHandler.reqWeddingPartyingXitang();
			} else if (sender == mbYanhua) {
				weddingHandler.reqWeddingPartyingYanhua();
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0:
			// The box frame fills widget 0's rectangle, starting at the widget's own origin.
			widget.layer.addChild(BoxesLable.create(matchRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h)));
			break;
		case 1:
			tlTitle = createLable(widget, 27);
			break;
		case 2:
		case 3:
			// Keys 2 and 3 map to tlMasters indices 0 and 1.
			tlMasters[widget.key - 2] = createLable(widget, 25);
			break;
		case 4:
			tlState = createLable(widget, 25);
			break;
		}
	}

	/**
	 * An empty label centred in the widget.
	 */
	private TextLable createLable(UEWidget widget, int fontSize) {
		Rectangle rect = widget.getRect();
		TextLable tl = TextLable.create("", GFont.create(fontSize, 0xf1e199));
		tl.setAnchor(96);
		// The position is the widget's centre in its own coordinates: a 200 x 40 widget gives
		// (100, 20).
		tl.setPosition(rect.w / 2, rect.h / 2);
		widget.layer.addChild(tl);
		return tl;
	}
}
