/*
 * A sell screen. The player taps an item in the bag grid to sell its whole stack, and taps an
 * entry in a scroll list of sold items to ask to buy it back. The layout comes from a UI editor
 * resource whose widget keys decide what is built in each panel, and two tabs switch the bag
 * filter between all items and equippable ones. Bag changes arrive through bagUpdate, which
 * refreshes the count label and the grid. update polls item handler flags each frame to rebuild
 * the sold list.
 */
package xyj.game.role.self.sell;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.item.SellItemList;
import xyj.data.item.update.IBagUpdate;
import xyj.game.commonui.items.ItemsBox;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.role.self.BagRes;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.window.Activity;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RoleSellView extends Activity implements IEventCallback,
		IBagUpdate, IGridCreate {
	public static Layer create() {
		return create_2();
	}

	public static RoleSellView create_2() {
		RoleSellView rv = new RoleSellView();
		rv.init();
		return rv;
	}

	private HeroPropertyUIFactory mHeroPropertyUIFactory;

	private BagRes bagRes;

	private Node fullTextLable;
	private TextLable bagTotal;
	private ItemsBox mBagBox;

	private ScrollGrids sellLists;

	private TabLayer tabLayer;

	// 背包分页的码值
	private short[][] bagTypeBtnKeys = { { 23 }, { 24 } };

	@Override
	public void init() {
		super.init();

		itemHandler = HandlerManage.getItemHandler();
		BagItems.getInstance().addBagUpdate(this);
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();

		bagRes = new BagRes(loaderManager);
		bagRes.loadBagSellUE();

		mHeroPropertyUIFactory.createTongBiLayer();

		// Both filters must exist before UIEditor.create runs, because its callback for key 3
		// hands allCheckItem to the bag box.
		allCheckItem = new ICheckItemValue() {
			@Override
			public boolean checkItemValue(ItemValue iv) {
				return true;
			}
		};

		equipCheckItem = new ICheckItemValue() {
			@Override
			public boolean checkItemValue(ItemValue iv) {
				return iv.isCanEquip();
			}
		};

		ue = UIEditor.create(bagRes.ueBagSellRes, new IUIWidgetInit() {

			@Override
			public void UIWidgetInit(UEWidget widget) {
				Rectangle rect = widget.getRect();
				BoxesLable bl;
				// Keys 0 to 3 and 7 get background boxes, 3 also holds the bag grid and 7 the sold
				// list. Key 12 takes the coin label, and 18 is the bag full notice, hidden until
				// update shows it.
				switch (widget.key) {
				// 背包
				case 0:
					bl = BoxesLable.create(bagRes.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 1:// 背包分页
					bl = BoxesLable.create(bagRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 2:// 背包道具分页
					bl = BoxesLable.create(bagRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 3:// 背包items
					bl = BoxesLable.create(bagRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);

					mBagBox = ItemsBox.create(SizeF.create(441, 330), BagItems.getInstance(), allCheckItem, RoleSellView.this);
					mBagBox.setPosition(15, 10);
					bl.addChild(mBagBox);
					break;
				case 7:
					bl = BoxesLable.create(bagRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);

					sellLists = ScrollGrids.create(0, 2, SizeF
							.create(rect.w, rect.h - 20), bagRes.imgBagBtnSell1.getHeight(),
							RoleSellView.this);
					sellLists.setPosition(0, 10);
					sellLists.setIEventCallback(RoleSellView.this);
					widget.layer.addChild(sellLists);

					BagItems.getInstance().addBagUpdate(RoleSellView.this);

					break;
				case 12:// 铜币
					TextLable tl = mHeroPropertyUIFactory.tongBiLable;
					tl.setPosition(50, rect.h / 2);
					tl.setAnchor(40);
					widget.layer.addChild(tl);
					break;
				case 18:// 包裹已满,请整理
					fullTextLable = widget.layer;
					fullTextLable.setVisible(false);
					break;
				default:
					break;
				}

			}
		});
		ue.setEventCallback(this);
		// Centres the editor layout in the view, for example view width 960 and layout width 800
		// put it at x 80.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height / 2.0F
				- ue.getSize().height / 2.0F);
		this.addChild(ue);

		tabLayer = ue.getTabLayer(bagTypeBtnKeys, this);
		ue.addChild(tabLayer);

		// 背包个数总量
		bagTotal = TextLable.create(mBagBox.getRealItemCount() + "/"
				+ BagItems.unlockSize, 0xFF9933);
		UEWidget wi = ue.getWidget(4);
		Rectangle rect = wi.getRect();
		bagTotal.setPosition(rect.w / 2, rect.h / 2);
		bagTotal.setTextSize(27);
		wi.layer.addChild(bagTotal);

		// Both sold-list flags are cleared before the first rebuild below, so the first update
		// does not rebuild again for a signal raised before the view opened.
		itemHandler.saleItemRecordUpdateEnable = false;
		itemHandler.saleItemRecordEnable = false;

		sellLists.resumeItems(SellItemList.getInstance().size());
	}

	private ItemHandler itemHandler;

	private UIEditor ue;

	private void reqSellItem(ItemValue iv) {
		if (iv != null) {

			Debug.e("RoleSellView 出售道具  " + iv.getItemBase().getName());

			// Sends the item's key and full count, so the whole stack is sold; the count is
			// narrowed to short.
			itemHandler.reqSaleItem(iv.getKey(), (short) iv.getCount());
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. Editor buttons 20, 39 and 40 close the view, request a bag
		// tidy, and jump to view 30.
		if (result.event == 0) {
			if (sender == ue) {
				if (result.value == 20) {
					back();
				} else if (result.value == 39) {
					HandlerManage.getItemHandler().reqCleanBags();
				} else if (result.value == 40) {
					ViewJump.getInstance().jumpView(30);
				}
			} else if (sender == tabLayer) {
				if (result.value == 0) {
					mBagBox.setCheckItem(allCheckItem);
					mBagBox.initScrollGrids();

				} else if (result.value == 1) {
					mBagBox.setCheckItem(equipCheckItem);
					mBagBox.initScrollGrids();
				}

			} else if (sender == mBagBox) {
				reqSellItem(mBagBox.getItemValue(result.value));
			} else if (sender == sellLists && result.value > -1) {
				// The same grid index picks the entry in SellItemList whose item id goes with the
				// buy request.
				byte index = (byte) result.value;

				itemHandler.reqBuyFromSellItemList(index,
						SellItemList.getInstance().get(index).getItemBase().getId());
			}
		}
	}

	private ICheckItemValue allCheckItem; // 全部物品
	private ICheckItemValue equipCheckItem; // 可装备物品

	@Override
	public Node createGrid(int index, int w, int h) {

		// Cells past the end of the sold list get null. The index also serves as the button flag.
		if (index < SellItemList.getInstance().size()) {
			SellBtn sb = SellBtn.create(bagRes.imgBagBtnSell1, bagRes.imgBagBtnSell2, index,
					SellItemList.getInstance().get(index));
			sb.btn.setAnchor(96);
			sb.btn.setPosition(w / 2, h / 2);
			return sb.btn;
		}

		return null;
	}

	public void update(float dt) {
		super.update(dt);
		// Both flags lead to the same rebuild, and each is cleared before acting so one signal
		// causes one rebuild.
		if (itemHandler.saleItemRecordEnable) {
			itemHandler.saleItemRecordEnable = false;

			sellLists.resumeItems(SellItemList.getInstance().size());
		}

		if (itemHandler.saleItemRecordUpdateEnable) {
			itemHandler.saleItemRecordUpdateEnable = false;

			sellLists.resumeItems(SellItemList.getInstance().size());
		}

		// The bag full notice follows BagItems.isFull only while isOnStarting() holds.
		if (isOnStarting()) {
			fullTextLable.setVisible(BagItems.isFull);
		}
	}

	public void clean() {
		super.clean();

		// Unregisters from bag updates before releasing the resources and the property factory,
		// which are nulled afterwards.
		BagItems.getInstance().removeBagUpdate(this);

		bagRes.recycle();
		bagRes = null;

		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}

	@Override
	public void bagUpdate(ItemsArray ia) {
		// The label is refreshed first, then the new item source is set and the grid rebuilt with
		// the current filter.
		if (bagTotal != null) {
			bagTotal.setText(mBagBox.getRealItemCount() + "/" + BagItems.unlockSize);
		}
		mBagBox.setItemsSources(ia);
		mBagBox.initScrollGrids();
	}

}
