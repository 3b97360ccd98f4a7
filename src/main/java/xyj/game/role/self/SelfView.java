/*
 * Drives the player's own character screen: the bag grid, the equipped-item display, the
 * experience bar, the currency labels, the bag count and the player's detail view. init builds the
 * layout through UIEditor, and the per-widget callback creates the bag box, equipment display and
 * labels by widget key. update runs every frame and polls flags set by the item and role handlers,
 * binds the bag box to BagItems on the first frame and redraws the exp bar when exp changes.
 * eventCallback routes clicks by comparing the sender with each child control. The view also acts
 * as the newhand guide's creator and handler for steps 10 and 11, and clean undoes the
 * registrations made in init.
 */
package xyj.game.role.self;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.item.update.IBagUpdate;
import xyj.data.role.HeroData;
import xyj.game.commonui.SmallAvatarLable;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.popbox.BagItemTipBox;
import xyj.game.role.friend.FriendRes;
import xyj.game.role.self.equip.ItemsEquipManage;
import xyj.game.role.show.EquipShow;
import xyj.game.role.show.EquipShowSelf;
import xyj.game.square.guild.GuildMemberDetailView;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.EquipClothGuideStep;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.SelectClothGuideStep;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class SelfView extends Activity implements IEventCallback, IBagUpdate, IGuideStepCreate, IGuideStepHandle {

	public FriendRes friendRes;
	private BagRes bagRes;
	private EquipShow equipShow;

	private BagBox mBagBox;

	/** the total of bag num lable */
	private TextLable bagTotal;

	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	private BagItemTipBox itemBox;

	private TabLayer tabLayer;

	private ICheckItemValue allCheckItem;
	private ICheckItemValue equipCheckItem;
	private ICheckItemValue itemCheckItem;

	private ItemsEquipManage itemsEquipManage;

	private Node fullTextLable;

	private Sprite expSprite;
	private TextLable expTextLable;

	private ItemHandler itemHandler;

	/** 道具处理帮助 */
	private ItemOperateHelper itemHelper;

	// 计数玩家当前经验，如果不相等则表示经验发生变化了
	private int curExp;
	/** 扩展包说明 */
	private MessageBox expansionMb;

	private UIEditor ue;

	/**
	 * Widget keys passed to ue.getTabLayer; the resulting tab layer reports value 0 or 1, which
	 * eventCallback maps to the all-items and equippable-only filters.
	 */
	private short[][] bagTypeBtnKeys = {
			{ 23 },
			{ 24 }
	};

	/**
	 * Set when widget 1 creates mBagBox and consumed once in update, which then binds BagItems as
	 * the source. Binding is deferred from init to that first frame.
	 */
	private boolean fristLoad;

	/**
	 * 创建SelfView
	 * 
	 * @return View
	 */
	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// loading() reads rv's progress, so it relies on load() having already assigned rv.
		return LoadActivity.create(new ILoading() {
			SelfView rv = null;

			public float loading() {
				return rv.getLoadProgress();
			}

			public Activity load() {
				rv = new SelfView();
				rv.init();
				return rv;
			}
		});
	}

	/** 初始化 */
	public void init() {
		super.init();

		MenuBtns.setOpening(30, true);

		itemHandler = HandlerManage.getItemHandler();

		itemHelper = new ItemOperateHelper();
		itemHelper.setEventCallback(this);

		// Registers bagUpdate so the count label follows bag changes; clean removes this
		// registration.
		BagItems.getInstance().addBagUpdate(this);

		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();

		System.currentTimeMillis();

		// The bag resources must be loaded before UIEditor.create, which reads bagRes.ueBagRes and
		// the box images.
		bagRes = new BagRes(loaderManager);
		bagRes.loadBagUE();

		friendRes = new FriendRes(loaderManager);

		// These labels must exist before the UIEditor callback runs, because widget keys 10 to 12
		// attach goldLable, yinBiLable and tongBiLable directly.
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createYinBiLayer();
		mHeroPropertyUIFactory.createLevelLayer();

		// Filter for the all-items tab: it accepts every item. equipCheckItem below keeps only
		// items whose isCanEquip is true.
		allCheckItem = new ICheckItemValue() {
			public boolean checkItemValue(ItemValue iv) {
				return true;
			}
		};

		equipCheckItem = new ICheckItemValue() {
			public boolean checkItemValue(ItemValue iv) {
				return iv.isCanEquip();
			}
		};

		ue = UIEditor.create(bagRes.ueBagRes,
				new IUIWidgetInit() {
					// Called for each widget the editor builds; the switch sets up a widget by its
					// key, and keys with no case are left untouched.
					public void UIWidgetInit(UEWidget widget) {
						Rectangle rect = widget.getRect();
						BoxesLable bl;
						switch (widget.key) {
						case 0:
							bl = BoxesLable.create(bagRes.imgBox01,
									new RectangleF(0, 0, rect.w, rect.h));
							widget.layer.addChild(bl);
							break;
						case 1:
							bl = BoxesLable.create(bagRes.imgBox03,
									new RectangleF(0, 0, rect.w, rect.h));
							widget.layer.addChild(bl);

							// Starts with an empty ItemsArray; the real BagItems source is set on
							// the first update, guarded by fristLoad.
							mBagBox = BagBox.create(new ItemsArray(
									(short) 0, false), allCheckItem,
									SelfView.this, true);
							mBagBox.setPosition(15, 10);
							fristLoad = true;

							bl.addChild(mBagBox);
							break;
						case 2:

							bl = BoxesLable.create(bagRes.imgBox02,
									new RectangleF(0, 0, rect.w, rect.h));
							widget.layer.addChild(bl);

							equipShow = EquipShowSelf.create_2();
							equipShow.setEventCallback(SelfView.this);

							equipShow.getRoleShow().getNameLable().setVisible(false);
							widget.layer.addChild(equipShow);
							break;
						case 3:
							bl = BoxesLable.create(bagRes.imgBox02,
									new RectangleF(0, 0, rect.w, rect.h));
							widget.layer.addChild(bl);

							break;

						// 经验
						case 9:
							Sprite sprite = (Sprite) widget.layer;
							expSprite = sprite;
							expTextLable = TextLable.create("", GFont.create(20, 0xffffff));
							// Centres the text on the exp sprite. setPerx(0f) starts the bar empty
							// until update fills it.
							expTextLable.setPosition(expSprite.getWidth() / 2.0f, expSprite.getHeight() / 2.0f);
							expSprite.addChild(expTextLable);
							expSprite.setPerx(0f);
							break;

						// GOLD
						case 10:
							TextLable tl = mHeroPropertyUIFactory.goldLable;
							tl.setPosition(50, rect.h / 2);
							tl.setAnchor(40);
							widget.layer.addChild(tl);
							break;

						// YinBi
						case 11:
							tl = mHeroPropertyUIFactory.yinBiLable;
							tl.setPosition(50, rect.h / 2);
							tl.setAnchor(40);
							widget.layer.addChild(tl);
							break;

						// fullTip
						case 18:
							fullTextLable = widget.layer;
							fullTextLable.setVisible(false);
							break;

						// TongBi
						case 12:
							tl = mHeroPropertyUIFactory.tongBiLable;
							tl.setPosition(50, rect.h / 2);
							tl.setAnchor(40);
							widget.layer.addChild(tl);
							break;
						case 25:
							TextLable name = TextLable.create(HeroData.getInstance().name, 
									GFont.create(27, 0xf1e199));
							name.setPosition(rect.w / 2, rect.h / 2 - 2);
							name.setAnchor(96);
							name.setBold(true);
							widget.layer.addChild(name);
							break;
						case 27:

							SmallAvatarLable sl = SmallAvatarLable.create(HeroData.getInstance().gender, HeroData.getInstance().id);
							sl.setPosition(rect.w / 2, rect.h / 2);

							widget.layer.addChild(sl, -1);
							break;
						}
					}
				});
		
		ue.setEventCallback(this);

		// Centres the editor layout inside the activity, e.g. a width of 1280 and a ue width of
		// 960 give x = 160.
		ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f,
				size.height / 2.0f - ue.getSize().height / 2.0f);

		addChild(ue);

		tabLayer = ue.getTabLayer(bagTypeBtnKeys, this);
		ue.addChild(tabLayer);

		itemsEquipManage = ItemsEquipManage.create(this);
		addChild(itemsEquipManage);

		// Relies on mBagBox already existing, which holds only if the editor created widget 1
		// during UIEditor.create above.
		bagTotal = TextLable.create(
				"" + this.mBagBox.getRealItemCount() + "/"
						+ BagItems.unlockSize, 0xf1e199);
		bagTotal.setBold(true);
		UEWidget wi = ue.getWidget(4);

		Rectangle rect = wi.getRect();
		bagTotal.setTextSize(27);
		bagTotal.setPosition(rect.w / 2, rect.h / 2);

		wi.layer.addChild(bagTotal);

		NewhandGuide.getInstance().addCreater(this); // 新手引导
		
		//检查系统是否开启
		if(!SystemOpenManager.getInstance().checkOpen(32, false)){
			ue.getWidget(40).layer.setVisible(false);
		}
		// -1 differs from any real exp value, so the first update always draws the bar.
		curExp = -1;
	}

	public void update(float dt) {
		super.update(dt);

		// fullTextLable comes from widget 18. BagItems.isFrist keeps the expansion prompt from
		// showing again once shown.
		if (isOnStarting()) {
			// 检查对包满提示.
			if (BagItems.isFull && !BagItems.isFrist) {
				BagItems.isFrist = true;
				expansionBag(Strings.getString(R.string.bag_expansion));
			}

			fullTextLable.setVisible(BagItems.isFull);
		}

		if (fristLoad) {
			fristLoad = false;
			mBagBox.setItemIndexAsKey(true);
			mBagBox.setItemsSources(BagItems.getInstance());
			mBagBox.initScrollGrids();
			updateBagTotal();
		}

		// 经验条更新
		if (curExp != HeroData.getInstance().exp) {
			expSprite.setPerx(HeroData.getInstance().exp * 1.0f
					/ HeroData.getInstance().maxExp);
			expTextLable.setText(HeroData.getInstance().exp + "/"
					+ HeroData.getInstance().maxExp);
			curExp = HeroData.getInstance().exp;

		}

		// The handler raises this flag when a bag expansion reply arrives. The flag is cleared
		// here, the wait indicator dismissed and the grids rebuilt so the new slots appear.
		if (itemHandler.expansionBagsEnable) {
			itemHandler.expansionBagsEnable = false;
			WaitingShow.cancel();
			mBagBox.initScrollGrids();
			updateBagTotal();
		}

		if (HandlerManage.getRoleHandler().friendsDetailEnable) {
			HandlerManage.getRoleHandler().friendsDetailEnable = false;
			// Option 0 stores the reply on HeroData, so the showPhoto call below finds rDetData
			// and opens the detail view. The waiting indicator is cancelled for any option.
			if (HandlerManage.getRoleHandler().friendsDetailOption == 0) {
				
				HeroData.getInstance().rDetData = HandlerManage
						.getRoleHandler().rDetData;
				// 查看自己的照片
				showPhoto();
			}
			WaitingShow.cancel();
		}

	}

	/**
	 * 扩容
	 * 
	 * @param content
	 *            提示内容
	 */
	private void expansionBag(String content) {
		// Any event 0 from this box reaches eventCallback with sender == expansionMb, which sends
		// reqExpansionBags.
		expansionMb = MessageBox.createQuery(content);
		expansionMb.setIEventCallback(this);

		show(expansionMb);
	}

	/** 关闭道具窗口 */
	private void closeItemBox() {
		if (itemBox != null) {
			itemBox.closeBox();
			itemBox = null;
		}
	}

	/**
	 * 查找某个道具的位置
	 * @param isBag 在背包 true
	 */
	public RectangleF getEquipPosition(int key, boolean isBag) {
		// For a bag item, the key is first mapped to its grid index; for an equipped item, the key
		// goes straight to equipShow.
		return isBag ? mBagBox.getGridPosition(mBagBox.getIndexByItemKey(key))
				: equipShow.getPositionByEquipKey(key);
	}

	/**
	 * 获取已穿戴的道具Icon.
	 */
	public ItemIcon getEquipedItemIcon(int equipKey) {
		ItemIcon[] icons = equipShow.getItemIcon();
		int index = equipShow.changeToIconIndex(equipKey);
		// A negative index means the key has no equipment slot, so null is returned instead of
		// indexing the array.
		return index < 0 ? null : icons[index];
	}

	public Node getNodeByItemKey(int key, boolean isbag) {
		Node node = isbag ? mBagBox.getGridNode(mBagBox
				.getIndexByItemKey(key)) : equipShow.getEquipNode(key);
		return node;
	}

	private void showPhoto() {

		// The first call only sends a request and shows the wait indicator; the reply is picked up
		// in update, which calls showPhoto again with the data present.
		if (HeroData.getInstance().rDetData == null) {
			HandlerManage.getRoleHandler().reqFriendsDetail(
					HeroData.getInstance().id);
			WaitingShow.show();
		} else {
			show(GuildMemberDetailView.create(friendRes, HeroData.getInstance().rDetData, true));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(30, false);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled, and each branch is chosen by sender identity against the
		// controls created in init.
		if (result.event == 0) {

			if (sender == ue) {
				if (result.value == 20) {

					back(); // 关闭

				} else if (result.value == 27) {

					// 查看自己的照片
					showPhoto();

				} else if (result.value == 38) {

					// 打开详细信息界面
					show(RoleProperty.create_2());

				} else if (result.value == 39) {
					//发包整理背包
					HandlerManage.getItemHandler().reqCleanBags();

				} else if(result.value == 40){
					if(SystemOpenManager.getInstance().checkOpen(32)){
						ViewJump.getInstance().jumpView(44);
					}
				}
			}

			else if (sender == tabLayer) {
				// Tab 0 shows every item plus the locked slots, keyed by index. Tab 1 hides the
				// locked slots, drops index keys and keeps only equippable items.
				if (result.value == 0) {
					mBagBox.setShowBagUnlock(true);
					mBagBox.setItemIndexAsKey(true);
					mBagBox.setCheckItem(allCheckItem);
					mBagBox.initScrollGrids();
				} else if (result.value == 1) {
					mBagBox.setShowBagUnlock(false);
					mBagBox.setItemIndexAsKey(false);
					mBagBox.setCheckItem(equipCheckItem);
					mBagBox.initScrollGrids();
				} 

			} else if (sender == equipShow) {
				ItemValue iv = equipShow.getItemValue(result.value);
				if (iv != null) {
					itemBox = BagItemTipBox.create_2(iv);
					itemBox.setIEventCallback(this);

					show(itemBox);

				}
			}

			else if (sender == mBagBox) {
				// Indices below unlockSize are real slots. For example, with unlockSize 40,
				// tapping index 40 opens the expansion prompt instead of an item tip.
				if (result.value < BagItems.unlockSize) {
					ItemValue iv = mBagBox.getItemValue(result.value);
					if (iv != null) {

						// 显示信息。
						itemBox = BagItemTipBox.create_2(iv);
						itemBox.setIEventCallback(this);

						show(itemBox);
					}
				} else {
					// 扩容提示
					expansionBag(Strings.getString(R.string.bag_expansion_2));
				}
			}

			else if (sender == itemBox) {
				// 对应物品的可操作行为信息
				itemBox.back();
				itemHelper.handleItemValue(itemBox.getItem(), result.value);
				itemBox = null;

				Debug.e("SelfView itembox callback value=" + result.value);
			}

			else if (sender == itemHelper) {
				// The helper reports here after handling an item, and any tip box still open is
				// closed.
				closeItemBox();
			}

			else if (sender == expansionMb) {
				itemHandler.reqExpansionBags();
			}
		}
	}

	public void clean() {
		// Undoes the registrations from init with BagItems and NewhandGuide, and releases the bag
		// resources and property labels.
		super.clean();

		MenuBtns.setCurrentOpenFlag(-1);

		BagItems.getInstance().removeBagUpdate(this);

		// 新手引导
		NewhandGuide.getInstance().removeCreater(this);

		itemsEquipManage.finishAll();

		bagRes.recycle();
		bagRes = null;

		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;

		itemHelper = null;
	}

	/** 更新背包的个数 */
	private void updateBagTotal() {
		if (bagTotal != null) {
			// Reads BagItems.itemCount, while the initial text in init uses
			// mBagBox.getRealItemCount.
			bagTotal.setText(BagItems.getInstance().itemCount + "/"
					+ BagItems.unlockSize);
		}
	}

	public void bagUpdate(ItemsArray ia) {
		updateBagTotal();
	}


	/**
	 * 从背包中获取第一件衣服的位置
	 */
	protected Button getFristClothBtn() {
		// Returns null when the bag box reports index -1 or no grid node. A found node is cast to
		// Button.
		int index = mBagBox.getFristClothIndex();
		if (index > -1) {
			Node node = mBagBox.getGridNode(index);
			if (node != null) {
				return (Button) node;
			}
		}
		return null;
	}

	/**
	 * 从背包中获取第一件武器的位置
	 */
	protected Button getFristWeaponBtn() {
		int index = mBagBox.getFristWeaponIndex();
		if (index > -1) {
			Node node = mBagBox.getGridNode(index);
			if (node != null) {
				return (Button) node;
			}
		}
		return null;
	}

	/*********************** 新手引导 **************************/

	public boolean guideHandle(int guideStepType) {
		// Step 10 opens the tip box for the first weapon in the bag. Step 11 applies action 2 to
		// that open box, so it relies on step 10 having set itemBox.
		if (guideStepType == 10) {
			ItemValue iv = mBagBox.getItemValue(mBagBox.getFristWeaponIndex());
			if (iv != null) {
				// 显示信息。
				itemBox = BagItemTipBox.create_2(iv);
				itemBox.setIEventCallback(this);
				show(itemBox);
				return true;
			}

		} else if (guideStepType == 11) {
			itemBox.back();
			itemHelper.handleItemValue(itemBox.getItem(), 2);
			itemBox = null;
			return true;
		}
		return false;
	};

	public boolean remove(int guideStepType) {
		// Reports true for both guide steps this view handles, 10 and 11.
		return guideStepType == 10
				|| guideStepType == 11;
	};

	public GuideStep createGuideStep(int guideStepType) {
		GuideStep gs = null;
		// No step is built unless the view is starting. Step 10 targets the first weapon's grid
		// button, and step 11 needs an open tip box.
		if (isOnStarting()) {
			if (guideStepType == 10) {
				Button btn = getFristWeaponBtn();
				if (btn != null) {
					gs = SelectClothGuideStep.create(btn);
					gs.setHandle(this);
				}
			} else if (guideStepType == 11) {
				if (itemBox != null) {
					// Flag 2 matches the action value that guideHandle passes to handleItemValue
					// for step 11.
					Button btn = itemBox.getFlagBtn(2);
					if (btn != null) {
						gs = EquipClothGuideStep.create(btn);
						gs.setHandle(this);
					}
				}
			}
		}
		
		return gs;
	}

}
