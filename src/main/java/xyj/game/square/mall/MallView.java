/*
 * Builds the mall screen from the menu data and layout held by MallRes, with tab layers for
 * gender, category and sub-category, a role preview and an item list, and asks the item handler
 * for store items of the chosen sub-category and gender. init() must run first, because it creates
 * ue, the tab layers, mallList and the role preview that every later method uses. Every tap from
 * the layout, tabs, list or buy box arrives at eventCallback. It matches the sender against these
 * fields, updates baseIndex, secondIndex or gender and reloads the list, or opens a buy box whose
 * buttons send try-on, gift or buy requests. The static jump ids, set before create(), choose
 * which tabs init selects first.
 */
package xyj.game.square.mall;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.role.EquipData;
import xyj.data.role.HeroData;
import xyj.data.store.BuyItemVo;
import xyj.data.store.RechargeItemList;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.resource.show.RoleShow;
import xyj.game.role.show.RoleBg;
import xyj.game.square.mall.menu.MallMenuItem;
import xyj.game.square.mall.menu.MallMenuItems;
import xyj.game.square.mall.popbox.MallBuyBox;
import xyj.game.square.menu.MenuBtns;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.service.channel.Channel;
import xyj.service.channel.ChannelServer;
import xyj.window.Activity;
import xyj.window.control.button.Button;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class MallView extends Activity implements IEventCallback, IUIWidgetInit {
	/**
	 * Id of the base menu to select on init. Values of 0 or less, or an id found in no base menu,
	 * leave baseIndex at 0.
	 */
	public static int jumpBaseId;
	/**
	 * Id of the sub menu to select on init. It is searched only within the sub menu array of the
	 * base tab already chosen from jumpBaseId.
	 */
	public static int jumpSecondId;

	private MallList mallList;
	/**
	 * Equipment drawn by mRoleShow; tryAvatar writes into this object rather than into HeroData's
	 * equipment.
	 */
	private EquipData mRoelEquipData;

	/** UI编辑器 */
	private UIEditor ue;
	private RoleBg mRoleBg;
	/** 要展示的英雄的性别 */
	private byte gender;

	/** 一级菜单按钮的控件key */
	private short[][] baseClassUeKey = new short[][] { { 17 }, { 18 }, { 19 },
			{ 20 }, { 21 } };
	private TabLayer baseClassLayer;

	/** 二级菜单按钮的控件key */
	private short[][] secondClassUeKey = new short[][] { { 23 }, { 24 }, { 25 },
			{ 26 }, { 27 } };
	private TabLayer secondClassLayer;

	/** 性别按钮的控件key */
	private short[][] genderUeKey = new short[][] { { 13 }, { 14 } };
	private TabLayer genderSelectLayer;
	private MallMenuItem secondMenu[];

	/**
	 * One MallMenuItem array per base tab, indexed by baseIndex; init replaces it with the list
	 * loaded by MallRes.
	 */
	private ArrayList<MallMenuItem[]> menus = new ArrayList<MallMenuItem[]>();
	private int baseIndex = 0;
	/**
	 * Index into secondMenu; its entry's id is the store category sent by reqStoreItems.
	 */
	private int secondIndex = 0;

	private RoleShow mRoleShow;

	private MallBuyBox buyBox;
	private MallRes mallRes;
	/**
	 * -1 means nothing is selected; reset on every reload of the list.
	 */
	private int selectedIndex; //选中商品列表的index
	private StoreItemVo storeItemVo; //选中的商品

	/**
	 * 魔法屋界面
	 */
	public static Layer create() {
		return MallView.create_2();
	}

	public static MallView create_2() {
		MallView mv = new MallView();
		mv.init();
		return mv;
	}

	@Override
	public void init() {
		super.init();
		// Set to true here and back to false in onResume.
		MenuBtns.setOpening(32, true);
		// The factory must exist before UIEditor.create below, because UIWidgetInit reads its
		// gold, silver, copper and lottery labels.
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createYinBiLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createLotteryLayer();

		this.mallRes = new MallRes(loaderManager);
		this.menus = mallRes.mallMenuItems.menus;

		// 检测跳转，一级菜单是否跳转或跳转到二级菜单
		if (jumpBaseId > 0) {
			for (int i = 0; i < mallRes.mallMenuItems.baseMenus.length; i++) {
				MallMenuItem item = mallRes.mallMenuItems.baseMenus[i];
				if (item.id == jumpBaseId) {
					baseIndex = i;
					break;
				}
			}
		}
		// Taken after baseIndex is settled so that the sub-menu lookup below searches the matching
		// array.
		this.secondMenu = menus.get(baseIndex);
		if (jumpSecondId > 0) {
			for (int i = 0; i < this.secondMenu.length; i++) {
				MallMenuItem item = this.secondMenu[i];
				if (item.id == jumpSecondId) {
					secondIndex = i;
					break;
				}
			}
		}

		this.gender = HeroData.getInstance().gender;
		if(isCoinRecharge()){
			RechargeItemList.init();
		}

		ue = UIEditor.create(mallRes.ueRes, this);
		ue.setEventCallback(this);
		// Centres the layout on the screen, e.g. a 1280 wide screen and a 960 wide layout give x =
		// 640 - 480 = 160.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height / 2.0F - ue.getSize().height / 2.0F);
		addChild(ue);

		// 区别性别的按钮
		genderSelectLayer = ue.getTabLayer(genderUeKey, this);
		ue.addChild(genderSelectLayer);

		// 一级菜单
		baseClassLayer = ue.getTabLayer(baseClassUeKey, this);
		ue.addChild(baseClassLayer);

		// Needs ue, since addRoleShow reads widget 11's rect to place the preview.
		addRoleShow(HeroData.getInstance().gender, HeroData.getInstance().equip.copy());

		// 二级菜单
		secondClassLayer = ue.getTabLayer(secondClassUeKey, this);
		ue.addChild(secondClassLayer);

		// The list must exist before initSecondMenu, whose reload calls mallList.initList.
		mallList = MallList.create(this,this);
		ue.getWidget(3).layer.addChild(mallList);

		// Order matters: base icons, sub-menu icons for the current base, base tab selection, then
		// sub tab selection and the first store request.
		initBaseMenu();
		changeBaseMenu();
		baseClassLayer.setSelectBtn(baseIndex);

		initSecondMenu();
	}

	@Override
	public void onResume(){
		super.onResume();
		MenuBtns.setOpening(32, false);
	}
	
	public Rectangle getMallListRect() {
		return ue.getWidget(3).getRect();
	}
	
	private HeroPropertyUIFactory mHeroPropertyUIFactory;

	/**
	 * Refreshes the sub-category buttons for the current secondMenu. Each flag with a menu entry
	 * gets fresh normal and selected icons, and the rest are hidden. For example, a 3-entry menu
	 * shows flags 0 to 2 and hides the rest.
	 */
	private void changeBaseMenu() {
		for (int i = 0; i < MallMenuItems.MAX_SECOND_MENU_LENGTH; i++) {
			Button btn = secondClassLayer.getButtonByFlag(i);
			if (i < this.secondMenu.length) {
				btn.setVisible(true);
				float cx = btn.getWidth() / 2.0F, cy = btn.getHeight() / 2.0F;
				Sprite sp = Sprite.create(secondMenu[i].imgIcon);
				sp.setTag(20);
				sp.setPosition(cx, cy);
				// Removing by tag first keeps one icon per button state when the base tab is
				// switched repeatedly.
				btn.getNormal().removeChildByTag(20);
				btn.getNormal().addChild(sp);

				sp = Sprite.create(secondMenu[i].imgIcon2);
				sp.setTag(21);
				sp.setPosition(cx, cy);
				btn.getSelect().removeChildByTag(21);
				btn.getSelect().addChild(sp);
			} else {
				btn.setVisible(false);
			}
		}
	}

	/** 当控件初始化前调用 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 1:
			bl = BoxesLable.create(mallRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(mallRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(mallRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 4: 
			TextLable name = TextLable.create(HeroData.getInstance().name, GFont.create(27, 0xf1e199));
			name.setPosition(rect.w / 2, rect.h / 2 - 3);
			widget.layer.addChild(name);
			break;
		case 6:
			bl = BoxesLable.create(mallRes.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break; 
		case 7:
		case 33:
			// Only in the VN region: bit 2 of VnPayTypeSupport shows widgets 7 and 33, and bit 1
			// shows 8 and 29. For example, a value of 1 shows 8 and 29 and hides 7 and 33. Other
			// regions leave visibility unchanged.
			if (Region.isVN()){
				widget.layer.setVisible((Channel.VnPayTypeSupport & 2) != 0);
			}
			break;
		case 8:
		case 29:
			if (Region.isVN()){
				widget.layer.setVisible((Channel.VnPayTypeSupport & 1) != 0);
			}
			break;
		case 9: {
			TextLable goldLabel = mHeroPropertyUIFactory.goldLable;
			goldLabel.setPosition(50, rect.h / 2);
			goldLabel.setAnchor(40);
			widget.layer.addChild(goldLabel);
		}
			break;
		case 10: {
			TextLable yinBiLabel = mHeroPropertyUIFactory.yinBiLable;
			yinBiLabel.setPosition(50, rect.h / 2);
			yinBiLabel.setAnchor(40);
			widget.layer.addChild(yinBiLabel);
		}
			break;
		case 12: {
			TextLable tongBiLabel = mHeroPropertyUIFactory.tongBiLable;
			tongBiLabel.setPosition(50, rect.h / 2);
			tongBiLabel.setAnchor(40);
			widget.layer.addChild(tongBiLabel);
		}
			break;
		case 38: {
			TextLable lotteryLabel = mHeroPropertyUIFactory.lotteryLable;
			lotteryLabel.setPosition(rect.w / 2, 65);
			lotteryLabel.setAnchor(96);
			widget.layer.addChild(lotteryLabel);
			// The lottery label is added but its whole widget starts hidden.
			widget.layer.setVisible(false);
		}
			break;
		case 11:
			mRoleBg = RoleBg.create_2();
			mRoleBg.setPosition(rect.w / 2, -100);
			widget.layer.addChild(mRoleBg);
			break;
		}
	}

	/** 试戴指定道具的外观 */
	private void tryAvatar(ItemValue iv) {
		if (iv == null || !iv.isCanTry())
			return;
		int equipKey = EquipedItems.getEquipKey(iv);
		byte equipPos = EquipedItems.getEquipPos(equipKey);
		boolean isFashion = iv.isFashionDress();
		mRoelEquipData.setEquipKey(equipPos, iv.getItemBase().getEquipKey());
		mRoleShow.setShowFashion(isFashion, false);
		mRoleShow.updatePos(equipPos);
	}

	/**
	 * Runs once from init and adds untagged icons. It loops to MAX_SECOND_MENU_LENGTH, so
	 * baseMenus needs at least that many entries.
	 */
	private void initBaseMenu() {
		for (int i = 0; i < MallMenuItems.MAX_SECOND_MENU_LENGTH; i++) {
			Button btn = baseClassLayer.getButtonByFlag(i);
			float cx = btn.getWidth() / 2.0F, cy = btn.getHeight() / 2.0F;
			Sprite sp = Sprite.create(mallRes.mallMenuItems.baseMenus[i].imgIcon);
			sp.setPosition(cx, cy);
			btn.getNormal().addChild(sp);
			sp = Sprite.create(mallRes.mallMenuItems.baseMenus[i].imgIcon2);
			sp.setPosition(cx, cy);
			btn.getSelect().addChild(sp);
		}
	}

	/**
	 * Selects the secondIndex tab and shows only buttons that have a sub menu entry, then reloads
	 * the item list from the start.
	 */
	private void initSecondMenu() {
		for (int i = 0; i < MallMenuItems.MAX_SECOND_MENU_LENGTH; i++) {
			secondClassLayer.setSelectBtn(this.secondIndex);
			Button btn = secondClassLayer.getButtonByFlag(i);
			btn.setVisible(i < this.secondMenu.length);
		}
		initReqStoreItems();
	}

	public Rectangle getItemListRect() {
		return ue.getWidget(3).getRect();
	}

	public MallRes getMallRes() {
		return mallRes;
	}

	/**
	 * Coin recharge applies only when Region.CURRENT_REGION is 1; init then calls
	 * RechargeItemList.init.
	 */
	public static boolean isCoinRecharge() {
		return Region.CURRENT_REGION == 1;
	}

	/**
	 * 当前是否是金币充值
	 */
	public boolean currentTypeCoinRecharge() {
		// True only in the coin recharge region, on the first base tab, with secondIndex negative.
		return isCoinRecharge() && baseIndex == 0 && secondIndex < 0;
	}

	/**
	 * Clears the selection and the list before requesting from offset 0, so stale items are not
	 * shown for the new category or gender.
	 */
	public void initReqStoreItems() {
		selectedIndex = -1;
		mallList.initList();
		reqStoreItems((short) 0);
	}

	/**
	 * Centres the preview in widget 11, e.g. a rect with x = 100 and w = 200 gives x = 200.
	 */
	private void addRoleShow(byte gender, EquipData ed) {
		mRoelEquipData = ed;
		UEWidget wi = ue.getWidget(11);
		mRoleShow = RoleShow.create(gender, ed, HeroData.getInstance().level);
		mRoleShow.updateRoleVipLevel(HeroData.getInstance().vipLevel);
		mRoleShow.setPosition(wi.getRect().x + wi.getRect().w / 2, wi.getRect().y + wi.getRect().h / 2);
		ue.addChild(mRoleShow);
	}

	/**
	 * Does nothing for the gender already shown. Otherwise it replaces the preview, using the
	 * hero's equipment copy when the gender matches the hero and empty equipment when it does not,
	 * and reloads items because the request includes gender.
	 */
	private void changeGender(byte gender) {
		if (this.gender != gender) {
			this.gender = gender;
			if (mRoleShow != null)
				mRoleShow.removeSelf();
			EquipData ed = null;
			if(HeroData.getInstance().gender == gender){
				
				ed = HeroData.getInstance().equip.copy();
			}else{
				ed = new EquipData();
			}
			ed.drawFashionDress = true;
			addRoleShow(gender, ed);
			this.initReqStoreItems();
		}
	}

	/**
	 * The category id comes from secondMenu[secondIndex], and storeEnable is cleared before each
	 * request. initReqStoreItems passes 0 as beginIndex.
	 */
	public void reqStoreItems(short beginIndex) {
		byte id = secondMenu[secondIndex].id;
		HandlerManage.getItemHandler().storeEnable = false;
		HandlerManage.getItemHandler().reqStore(id, beginIndex, gender);
		Debug.i("StoreView.请求商城数据  beginIndex=" + beginIndex + "" + "   id=" + id);
	}

	@Override
	public void eventCallback(final EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				
				case 34:
					this.back();
					break;
				case 7://充值
					// Widget 7 starts payment in every region, setting pay type 1 first in VN;
					// widget 8 pays only in VN, with type 2.
					if(Region.isVN()) Channel.currentVnPayType = 1;
					ChannelServer.channel.gotoPay();
					break;
				case 8:
					if(Region.isVN()) {
						Channel.currentVnPayType = 2;
						ChannelServer.channel.gotoPay();
					}
					break;
				case 16:
					ViewJump.getInstance().jumpView(30);
					break;
				}
			} else if (sender == baseClassLayer) {
				if (result.value > -1) {
					baseIndex = result.value;
					// Switching the base tab swaps the sub menus, rebuilds their icons and returns
					// to the first sub tab before reloading.
					this.secondMenu = menus.get(baseIndex);

					changeBaseMenu();
					secondIndex = 0;
					initSecondMenu();
				}
			} else if (sender == secondClassLayer) {
				if (result.value > -1) {
					secondIndex = result.value;
					initReqStoreItems();
				}
			} else if (sender == genderSelectLayer) {
				// Gender values other than 0 and 1 are ignored.
				if (result.value == 0) {
					changeGender((byte) 0);
				} else if (result.value == 1) {
					changeGender((byte) 1);
				}
			} else if (sender == mallList) {
				if (result.value > -1) {
					selectedIndex = result.value;
					storeItemVo = null;
					storeItemVo = mallList.get(selectedIndex);
					if (storeItemVo != null) {
						
						// Any open buy box is closed first so only one is shown.
						if (buyBox != null) {
							buyBox.back();
							buyBox = null;
						}
						
						buyBox = MallBuyBox.create(storeItemVo,false,storeItemVo.isCanTry());
						buyBox.setIEventCallback(this);
						show(buyBox);
					}
				}
			} else if (sender == buyBox) {
				// Buy box results: 8 previews the item, 7 gifts it to the box's chosen recipient,
				// 6 buys it. Count and the first price entry are cast to byte, so values above 127
				// wrap, e.g. 200 becomes -56.
				switch (result.value) {
				case 8:
					tryAvatar(storeItemVo);
					break;
				case 7:
					buyBox.back();
					HandlerManage.getItemHandler().reqHandselItem(buyBox.getSendPeople().id, new BuyItemVo((byte) buyBox.getBuyCount(),
							(byte) storeItemVo.prices[0][0], storeItemVo));
					break;
				case 6:
					HandlerManage.getItemHandler().buyItemEnable = false;
					HandlerManage.getItemHandler().reqBuyItem(
							new BuyItemVo((byte) buyBox.getBuyCount(), (byte) storeItemVo.prices[0][0], storeItemVo));
					buyBox.back();
					break;
				}
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		Debug.i("Mallview clean");
		isCoinRecharge();
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
		mallRes.recycle();
		MenuBtns.setCurrentOpenFlag(-1);
		
	}

}
