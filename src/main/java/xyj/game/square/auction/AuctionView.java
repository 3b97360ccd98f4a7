/*
 * Runs the auction screen, in which a UI-editor layout hosts a buy/sell tab switch with only one
 * of the buy or sell panels alive at a time. While the layout is built, UIWidgetInit draws frames,
 * attaches currency labels and keeps three sprites that setType shows or hides for the current
 * operation. The layout's confirm control builds a formatted query for the current type. Accepting
 * that message box goes through buyOrSell to a request on the active panel's auctionControl.
 * setType dereferences the three sprites, so they must be assigned by UIWidgetInit before setType
 * runs.
 */
package xyj.game.square.auction;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 *交易所
 */
public class AuctionView extends Activity implements IEventCallback,
		IUIWidgetInit {

	private AuctionRes auctionRes;

	private UIEditor ue;
	private AuctionBuy auctionBuy;
	private AuctionSell auctionSell;
	private MessageBox mb;
	private TabLayer tabAuctionTypeLayer;
	private Sprite spBuy;
	private Sprite spStartSell;
	private Sprite spCancelSell;
	private HeroPropertyUIFactory mHeroPropertyUIFactory;

	/**
	 * Delegates to create_2; the returned Activity is also a Layer.
	 */
	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// The view is built and initialised inside load, and av is assigned only there, so loading
		// reads progress from the instance that load created.
		return LoadActivity.create(new ILoading() {
			AuctionView av = null;

			@Override
			public float loading() {
				return av.getLoadProgress();
			}

			@Override
			public Activity load() {
				av = new AuctionView();
				av.init();
				return av;
			}
		});
	}

	/**
	 * One key row per tab, 20 and 21. The value the tab layer reports goes to changeTab, which
	 * reads 0 as BUY and 1 as STARTSELL.
	 */
	private short auctionTypeUEKeys[][] = new short[][] { { 20 }, { 21 } };

	public void init() {
		super.init();
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createYinBiLayer();
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();

		// Resources load through the activity's loaderManager and are released by
		// auctionRes.recycle in clean.
		auctionRes = new AuctionRes(loaderManager);
		ue = UIEditor.create(auctionRes.ueRes_auction, this);
		ue.setEventCallback(this);
		// Centres the layout on screen; for example, an 800-wide screen and a 600-wide layout give
		// x = 400 - 300 = 100.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);

		tabAuctionTypeLayer = ue.getTabLayer(auctionTypeUEKeys, this);
		ue.addChild(tabAuctionTypeLayer);

		// The screen opens on the buy panel; the sell panel is only created when the tab changes.
		auctionBuy = AuctionBuy.create(this, auctionRes);
		ue.addChild(auctionBuy);

		setType(BUY);
	}

	public void eventCallback(EventResult result, Object sender) {
		// Non-negative values come from layout buttons or tabs; a negative value is only acted on
		// from the query box, where -1 means the player confirmed.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					// Widget 22 asks for confirmation of the current operation and widget 23
					// leaves the screen.
					case 22:
						showQueryMessage();
						break;
					case 23:
						back();
						break;
					}
				} else if (sender == tabAuctionTypeLayer) {
					changeTab(result.value);
				}
			} else if (sender == mb) {
				if (mb != null) {
					switch (result.value) {
					case -1:
						buyOrSell();
						break;
					}
				}
			}
		}
	}

	public static final int BUY = 0;
	public static final int STARTSELL = 1;
	public static final int CANCELSELL = 2;
	/**
	 * Holds BUY, STARTSELL or CANCELSELL and picks both the visible sprite and which request
	 * buyOrSell sends.
	 */
	private int type;

	public void setType(int type) {
		this.type = type;
		spBuy.setVisible(type == BUY);
		spStartSell.setVisible(type == STARTSELL);
		spCancelSell.setVisible(type == CANCELSELL);
	}

	public void showQueryMessage() {
		String query = null;
		ItemValue iv;
		switch (type) {
		case BUY:
			iv = auctionBuy.buyItemValue;
			if (iv != null) {
				query = Strings.format(R.string.auction_buy_tip,
						(iv.getBuyPrice()), iv.getCount(), iv.getItemBase()
								.getName());
			}
			break;
		case STARTSELL:
			// The entered price is written into the item before the text is formatted, so the item
			// later passed to reqStartSell already carries it. A price of 0 or less only shows a
			// hint.
			iv = auctionSell.sellButton.getItemValue();
			if (iv != null) {
				int price = auctionSell.getPrice();
				if (price > 0) {
					iv.setBuyPrice(price);
					query = Strings.format(R.string.auction_sell_tip,
							iv.getBuyPrice(), iv.getCount(), iv.getItemBase()
									.getName());
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItemString(Strings
									.getString(R.string.auction_price)));
				}
			}
			break;
		case CANCELSELL:
			iv = auctionSell.cancelItemValue;
			if (iv != null) {
				query = Strings.format(R.string.auction_cancel_sell_tip,
						(iv.getCount()), iv.getItemBase().getName());
			}
			break;
		}
		// query stays null when nothing is selected or the price was rejected, and then no box
		// opens.
		if (query != null) {
			mb = MessageBox.createQuery(query);
			mb.setIEventCallback(this);
			show(mb);
		}
	}

	/**
	 * Dispatches on type as it stands when the box is confirmed, not when it was opened.
	 */
	private void buyOrSell() {
		switch (type) {
		case BUY:
			buy();
			break;
		case STARTSELL:
			startSell();
			break;
		case CANCELSELL:
			cancelSell();
			break;
		}
	}

	private void buy() {
		if (auctionBuy.buyItemValue != null) {
			auctionBuy.auctionControl.reqBuy(auctionBuy.buyItemValue
					.getAuctionId());
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.auction_select_things)));
		}
	}

	private void startSell() {
		ItemValue iv = auctionSell.sellButton.getItemValue();
		if (iv != null) {
			// The sell duration is narrowed to a byte for the request.
			auctionSell.auctionControl.reqStartSell(iv,
					(byte) auctionSell.time);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.auction_select_things)));
		}
	}

	private void cancelSell() {

		if (auctionSell.cancelItemValue != null) {
			auctionSell.auctionControl.reqCancelSell(auctionSell.cancelItemValue
					.getAuctionId());
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.auction_select_things)));
		}
	}

	/**
	 * Selecting a tab removes the other panel and creates the requested one. Reselecting the
	 * current tab does nothing because its panel is already non-null, and any value other than 0
	 * or 1 is ignored.
	 */
	private void changeTab(int falg) {
		switch (falg) {
		case BUY:
			if (auctionBuy == null) {
				if (auctionSell != null) {
					auctionSell.removeSelf();
					auctionSell = null;
				}
				auctionBuy = AuctionBuy.create(this, auctionRes);
				ue.addChild(auctionBuy);
				setType(BUY);
			}
			break;
		case STARTSELL:
			if (auctionSell == null) {
				if (auctionBuy != null) {
					auctionBuy.removeSelf();
					auctionBuy = null;
				}
				auctionSell = AuctionSell.create(this, auctionRes);
				ue.addChild(auctionSell);
				setType(STARTSELL);
			}
			break;
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(auctionRes.imgBox01, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(auctionRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			spStartSell = (Sprite) widget.layer;
			break;
		case 3:
			spCancelSell = (Sprite) widget.layer;
			break;
		case 31:
			spBuy = (Sprite) widget.layer;
			break;
		case 7:// 银币/金币
		{
			TextLable yinBiLable;
			// In the CN region this slot shows the silver-coin label, and elsewhere the gold
			// label.
			if (Region.isCN()) {
				yinBiLable = mHeroPropertyUIFactory.yinBiLable;
			} else {
				yinBiLable = mHeroPropertyUIFactory.goldLable;
			}
			yinBiLable.setAnchor(40);
			// Both labels sit 2 px right of the widget with anchor 40, and this one is 2 px below
			// its vertical centre while the copper label is 2 px above.
			yinBiLable.setPosition(rect.w + 2, (rect.h / 2 + 2));
			widget.layer.addChild(yinBiLable);
		}
			break;
		case 8:// 铜币
		{
			TextLable tl2 = mHeroPropertyUIFactory.tongBiLable;
			tl2.setAnchor(40);
			tl2.setPosition(rect.w + 2, (rect.h / 2 - 2));
			widget.layer.addChild(tl2);
		}
			break;
		}
	}

	/**
	 * Panels are removed before their shared resources are recycled, and super.clean runs last.
	 */
	public void clean() {
		if (auctionBuy != null) {
			auctionBuy.removeSelf();
			auctionBuy = null;
		}
		if (auctionSell != null) {
			auctionSell.removeSelf();
			auctionSell = null;
		}
		auctionRes.recycle();
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
		super.clean();
	}

	public void onResume() {
		super.onResume();
		// Only the sell panel has a price input, so resume and pause are forwarded to it just
		// while it exists.
		if (auctionSell != null)
			auctionSell.etlPrice.onResume();
	}

	public void onPause() {
		super.onPause();
		if (auctionSell != null)
			auctionSell.etlPrice.onPause();
	}
}
