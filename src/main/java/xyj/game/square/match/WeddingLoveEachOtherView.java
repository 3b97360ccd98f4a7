/*
 * Shows a married couple's shared bond screen: the background and a UIEditor layout are created,
 * and the widget-init callback, keyed by widget number, builds the labels, box frames, gift cards,
 * progress bar and token frame that later steps fill in. init asks the wedding handler for data,
 * and update polls the handler's flags each frame. Once the reply arrives, update fills the gift
 * tabs, the two role figures, the names, the token and the stats, and it refreshes the stats again
 * after a gift reply. Choosing a tab selects a gift, the give button opens a query box, and
 * confirming it sends the present request with the selected gift id.
 */
package xyj.game.square.match;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.match.Gift;
import xyj.data.match.LoveEathOtherValue;
import xyj.data.match.Master;
import xyj.game.commonui.res.CommonImages;
import xyj.game.resource.show.RoleShow;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Activity that also receives UI events and per-widget init calls from its UIEditor layout; most
 * fields are filled by UIWidgetInit and read later by update.
 */
public class WeddingLoveEachOtherView extends Activity implements
		IEventCallback, IUIWidgetInit {
	private UIEditor ue;

	private TextLable name1, name2;
	/**
	 * Four stat labels: index 0 is the token name, 1 the level, 2 the life and 3 the exp, all
	 * placed in widget 2.
	 */
	private TextLable tlloveEathOtherValue[];
	/**
	 * One name label and one price label per gift tab, indexed to match giftList positions 0 to 2.
	 */
	private TextLable tlName[], tlPrice[];
	private TextLable tlTip;

	/**
	 * Currency names from resources; index 3 is appended to the first gift's price and index 1 to
	 * the others.
	 */
	private String[] money;

	private TextLable intimacyRate;
	private ProgressBar bar;

	private Sprite[] spToken;
	private Sprite spToeknBg;

	private RoleShow roleShow[];
	private PointF rolePosition;

	private TabLayer tabLayer;

	private MessageBox mb;

	/**
	 * True only when the last love-each-other reply had option 0; it gates tab selection and gift
	 * giving.
	 */
	private boolean canOperate;
	private MatchRes matchRes;
	private WeddingHandler weddingHandler;

	private ArrayList<Gift> giftList;
	private LoveEathOtherValue loveEathOtherValue;

	/**
	 * Stays -1 until changeTableLayer picks a tab; presentGift(false) reads giftList at this
	 * index.
	 */
	private int giftIndex = -1;
	/**
	 * Id of the selected gift, sent with the present request.
	 */
	private byte giftId;

	/**
	 * Wraps the view in a loading activity: loading reports the view's progress, and load runs
	 * init with the given resources and returns the ready view.
	 */
	public static Activity create(final MatchRes matchRes) {
		return LoadActivity.create(new ILoading() {
			WeddingLoveEachOtherView view = new WeddingLoveEachOtherView();

			public float loading() {
				return view.getLoadProgress();
			}

			public Activity load() {
				view.init(matchRes);
				return view;
			}
		});
	}

	/**
	 * Each inner array is one tab, keyed to UI widgets 24, 25 and 26, which also build the gift
	 * cards.
	 */
	private short[][] ueKeys = { { 24 }, { 25 }, { 26 } };

	protected void init(MatchRes matchRes) {
		super.init();
		this.matchRes = matchRes;
		weddingHandler = HandlerManage.getWeddingHandler();

		money = Strings.getStringArray(R.array.user_money);

		roleShow = new RoleShow[2];

		giftList = new ArrayList<Gift>();
		spToken = new Sprite[3];
		tlName = new TextLable[3];
		tlPrice = new TextLable[3];
		tlloveEathOtherValue = new TextLable[4];

		Sprite spBg = Sprite.create(matchRes.imgBg);
		// Scales the background separately on each axis so it fills the screen exactly, then
		// centers it.
		spBg.setScale(size.width / spBg.getWidth(), size.height / spBg.getHeight());
		spBg.setPosition(size.width / 2.0f, size.height / 2.0f);
		addChild(spBg);

		ue = UIEditor.create(this.matchRes.ueRes_weddingLoveEachOther(), this);
		ue.setEventCallback(this);
		addChild(ue);

		// The tab layer wraps the three gift card widgets, so its button indices are the gift
		// indices.
		tabLayer = ue.getTabLayer(ueKeys, this);
		ue.addChild(tabLayer);

		// The request is sent last; update picks up the reply through the handler flag.
		weddingHandler.reqWeddingLoveEathOther();
	}

	/**
	 * Each flag is cleared before it is handled, so one reply is processed once.
	 */
	public void update(float dt) {
		super.update(dt);

		bar.update(dt);

		if (weddingHandler.weddingLoveEathOtherEnable) {
			weddingHandler.weddingLoveEathOtherEnable = false;
			// Option 0 means the data is usable; any other value leaves the screen empty and locks
			// tab selection and giving.
			canOperate = weddingHandler.weddingLoveEathOtherOption == 0;
			if (canOperate) {
				giftList = weddingHandler.giftList;

				// With fewer than three gifts the extra cards keep empty text; gifts past the
				// third are not shown.
				for (int i = 0; i < tlName.length; i++) {
					if (i < giftList.size()) {
						tlName[i].setText(giftList.get(i).name);
						tlPrice[i].setText(giftList.get(i).price
								+ (i == 0 ? money[3] : money[1]));
					}
				}

				// Selects the first gift by default, so giftId and the tip are set before the give
				// button is used.
				changeTableLayer(0);

				Master master;
				// roleShow has two slots, so this loop relies on the handler sending at most two
				// masters.
				for (int i = 0; i < weddingHandler.master.length; i++) {
					master = weddingHandler.master[i];

					roleShow[i] = RoleShow.create(master.gender,
							master.equipData);
					roleShow[i].getHea().setLeft(master.gender == 0);
					// gender 0 stands on the left, the other on the right
					roleShow[i].setPosition(
							rolePosition.x - (master.gender == 0 ? 1 : -1) * 62,
							rolePosition.y);
					ue.addChild(roleShow[i]);

					if (master.gender == 0) {
						name1.setText(master.name);
					} else {
						name2.setText(master.name);
					}
				}

				loveEathOtherValue = weddingHandler.loveEathOtherValue;
				tlloveEathOtherValue[0].setText(loveEathOtherValue.tokenName);
				tlloveEathOtherValue[3]
						.setText(Strings.format(
								R.string.wedding_love_eath_other_exp,
								new Object[] { loveEathOtherValue.exp }));

				updateAfterPresentGift();

				// tokenId is 1-based into imgTokens; every token other than 1 is shrunk to 90%.
				Sprite spToken = Sprite
						.create(matchRes.imgTokens[loveEathOtherValue.tokenId - 1]);
				if (loveEathOtherValue.tokenId != 1) {
					spToken.setScale(0.9f, 0.9f);
				}
				// Centers the token on the frame from widget 20, 2 px lower.
				spToken.setPosition(spToeknBg.getWidth() / 2.0f,
						spToeknBg.getHeight() / 2.0f + 2.0f);
				spToeknBg.addChild(spToken);
			}
		}

		if (weddingHandler.weddingLoveEathOtherPresentGiftEnable) {
			weddingHandler.weddingLoveEathOtherPresentGiftEnable = false;
			if (weddingHandler.weddingLoveEathOtherPresentGiftOption == 0) {
				updateAfterPresentGift();
			}
		}
	}

	/**
	 * Refreshes level, life and the intimacy bar from loveEathOtherValue, which the first reply
	 * must already have set.
	 */
	private void updateAfterPresentGift() {
		tlloveEathOtherValue[1].setText("LV." + loveEathOtherValue.level);
		tlloveEathOtherValue[2]
				.setText(Strings.format(
						R.string.wedding_love_eath_other_life,
						new Object[] { loveEathOtherValue.life }));

		// An intimacy2 of zero would divide by zero, so the bar is shown full with no text
		// instead. Example: 30 of 120 gives a progress of 0.25 and the text "30/120".
		if (loveEathOtherValue.intimacy2 == 0) {
			bar.setProgress(1);
			intimacyRate.setText("");
		} else {
			bar.setProgress((float) loveEathOtherValue.intimacy1
					/ loveEathOtherValue.intimacy2);
			intimacyRate.setText(loveEathOtherValue.intimacy1 + "/"
					+ loveEathOtherValue.intimacy2);
		}
	}

	/**
	 * Ignores indices past the gift list and any tap before the data arrives, so a tap on an empty
	 * card changes nothing.
	 */
	private void changeTableLayer(int index) {
		if (canOperate && index < giftList.size()) {
			giftIndex = index;
			giftId = giftList.get(giftIndex).id;
			tabLayer.setSelectBtn(giftIndex);
			tlTip.setText(Strings.format(
					R.string.wedding_love_eath_other_intimacy_tip,
					new Object[] { giftList.get(giftIndex).intimacy }));
		}
	}

	/**
	 * Two steps: false opens a confirmation box with the price, currency, name and intimacy; true
	 * sends the request with giftId.
	 */
	private void presentGift(boolean check) {
		if (canOperate) {
			if (check) {
				weddingHandler.reqWeddingLoveEathOtherPresentGift(giftId);
			} else {
				Gift gift = giftList.get(giftIndex);
				String str = Strings.format(
						R.string.wedding_love_eath_other_present_gift_tip,
						new Object[] { gift.price,
								giftIndex == 0 ? money[3] : money[1], gift.name,
								gift.intimacy });
				mb = MessageBox.createQuery(str);
				mb.setIEventCallback(this);
				show(mb);
			}
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled; non-negative values are button keys from ue or tab indices from
		// tabLayer.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					// Key 10 starts giving a gift and key 11 goes back.
					switch (result.value) {
					case 10:
						presentGift(false);
						break;
					case 11:
						back();
						break;
					}
				} else if (sender == tabLayer) {
					changeTableLayer(result.value);
				}
			} else if (sender == mb) {
				// -1 confirms the query box
				if (result.value == -1) {
					presentGift(true);
				}
				// The box reference is dropped after any negative answer, so later results are not
				// matched to it.
				mb = null;
			}
		}
	}

	/**
	 * Adds content to each layout widget by key; keys not listed keep only the layout's own
	 * content.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;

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
		case 2:
			bl = BoxesLable.create(matchRes.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			for (int i = 0; i < tlloveEathOtherValue.length; i++) {
				tlloveEathOtherValue[i] = TextLable.create("",
						GFont.create(25, 0xf1e199));
				tlloveEathOtherValue[i].setAnchor(40);
			}
			tlloveEathOtherValue[0].setPosition(125, 27);
			tlloveEathOtherValue[1].setPosition(245, 27);
			tlloveEathOtherValue[2].setPosition(340, 27);
			tlloveEathOtherValue[3].setPosition(125, 65);
			for (int i = 0; i < tlloveEathOtherValue.length; i++) {
				widget.layer.addChild(tlloveEathOtherValue[i]);
			}
			break;
		case 3:
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 4:
			name1 = TextLable.create("", GFont.create(25, 0xf1e199));
			name1.setAnchor(96);
			name1.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(name1);
			break;
		case 5:
			name2 = TextLable.create("", GFont.create(25, 0xf1e199));
			name2.setAnchor(96);
			name2.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(name2);
			break;
		case 9:
			// Stores the feet point for both figures: the horizontal center, 50 px above the
			// widget's bottom.
			rolePosition = new PointF(rect.x + rect.w / 2, rect.y + rect.h - 50);
			break;
		case 14:
			// Widget 14's layer is used as the progress bar sprite, and the rate text is centered
			// on it.
			bar = ProgressBar.create((Sprite) widget.layer);

			intimacyRate = TextLable.create("", GFont.create(25, 0xffffff));
			intimacyRate.setAnchor(96);
			intimacyRate.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(intimacyRate);
			break;
		case 18:
			bl = BoxesLable.create(matchRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 19:
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 20:
			Sprite spBg = Sprite.create(matchRes.imgBox10);
			spBg.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(spBg);

			// spToeknBg receives the token sprite later, in update.
			spToeknBg = Sprite.create(CommonImages.getInstance().imgBtnItem1);
			spToeknBg.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(spToeknBg);
			break;
		case 24:
			// Gift cards 24 to 26 show token images 3, 4 and 5, with the name near the top and the
			// price near the bottom.
			spToken[0] = Sprite.create(matchRes.imgTokens[3]);
			spToken[0].setPosition(rect.w / 2, rect.h / 2);

			tlName[0] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlName[0].setAnchor(96);
			tlName[0].setPosition(rect.w / 2, 30);

			tlPrice[0] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlPrice[0].setAnchor(96);
			tlPrice[0].setPosition(rect.w / 2, rect.h - 25);

			widget.layer.addChild(spToken[0]);
			widget.layer.addChild(tlName[0]);
			widget.layer.addChild(tlPrice[0]);
			break;
		case 25:
			spToken[1] = Sprite.create(matchRes.imgTokens[4]);
			spToken[1].setPosition(rect.w / 2, rect.h / 2);

			tlName[1] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlName[1].setAnchor(96);
			tlName[1].setPosition(rect.w / 2, 30);

			tlPrice[1] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlPrice[1].setAnchor(96);
			tlPrice[1].setPosition(rect.w / 2, rect.h - 25);

			widget.layer.addChild(spToken[1]);
			widget.layer.addChild(tlName[1]);
			widget.layer.addChild(tlPrice[1]);
			break;
		case 26:
			spToken[2] = Sprite.create(matchRes.imgTokens[5]);
			spToken[2].setPosition(rect.w / 2, rect.h / 2);

			tlName[2] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlName[2].setAnchor(96);
			tlName[2].setPosition(rect.w / 2, 30);

			tlPrice[2] = TextLable.create("", GFont.create(25, 0xf1e199));
			tlPrice[2].setAnchor(96);
			tlPrice[2].setPosition(rect.w / 2, rect.h - 25);

			widget.layer.addChild(spToken[2]);
			widget.layer.addChild(tlName[2]);
			widget.layer.addChild(tlPrice[2]);
			break;
		case 27:
			// Shows the selected gift's intimacy; changeTableLayer sets the text.
			tlTip = TextLable.create("", GFont.create(25, 0xf1e199));
			tlTip.setAnchor(40);
			tlTip.setPosition(10, rect.h / 2);
			widget.layer.addChild(tlTip);
			break;
		}
	}
}
