/*
 * A popup that lists purchasable items from the SmithyBuyList singleton, with a title image chosen
 * by buyType. Selecting a row loads that item into a SmithyBuyLayer and, if the layer is hidden,
 * slides it in from x -370 to 0. When the buy layer reports value 6, the view passes the selected
 * row index to its own listener and hides the layer again. The editor widget with key 5 hosts the
 * list view, and clean releases the resources loaded in init.
 */
package xyj.game.square.smithy.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.square.smithy.SmithyBuyListRes;
import xyj.game.square.smithy.data.SmithyBuyList;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class SmithyBuyListView extends PopBox implements IEventCallback,
		IListItem, IListItemSelected, IUIWidgetInit {
	/**
	 * Stays null for a buyType outside 0 to 3, in which case widget 2 shows no title.
	 */
	private Sprite spTitle;

	/**
	 * Public because SmithyBuyLayer reads its layout and box image from here.
	 */
	public SmithyBuyListRes ueRes;

	/**
	 * Set on each row's button so listItemSelected can find it inside the row layer.
	 */
	private final int TAG_BUTTON = 1;

	private SmithyBuyLayer smithyBuyView;

	private ListView listView;
	/**
	 * -1 until a row is selected; this index is what the listener receives after a purchase.
	 */
	private int selectedIndex = -1;

	private UIEditor ue;

	public static SmithyBuyListView create(int buyType) {
		SmithyBuyListView bb = new SmithyBuyListView();
		bb.init(buyType);
		return bb;
	}

	protected void init(int buyType) {
		super.init();

		ueRes = new SmithyBuyListRes(loaderManager);

		switch (buyType) {
		case 0:
			spTitle = Sprite.create(ueRes.imgSmithyBuyStoneTexts[0]);
			break;
		case 1:
			spTitle = Sprite.create(ueRes.imgSmithyBuyStoneTexts[1]);
			break;
		case 2:
			spTitle = Sprite.create(ueRes.imgSmithyBuyStoneTexts[2]);
			break;
		case 3:
			spTitle = Sprite.create(ueRes.imgSmithyBuyStoneTexts[3]);
			break;

		default:
			break;
		}

		// Built with no item and kept hidden until the first row selection supplies one.
		smithyBuyView = SmithyBuyLayer.create(this, null);
		smithyBuyView.setIEventCallback(this);
		smithyBuyView.setVisible(false);

		addChild(smithyBuyView);

		listView = ListView.create(SizeF.create(452, 350), 0, this, this);
		listView.setPosition(10, 10);
		listView.setListItemSelected(this);
		listView.openKeepSelectState(-1);

		ue = UIEditor.create(ueRes.res, this);
		ue.setEventCallback(this);
		addChild(ue);

		setContentSize(ue.getSize());

		// The row count is taken from the list size at this moment.
		listView.resumeItems(SmithyBuyList.getInstance().getSize());
		
		ue.removeWidget(4);
	}

	@Override
	public Node listItem(int index) {
		StoreItemVo siv = SmithyBuyList.getInstance().get(index);

		Layer l = Layer.create();

		ButtonSprite bs = ButtonSprite.create(ueRes.normalImage,
				ueRes.selectedImage, index);
		l.setContentSize(bs.getSize());

		// Smaller fonts are used outside the CN region.
		int nameFontSize = (Region.isCN() ? 27 : 20);
		int numFontSize = (Region.isCN() ? 25 : 18);

		TextLable taskName = TextLable.create(
				siv.getItemBase().getName(),
				15851929);
		taskName.setTextSize(nameFontSize);
		taskName.setBold(true);
		taskName.setStroke(false);
		// The name sits a quarter of the way down and the description three quarters down, e.g. a
		// height of 100 gives y 30 and y 70.
		taskName.setPosition(105, bs.getSize().height / 4 + 5);
		taskName.setAnchor(40);

		TextLable taskName2 = TextLable.create(
				siv.getItemBase().getName(),
				8997640);
		taskName2.setTextSize(nameFontSize);
		taskName2.setBold(true);
		taskName2.setStroke(false);
		taskName2.setPosition(105, bs.getSize().height / 4 + 5);
		taskName2.setAnchor(40);

		TextLable num = TextLable.create(Strings.getString(R.string.smithy_buy_stone_num), 10053222);
		num.setTextSize(numFontSize);
		num.setBold(true);
		num.setStroke(false);
		num.setPosition(400, bs.getSize().height / 4 + 5);
		num.setAnchor(48);

		TextLable num2 = TextLable.create(Strings.getString(R.string.smithy_buy_stone_num), 6380379);
		num2.setTextSize(numFontSize);
		num2.setBold(true);
		num2.setStroke(false);
		num2.setPosition(400, bs.getSize().height / 4 + 5);
		num2.setAnchor(48);

		TextLable taskLevel = TextLable.create(siv.desc,
				16764006);
		taskLevel.setTextSize(numFontSize);
		taskLevel.setBold(true);
		taskLevel.setStroke(false);
		taskLevel.setPosition(105, bs.getSize().height / 4 * 3 - 5);
		taskLevel.setAnchor(40);

		TextLable taskLevel2 = TextLable.create(siv.desc,
				8997640);
		taskLevel2.setTextSize(numFontSize);
		taskLevel2.setBold(true);
		taskLevel2.setStroke(false);
		taskLevel2.setPosition(105, bs.getSize().height / 4 * 3 - 5);
		taskLevel2.setAnchor(40);

		bs.getNormal().addChild(taskName);
		bs.getNormal().addChild(num);
		bs.getNormal().addChild(taskLevel);

		bs.getSelect().addChild(taskName2);
		bs.getSelect().addChild(num2);
		bs.getSelect().addChild(taskLevel2);

		ItemIcon ii = ItemIcon.create(siv);
		// l already has the button's size from the earlier setContentSize, so this centres the
		// icon vertically.
		ii.setPosition(50, l.getSize().height / 2);

		bs.addChild(ii);

		bs.setTag(TAG_BUTTON);
		l.addChild(bs);

		return l;
	}

	@Override
	public void UIWidgetInit(UEWidget w) {
		Rectangle r = w.getRect();
		// Keys 0, 1 and 5 get box frames sized to the widget, key 5 also receives the list view,
		// and key 2 gets the title centred when one exists.
		switch (w.key) {
		case 0:
			BoxesLable bl0 = BoxesLable.create(ueRes.imgBox04,
					new RectangleF(0, 0, r.w, r.h));
			w.layer.addChild(bl0);
			break;

		case 1:
			BoxesLable bl1 = BoxesLable.create(ueRes.imgBox02,
					new RectangleF(0, 0, r.w, r.h));
			w.layer.addChild(bl1);
			break;

		case 2:
			if (spTitle != null) {
				spTitle.setPosition(r.w / 2, r.h / 2);
				w.layer.addChild(spTitle);
			}
			break;

		case 5:
			BoxesLable bl5 = BoxesLable.create(ueRes.imgBox03,
					new RectangleF(0, 0, r.w, r.h));
			w.layer.addChild(bl5);

			w.layer.addChild(listView);
			break;
		}

	}

	/**
	 * eventCallback is inherited from PopBox; results are reported as event 0 carrying the value.
	 */
	protected void callback(int value) {
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0,
					value), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				// Value 3 from the editor closes the popup.
				if (result.value == 3) {
					back();
				}
			} else if (sender == listView) {
				// Negative values from the list view are ignored.
				if (result.value > -1) {
					selectedIndex = result.value;
					smithyBuyView.updateItem(SmithyBuyList.getInstance().get(
							selectedIndex));

					// The slide-in runs only when the layer is hidden; selecting another row while
					// it is open just swaps the item.
					if (!smithyBuyView.isVisible()) {
						smithyBuyView.setPosition(-370, 0);
						smithyBuyView.setVisible(true);
						// A 0.3 second move back to the origin, eased with rate 1.8.
						smithyBuyView.runAction(EaseOut.create(
								MoveTo.create(0.3f, PointF.create(0, 0)), 1.8f));
					}
				}
			} else if (sender == smithyBuyView) {
				// Value 6 is sent by the buy layer once its query box is confirmed.
				if (result.value == 6) {
					callback(selectedIndex);
					smithyBuyView.setVisible(false);
				}
			}
		}
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			Node n = listView.getListItem(btnFlag);
			if (n != null) {
				n = n.getChildByTag(TAG_BUTTON);
				if (n != null) {
					return (Button) n;
				}
			}
		}

		return null;
	}

	@Override
	public void clean() {
		super.clean();

		// Releases the textures loaded into ueRes in init, after the base cleanup.
		ueRes.recycle();
	}
}
