/*
 * Drives the personal consignment screen: a paged list of listings, plus a slot for putting one
 * bag item up for sale with a price and a duration. init builds the layout from a UI editor
 * resource, and its widget callback fills in the labels, sort buttons, sell slot and price box;
 * init then asks AuctionControl for the first page. Server replies arrive as flags on the shared
 * AuctionHandler. update polls these each frame to refresh the list, empty the sell slot after a
 * successful listing, or drop the chosen listing after a successful withdrawal. Taps come back
 * through eventCallback, which routes them by sender to paging, sorting, the item picker, the
 * removal tip box or the duration popup.
 */
package xyj.game.square.auction;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.res.CommonStrings;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.net.handler.AuctionHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 个人寄售界面
 */
public class AuctionSell extends Layer implements IEventCallback,
		ICheckItemValue, IListItem, IListItemSelected, IUIWidgetInit {

	private UIEditor ue;
	private AuctionView activity;
	public AuctionControl auctionControl;
	/**
	 * Rows shown by the list view; null until the first successful list reply reaches update, and
	 * cleared and nulled again in clean.
	 */
	private ArrayList<ItemValue> itemValueList;
	private ArrayList<String> timeSelectList;
	private String[] strTimes;
	/**
	 * Hours for the current duration, written as a side effect of getRealTimeValue, so it follows
	 * whatever duration the fee tip was last computed for.
	 */
	public int time;
	/**
	 * Listing picked in the list for withdrawal; set when a row is tapped and cleared once the
	 * server reports a successful withdrawal.
	 */
	public ItemValue cancelItemValue;
	// 中间列表
	private ListView listView;
	// 上架
	private ButtonLayer sellButtonLayer;
	// 分类
	private ButtonLayer orderButtonLayer;
	// 分页查看
	private TextLable tlPageView, tlTime, tlTip;
	// 上架物品
	public BagItemButton sellButton;
	private AuctionRes auctionRes;
	private AuctionHandler auctionHandler;
	private SmithyItemTipBox itemTipBox;
	private AuctionBag auctionBag;
	private SelectStringItemPopBox timeSelectPopBox;
	/**
	 * True while an item sits in the sell slot; gates the duration popup and the price box, and
	 * changes only through setCanOperate.
	 */
	private boolean canOperate;
	public EditTextLable etlPrice;

	// 上、下架、商品
	private final int BUTTON_TAG = 1;
	// 列表信息，间距
	private float basePosition;
	/**
	 * Horizontal centres of the name, level, count and time columns, plus the right edge of the
	 * price column, all relative to the list box's x so row labels line up with the header.
	 */
	private float[] infoPosition;

	/**
	 * init must run before the layer is used, as it builds every widget and issues the first list
	 * request.
	 */
	public static AuctionSell create(AuctionView activity, AuctionRes auctionRes) {
		AuctionSell as = new AuctionSell();
		as.init(activity, auctionRes);

		return as;
	}

	protected void init(AuctionView activity, AuctionRes auctionRes) {
		super.init();

		this.activity = activity;
		this.auctionRes = auctionRes;

		auctionControl = new AuctionControl();
		auctionHandler = auctionControl.auctionHandler;

		infoPosition = new float[5];
		timeSelectList = new ArrayList<String>();
		// Duration labels from resources; their order defines indexes 0, 1 and 2, which
		// getRealTimeValue maps to 8, 24 and 48 hours.
		strTimes = Strings.getStringArray(R.array.auction_time);
		for (String s : strTimes) {
			timeSelectList.add(s);
		}

		// Created before the editor so the key 4 widget callback can attach it; this class
		// supplies both the rows and the selected-button lookup.
		listView = ListView.create(SizeF.create(714, 300), 0, this, this);
		listView.setListItemSelected(this);
		// 有选择
		listView.openKeepSelectState(-1);

		// Must exist before the editor is built, because the widget callback adds the sort buttons
		// for keys 2, 16 and 20 to it.
		orderButtonLayer = ButtonLayer.create(this);

		ue = UIEditor.create(auctionRes.ueRes_auction_jishou(), this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);

		// sellButton and etlPrice are assigned only in UIWidgetInit (keys 14 and 17), so these
		// steps and setCanOperate below rely on that callback having run while the editor was
		// created.
		sellButtonLayer = ButtonLayer.create(this);
		sellButtonLayer.addButton(sellButton);
		ue.addChild(sellButtonLayer);

		ue.addChild(orderButtonLayer);

		ue.removeWidget(50);

		// Start with an empty slot: price box disabled, and the duration and fee labels blank.
		setCanOperate(false);

		// The reply is not returned here; it shows up later as handler flags that update consumes.
		auctionControl.reqAuctionSellList();
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// 个人寄售
		if (auctionHandler.auctionBuyListEnable) {
			auctionHandler.auctionBuyListEnable = false;

			if (auctionHandler.auctionBuyListOption == 0) {
				itemValueList = auctionControl.getListAll();

				listView.openKeepSelectState(-1);
				// Drop any highlighted row and rebuild rows for the new page; the page label below
				// is refreshed even when the option is not 0.
				listView.resumeItems(itemValueList.size());
			}

			tlPageView
					.setText(auctionControl.pageIndex + "/" + auctionControl.pageCount);
		}
		if (auctionHandler.auctionStartSellEnable) {
			auctionHandler.auctionStartSellEnable = false;

			if (auctionHandler.auctionStartSellOption == 0) {
				// 上架成功
				sellButton.setItemValue(null);

				// Also clears the price and the duration and fee labels, so the next item starts
				// from blank.
				setCanOperate(false);
			}
		}
		if (auctionHandler.auctionCancelSellEnable) {
			auctionHandler.auctionCancelSellEnable = false;

			if (auctionHandler.auctionCancelSellOption == 0) {
				// 下架成功
				cancelItemValue = null;
				listView.openKeepSelectState(-1);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value is handled; anything else is ignored.
		if (result.event == 0 && result.value > -1) {
			if (sender == ue) {
				// Editor keys: 1 is the previous page and 7 the next; 39 opens the duration popup,
				// which only appears while an item is in the sell slot.
				switch (result.value) {
				case 1:
					pageUpDown(0);
					break;
				case 7:
					pageUpDown(1);
					break;
				// 出售时间
				case 39:
					if (canOperate) {
						timeSelectPopBox = SelectStringItemPopBox.create(3,
								timeSelectList);
						timeSelectPopBox.setPosition(70, 480);
						timeSelectPopBox.setIEventCallback(this);
						activity.show(timeSelectPopBox, false);
					}
					break;
				}
			} else if (sender == orderButtonLayer) {
				// The sort button id (1 name, 2 time, 3 price, as created in UIWidgetInit) becomes
				// the order column. Every press flips the direction between 0 and 1, even when
				// switching to another column.
				auctionControl.orderType = (byte)result.value;
				auctionControl.sortType = (byte) (auctionControl.sortType != 0 ? 0
						: 1);

				auctionControl.reqAuctionSellList();
			} else if (sender == listView) { // 下架物品列表
				// 弹出下架物品信息界面
				activity.setType(2);

				// Tap indexes past the loaded rows are ignored.
				if (result.value < itemValueList.size()) {
					cancelItemValue = itemValueList.get(result.value);
					cancelItemValue.setAuctionId(itemValueList.get(result.value).getAuctionId());

					activity.show(SeeItemTipBox.create_2(cancelItemValue));
				}

			} else if (sender == sellButtonLayer) {
				activity.setType(1);
				// 上架、删除物品
				addOrRemoveItem();
			} else if (sender == itemTipBox) { // 删除物品
				// 9 matches the code passed to SmithyItemTipBox in addOrRemoveItem and means
				// remove; any other answer only closes the box.
				if (result.value == 9) {
					sellButton.setItemValue(null);
					// 设置不可操作
					setCanOperate(false);
				}
				itemTipBox.back();
				itemTipBox = null;
			} else if (sender == auctionBag) { // 选择物品
				// 10 is the bag's confirm; the count is set on the value from getCopy rather than
				// on the bag's own item, and a null copy changes nothing.
				if (result.value == 10) {
					ItemValue iv = auctionBag.iv.getCopy();
					if (iv != null) {
						iv.setCount(auctionBag.count);
						sellButton.setItemValue(iv);
						setCanOperate(true);
					}
				}
			} else if (sender == timeSelectPopBox) { // 时间选择 pop
				// The popup's index goes straight in; an out-of-range value falls back to index 1
				// in getRealTimeIndex.
				setTimeTip(result.value);
			}
		}
	}

	/**
	 * flag 0 moves back and 1 forward; at either end nothing is requested, e.g. pageIndex 3 of 3
	 * ignores next.
	 */
	private void pageUpDown(int flag) {
		if (flag == 0) { // 上一页
			if (auctionControl.pageIndex > 1) {
				auctionControl.pageIndex--;
				auctionControl.reqAuctionSellList();
			}
		} else if (flag == 1) { // 下一页
			if (auctionControl.pageIndex < auctionControl.pageCount) {
				auctionControl.pageIndex++;
				auctionControl.reqAuctionSellList();
			}
		}
	}

	/**
	 * Enabling picks the default index 1 (24 hours, fee 900). Disabling also empties the price, so
	 * the next item starts with no price.
	 */
	private void setCanOperate(boolean canOperate) {
		this.canOperate = canOperate;
		etlPrice.setEnabled(canOperate);

		if (this.canOperate) {
			setTimeTip(1);
		} else {
			etlPrice.setText("");
			tlTime.setText("");
			tlTip.setText("");
		}
	}

	/**
	 * An empty slot opens the bag picker with quantity selection; a filled slot opens a tip box
	 * whose remove answer (9) is handled in eventCallback.
	 */
	private void addOrRemoveItem() {
		ItemValue iv = sellButton.getItemValue();
		// 添加
		if (iv == null) {
			auctionBag = AuctionBag.create(this, this);
			auctionBag.setSelectNum(true);
			activity.show(auctionBag);
		}
		// 删除
		else {
			itemTipBox = SmithyItemTipBox.create(iv,
					(byte) 9, null);
			itemTipBox.setIEventCallback(this);
			activity.show(itemTipBox);
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		Button orderButton;
		BoxesLable bl;
		switch (widget.key) {
		// 分页查看
		case 0:
			tlPageView = TextLable.create("", GFont.create(26, 0xac6e1c));
			tlPageView.setAnchor(96);
			tlPageView.setPosition(rect.w / 2, rect.h / 2);
			tlPageView.setBold(true);
			tlPageView.setStroke(false);
			widget.layer.addChild(tlPageView);
			break;
		// 名称
		case 2:
			// Column centre relative to the list box. For example, a header at x 120 and width
			// 100, with the list box at x 20, gives 120 - 20 + 50 = 150. basePosition is only set
			// by key 4, so any key handled before it uses 0.
			infoPosition[0] = rect.x - basePosition + rect.w / 2;
			orderButton = Button.create(1);
			orderButton.setContentSize(rect.w, rect.h);
			orderButton.setAnchor(96);
			orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			orderButtonLayer.addButton(orderButton);
			break;
		// 大盒子
		case 3:
			bl = BoxesLable.create(auctionRes.imgBox03, new RectangleF(0f, 0f,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		// 物品列表
		case 4:
			bl = BoxesLable.create(auctionRes.imgBox03, new RectangleF(0f, 0f,
					rect.w, rect.h));
			widget.layer.addChild(bl);

			listView.setPosition(5, 10);
			widget.layer.addChild(listView);

			basePosition = rect.x;
			break;
		// 头
		case 5:
			BarLable blable = BarLable.create(auctionRes.imgBox11, rect.w);
			widget.layer.addChild(blable);
			break;
		// 等级
		case 6:
			infoPosition[1] = rect.x - basePosition + rect.w / 2;
			break;
		// 数量
		case 10:
			infoPosition[2] = rect.x - basePosition + rect.w / 2;
			break;
		// 上架物品
		case 14:
			// The sell slot comes from the shared button resources and is added to sellButtonLayer
			// in init.
			sellButton = auctionRes.commonBtns.getBtnItem();
			sellButton.setAnchor(96);
			sellButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			sellButton.setFlag(0);
			break;
		// 时间
		case 16:
			infoPosition[3] = rect.x - basePosition + rect.w / 2;
			orderButton = Button.create(2);
			orderButton.setContentSize(rect.w, rect.h);
			orderButton.setAnchor(96);
			orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			orderButtonLayer.addButton(orderButton);
			break;
		// 底价
		case 17:
			// getPrice reads this box's text as an int.
			etlPrice = EditTextLable.create("", new Rectangle(0, 0, rect.w - 10,
					rect.h - 3), 6);
			etlPrice.setTextSize(28);
			etlPrice.setTextColor(0xf1e199);
			etlPrice.setInputType(2);
			etlPrice.setHint(Strings.getString(R.string.auction_price),
					0x996666);
			etlPrice.setHintTextSize(22);
			widget.layer.addChild(etlPrice);
			break;
		// 价格
		case 20:
			// The price column stores the right edge rather than the centre; listItem offsets its
			// labels from this edge and gives them a separate anchor.
			infoPosition[4] = rect.x - basePosition + rect.w;
			orderButton = Button.create(3);
			orderButton.setContentSize(rect.w, rect.h);
			orderButton.setAnchor(96);
			orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			orderButtonLayer.addButton(orderButton);
			break;
		// 上架时间
		case 51:
			// This editor widget is already a text label, so the layer itself is kept; it stays
			// blank until setTimeTip fills it.
			tlTime = (TextLable) widget.layer;
			tlTime.setText("");
			tlTime.setTextColor(0xf1e199);
			break;
		// 铜币标志
		case 44:
			((TextLable) widget.layer).setTextColor(0xf1e199);
			break;
		// 手续费：含所要缴纳的托管费用
		case 52:
			tlTip = (TextLable) widget.layer;
			tlTip.setText("");
			tlTip.setTextColor(0xf1e199);
			break;
		// 头说明
		case 53:
			((TextLable) widget.layer).setText("");
			break;
		// 手续费说明
		case 54:
			((TextLable) widget.layer).setText("");
			break;
		}
	}

	/**
	 * Shared style for row labels; only the colour differs between the normal and selected copies.
	 */
	private void intitTextLable(TextLable tl, boolean isSelected) {
		tl.setTextSize(26);
		tl.setBold(true);
		tl.setStroke(false);
		tl.setTextColor(isSelected ? 0x894b08 : 0xf1e199);
	}

	/**
	 * Each row is a ButtonSprite whose normal and selected states each get their own copy of the
	 * five labels, differing only in colour, so the highlight swaps the whole row's text. The
	 * sprite is tagged BUTTON_TAG so listItemSelected can find it again.
	 */
	@Override
	public Node listItem(int index) {
		Layer layer = Layer.create();
		TextLable tl;

		ItemValue iv = itemValueList.get(index);
		ButtonSprite bs = auctionRes.getButtonItem(index);
		bs.setTag(BUTTON_TAG);

		layer.setContentSize(bs.getSize());

		tl = TextLable.create(iv.getItemBase().getName());
		intitTextLable(tl, false);
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(iv.getItemBase().getName());
		intitTextLable(tl, true);
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		bs.getSelect().addChild(tl);

		tl = TextLable.create(String.valueOf(iv.getItemBase().getLevel()));
		intitTextLable(tl, false);
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(String.valueOf(iv.getItemBase().getLevel()));
		intitTextLable(tl, true);
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		bs.getSelect().addChild(tl);

		tl = TextLable.create(String.valueOf(iv.getCount()));
		intitTextLable(tl, false);
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(String.valueOf(iv.getCount()));
		intitTextLable(tl, true);
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		bs.getSelect().addChild(tl);

		tl = TextLable.create(iv.getAuctionTime());
		intitTextLable(tl, false);
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(iv.getAuctionTime());
		intitTextLable(tl, true);
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		bs.getSelect().addChild(tl);

		// Both the currency suffix and a 10 px shift depend on region: the label moves right for
		// CN and left otherwise.
		tl = TextLable.create(iv.getBuyPrice()
				+ (Region.isCN() ? CommonStrings.yinbiText
						: CommonStrings.jinbiText));
		intitTextLable(tl, false);
		if (Region.isCN()) {
			tl.setPosition(infoPosition[4] + 10, bs.getHeight() / 2);
		} else {
			tl.setPosition(infoPosition[4] - 10, bs.getHeight() / 2);
		}
		tl.setAnchor(48);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(iv.getBuyPrice()
				+ (Region.isCN() ? CommonStrings.yinbiText
						: CommonStrings.jinbiText));
		intitTextLable(tl, true);
		if (Region.isCN()) {
			tl.setPosition(infoPosition[4] + 10, bs.getHeight() / 2);
		} else {
			tl.setPosition(infoPosition[4] - 10, bs.getHeight() / 2);
		}
		tl.setAnchor(48);
		bs.getSelect().addChild(tl);

		layer.addChild(bs);

		return layer;
	}

	/**
	 * The fee shown is hours × 300 / 8: 8 hours gives 300, 24 gives 900 and 48 gives 1800.
	 */
	private void setTimeTip(int flag) {
		tlTime.setText(strTimes[getRealTimeIndex(flag)]);
		// 手续费：按时长计算
		tlTip.setText(String.valueOf(getRealTimeValue(flag)
				* 300 / 8));
	}

	/**
	 * Maps the clamped index to hours and stores it in time; an index above 2 leaves time at its
	 * previous value.
	 */
	private int getRealTimeValue(int timeIndex) {
		int index = getRealTimeIndex(timeIndex);

		switch (index) {
		case 0:
			time = 8;
			break;
		case 1:
			time = 24;
			break;
		case 2:
			time = 48;
			break;
		}

		return time;
	}

	/**
	 * Any index outside strTimes falls back to 1; e.g. with three entries, both -1 and 5 give 1.
	 */
	private int getRealTimeIndex(int timeIndex) {
		int realTimeIndex = 1;

		if (timeIndex > -1 && timeIndex < strTimes.length) {
			realTimeIndex = timeIndex;
		}

		return realTimeIndex;
	}

	/**
	 * Empty text, non-digits or a value beyond int range all throw NumberFormatException and yield
	 * 0.
	 */
	public int getPrice() {
		int price = 0;

		try {
			price = Integer.parseInt(etlPrice.getText());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return price;
	}

	@Override
	public void clean() {
		if (itemValueList != null) {
			itemValueList.clear();
			itemValueList = null;
		}

		super.clean();
	}

	/**
	 * Returns the tagged button of row btnFlag so the list can restore its selection, or null for
	 * a negative index or a row that is not built.
	 */
	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			Node node = listView.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(BUTTON_TAG);
				if (node != null) {
					return (Button) node;
				}
			}
		}

		return null;
	}

	/**
	 * Only items whose base is not bound pass this check.
	 */
	@Override
	public boolean checkItemValue(ItemValue iv) {
		return !iv.getItemBase().isBind();
	}
}
