/*
 * Builds the smithy screen and switches between its strengthen, append, inlay, melting and extend
 * panels, one panel at a time. The current panel is held in the inherited flag, which init,
 * onResume, the tab callback and the buy-list request all read. init must run in order: images,
 * then the UI editor, then the tab bar selected from flag, then the currency labels, and last the
 * panel itself. Buying is two-step: the buy button asks the item handler for a list, and update
 * polls a handler flag to open the list popup, whose pick sends the buy request.
 */
package xyj.game.square.smithy;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.store.BuyItemVo;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.smithy.data.HelpData;
import xyj.game.square.smithy.data.SmithyBuyList;
import xyj.game.square.smithy.function.AppendFunction;
import xyj.game.square.smithy.function.ExtendFunction;
import xyj.game.square.smithy.function.InlayFunction;
import xyj.game.square.smithy.function.MeltingFunction;
import xyj.game.square.smithy.function.StrengthFunction;
import xyj.game.square.smithy.popbox.SmithyBuyListView;
import xyj.game.view.SystemOpenManager;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 铁匠铺
 */
public class SmithyView extends xyj.window.Activity implements
		IEventCallback {

	/**
	 * Type codes stored in flag; getBtnIndexByType maps each one to the tab button of the same
	 * number, so STRENGTH is button 0 and SHIELD button 6.
	 */
	public static final byte TYPE_STRENGTH = 0;
	public static final byte TYPE_APPEND = 1;
	public static final byte TYPE_INLAY = 2;
	public static final byte TYPE_MELTING = 3;
	public static final byte TYPE_EXTEND = 4;
	public static final byte TYPE_CHANGE = 5;
	public static final byte TYPE_SHIELD = 6;

	/**
	 * Owns the screen's images and the UI layout resource; clean recycles it.
	 */
	public SmithyRes smithyImages;

	private UIEditor ue;
	private TabLayer tabLayer;

	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	/** m金额 */
	private TextLable money1, money2, money3;

	/** 铁匠铺功能分页按钮关键字 */
	private short[][] smithyTypeUEKeys = {
			// 强化
			new short[] { 3 },
			// 追加
			new short[] { 14 },
			// 镶嵌
			new short[] { 15 },
			// 融魄
			new short[] { 16 },
			// 扩展
			new short[] { 27 }, };

	/** 购买按钮 */
	private ButtonSprite buyButton;

	/**
	 * Shared item handler, used both to send buy-list requests and to poll smithyBuyListEnable in
	 * update.
	 */
	private ItemHandler itemHandler;

	/**
	 * Only the panel for the current flag is attached; initContent removes every existing one
	 * before creating the next.
	 */
	private ExtendFunction extendFunction;
	private MeltingFunction meltingFunction;
	private InlayFunction inlayFunction;
	private AppendFunction appendFunction;
	private StrengthFunction strengthFunction;

	private SmithyBuyListView smithyBuyListView;

	/**
	 * Tip texts read by index 0 to 7 in drawGuide, loaded in init.
	 */
	private String[] guideTips;

	/** 新手指引完成标示 */
	private boolean[] guideFinish = new boolean[5];

	/** 创建 */
	public static Activity create(final byte type) {
		// The view is built inside load(), so init runs under the loading screen rather than at
		// create time.
		LoadActivity la = LoadActivity.create(new ILoading() {

			SmithyView lv = null;

			@Override
			public float loading() {
				return lv.getLoadProgress();
			}

			@Override
			public Activity load() {
				lv = new SmithyView();
				lv.init(type);
				return lv;
			}

		});
		return la;
	}

	/**
	 * Sets up widgets, tabs and currency labels, then builds the panel for type; the opening type
	 * must be set in flag before the tab bar is made, because the selected tab is taken from it.
	 */
	public void init(byte type) {
		super.init();

		MenuBtns.setOpening(2, true);

		// 英雄属性创建工厂
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		// 创建金币分层
		mHeroPropertyUIFactory.createGoldLayer();
		// 创建铜币分层
		mHeroPropertyUIFactory.createTongBiLayer();
		// 创建银币分层
		mHeroPropertyUIFactory.createYinBiLayer();

		// Must exist before the UI editor is created, which reads its layout and box images.
		smithyImages = new SmithyRes(loaderManager);

		itemHandler = HandlerManage.getItemHandler();

		// UI编辑器
		ue = UIEditor.create(smithyImages.ueRes_smithy,
				new IUIWidgetInit() {

					@Override
					public void UIWidgetInit(UEWidget widget) {
						// Each box label is sized to its widget's own rectangle at origin 0,0, so
						// it fills that widget's layer.
						Rectangle rect = widget.getRect();
						BoxesLable bl = null;
						switch (widget.key) {
						// 功能展示区域
							case 26:
								bl = BoxesLable
										.create(smithyImages.imgBox01, new RectangleF(
												0, 0, rect.w, rect.h));
								widget.layer.addChild(bl);
								break;
							// 功能展示子区域
							case 1:
								// 功能列表区域
							case 0:
								bl = BoxesLable
										.create(smithyImages.imgBox02, new RectangleF(
												0, 0, rect.w, rect.h));
								widget.layer.addChild(bl);
								break;
							// 购买按钮
							case 29:
								// Kept so the buy button layer can be reached directly; its
								// visibility is also driven through widget keys 28 to 30.
								buyButton = (ButtonSprite) widget.layer;
								break;
							case 2:
								bl = BoxesLable
										.create(smithyImages.imgBox03, new RectangleF(
												0, 0, rect.w, rect.h));
								widget.layer.addChild(bl);
								break;
						}
					}

				});
		ue.setEventCallback(this);
		// Centres the editor inside the screen size.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height
				/ 2.0F - ue.getSize().height / 2.0F);
		addChild(ue);

		// Stored before the tab layer is made, since initSmithyTypeLayer selects the tab from
		// flag.
		this.flag = type;

		tabLayer = ue.getTabLayer(smithyTypeUEKeys, this);
		ue.addChild(tabLayer);
		initSmithyTypeLayer();

		// Labels go just right of widget 10's width plus 2 pixels and at half the height of widget
		// 5; the same offset is used for all three currency widgets.
		int mOffX = ue.getWidget(10).getRect().w + 2;
		int mOffY = ue.getWidget(5).getRect().h / 2;

		// 金币
		money1 = mHeroPropertyUIFactory.goldLable;
		money1.setAnchor(40);
		money1.setPosition(mOffX, mOffY);
		ue.getWidget(5).layer.addChild(money1);

		// 银币
		money2 = mHeroPropertyUIFactory.yinBiLable;
		money2.setAnchor(40);
		money2.setPosition(mOffX, mOffY);
		ue.getWidget(6).layer.addChild(money2);

		// 铜币
		money3 = mHeroPropertyUIFactory.tongBiLable;
		money3.setAnchor(40);
		money3.setPosition(mOffX, mOffY);
		ue.getWidget(7).layer.addChild(money3);

		SoundManager.getInstance().loadEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
		SoundManager.getInstance().loadEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);

		HelpData.init();

		guideTips = Strings.getStringArray(R.array.smithy_guide_tips);
		// Runs last so the panel is built after tips, sounds and help data are loaded.
		initContent();
	}

	/** 初始化服务分页 */
	private void initSmithyTypeLayer() {
		// tips:初始化页面
		tabLayer.setSelectBtn(getBtnIndexByType(this.flag));
		// Hides tabs whose function is not yet open; the extend tab is handled separately by
		// setExtendButtonVisible.
		updateTabBtn();
	}

	private void updateTabBtn() {
		boolean isOpen = checkFuction(TYPE_STRENGTH);
		tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_STRENGTH)).setVisible(
				isOpen);

		isOpen = checkFuction(TYPE_APPEND);
		tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_APPEND))
				.setVisible(isOpen);

		isOpen = checkFuction(TYPE_INLAY);
		tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_INLAY)).setVisible(
				isOpen);

		isOpen = checkFuction(TYPE_MELTING);
		tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_MELTING)).setVisible(
				isOpen);
	}

	/**
	 * Passes the resume on to the panel of the current type only; the null checks cover a panel
	 * that create did not return.
	 */
	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(2, false);
		switch (flag) {
		case TYPE_STRENGTH:
			if (strengthFunction != null)
				strengthFunction.onResume();
			break;
		case TYPE_APPEND:
			if (appendFunction != null)
				appendFunction.onResume();
			break;
		case TYPE_INLAY:
			if (inlayFunction != null)
				inlayFunction.onResume();
			break;
		case TYPE_MELTING:
			if (meltingFunction != null)
				meltingFunction.onResume();
			break;
		case TYPE_EXTEND:
			if (extendFunction != null)
				extendFunction.onResume();
			break;
		case TYPE_SHIELD:
		case TYPE_CHANGE:
			break;
		}
	}

	/**
	 * 设置购买按钮的可见性
	 * 
	 * @param show
	 */
	private void setBuyButtonVisible(boolean show) {
		// Widgets 28, 29 and 30 make up the buy control and are always shown or hidden together.
		ue.getWidget(28).layer.setVisible(show);
		ue.getWidget(29).layer.setVisible(show);
		ue.getWidget(30).layer.setVisible(show);
	}

	/**
	 * 设置扩展按钮的可见性
	 * 
	 * @param show
	 */
	private void setExtendButtonVisible(boolean show) {
		tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_EXTEND)).setVisible(
				show);
		// When the extend tab shows again it is set to unselected, so it does not stay marked
		// after leaving the extend panel.
		if (show) {
			tabLayer.getButtonByFlag(getBtnIndexByType(TYPE_EXTEND))
					.unselected();
		}
	}

	/**
	 * 初始化每一个子面板内容
	 */
	private void initContent() {
		// The extend type always counts as open in checkFuction, so this branch is taken for it
		// every time.
		if (checkFuction(flag)) {
			if (strengthFunction != null) {
				strengthFunction.removeSelf();
			}
			if (appendFunction != null) {
				appendFunction.removeSelf();
			}
			if (inlayFunction != null) {
				inlayFunction.removeSelf();
			}
			if (meltingFunction != null) {
				meltingFunction.removeSelf();
			}
			if (extendFunction != null) {
				extendFunction.removeSelf();
			}
			switch (flag) {
			// Strengthen, append and inlay show the buy control; melting hides it; extend hides
			// both the buy control and its own tab.
			case TYPE_STRENGTH:
				strengthFunction = StrengthFunction.create(this);
				setExtendButtonVisible(true);
				setBuyButtonVisible(true);
				if (strengthFunction != null)
					ue.addChild(strengthFunction);
				break;
			case TYPE_APPEND:
				appendFunction = AppendFunction.create(this);
				setExtendButtonVisible(true);
				setBuyButtonVisible(true);
				if (appendFunction != null)
					ue.addChild(appendFunction);
				break;
			case TYPE_INLAY:
				inlayFunction = InlayFunction.create(this);
				setExtendButtonVisible(true);
				setBuyButtonVisible(true);
				if (inlayFunction != null)
					ue.addChild(inlayFunction);
				break;
			case TYPE_MELTING:
				meltingFunction = MeltingFunction.create(this);
				setExtendButtonVisible(true);
				setBuyButtonVisible(false);
				if (meltingFunction != null)
					ue.addChild(meltingFunction);
				break;
			case TYPE_EXTEND:
				extendFunction = ExtendFunction.create(this);
				setExtendButtonVisible(false);
				setBuyButtonVisible(false);
				if (extendFunction != null)
					ue.addChild(extendFunction);
				break;
			case TYPE_SHIELD:
			case TYPE_CHANGE:
				break;
			}
		} else {
			// When the function is closed, a message built from the open-check result is shown and
			// the whole screen is destroyed.
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.format(
							R.string.square_tip31,SystemOpenManager.getInstance()
									.checkOpen(getRealFuctionFlag(flag)))));
			destroy();
		}
	}

	/**
	 * 设置指引完成
	 * 
	 * @param guideType
	 */
	public void setGuideFinish(int guideType) {
		// Only 0 to 4 are valid, as guideFinish has five entries; any other value throws an index
		// error.
		guideFinish[guideType] = true;
	}

	/**
	 * 绘制指引
	 * 
	 * @param g
	 * @param gukey
	 */
	public void drawGuide(Graphics g, int gukey, int cx, int by) {
		// Guide text is built only for heroes below level 51.
		if (HeroData.getInstance().level < 51) {
			StringBuffer sb = new StringBuffer();
			// Keys 7 to 11 map in order to guideFinish[0] to [4] and share tip 0; once that step
			// is finished the method returns early.
			if (gukey > 6 && gukey < 12) {
				switch (gukey) {
				case 7:
					if (guideFinish[0])
						return;
					break;
				case 8:
					if (guideFinish[1])
						return;
					break;
				case 9:
					if (guideFinish[2])
						return;

					break;
				case 10:
					if (guideFinish[3])
						return;
					break;
				case 11:
					if (guideFinish[4])
						return;
					break;
				}

				sb.append(guideTips[0]);
			} else {
				// The other keys each pick their own tip while the related step is unfinished;
				// keys 5 and 6 both depend on guideFinish[3].
				switch (gukey) {
				case 1:
					if (!guideFinish[0])
						sb.append(guideTips[1]);
					break;
				case 2:
					if (!guideFinish[0])
						sb.append(guideTips[2]);
					break;
				case 3:
					if (!guideFinish[1])
						sb.append(guideTips[3]);
					break;
				case 4:
					if (!guideFinish[2])
						sb.append(guideTips[4]);
					break;
				case 5:
					if (!guideFinish[3])
						sb.append(guideTips[5]);
					break;
				case 6:
					if (!guideFinish[3])
						sb.append(guideTips[6]);
					break;
				case 12:
					if (!guideFinish[4])
						sb.append(guideTips[7]);
					break;
				}
			}
		}
	}

	public void update(float dt) {
		super.update(dt);

		// The flag is cleared first so one raised flag opens exactly one popup; this also cancels
		// the waiting indicator shown when the list was requested.
		if (itemHandler.smithyBuyListEnable) {
			itemHandler.smithyBuyListEnable = false;
			WaitingShow.cancel();
			smithyBuyListView = SmithyBuyListView.create(flag);
			smithyBuyListView.setIEventCallback(this);
			show(smithyBuyListView);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value is handled; -1 and below are ignored.
		if (result.event == 0 && result.value > -1) {
			if (sender == ue) {
				switch (result.value) {
				// 返回
				case 13:
					back();
					break;
				// 购买
				case 29:
					// Only strengthen, append and inlay request a list, with request codes 0, 1
					// and 2; melting and extend hide the buy control, so no request is sent for
					// them.
					switch (flag) {
					case TYPE_STRENGTH:
						WaitingShow.show();
						itemHandler.reqSmithyBuyList(0);
						break;
					case TYPE_APPEND:
						WaitingShow.show();
						itemHandler.reqSmithyBuyList(1);
						break;
					case TYPE_INLAY:
						WaitingShow.show();
						itemHandler.reqSmithyBuyList(2);
						break;
					}
					break;
				}
			}
			// 分页
			else if (sender == tabLayer) {
				// Tab value is a button index; getRealType turns it back into a type, and picking
				// the tab already shown does nothing, so the panel is not rebuilt.
				byte temp = getRealType(result.value);
				if (!checkSelf(temp)) {
					this.flag = temp;
					initContent();
				}
			}
			// 购买
			else if (sender == smithyBuyListView) {
				// result.value indexes the buy list; the item is bought with its count and with
				// the first entry of its first price row as the price kind.
				StoreItemVo silv = SmithyBuyList.getInstance().get(result.value);

				
				HandlerManage.getItemHandler().buyItemEnable = false;
				HandlerManage.getItemHandler().reqBuyItem(
						new BuyItemVo(silv.num, (byte) silv.prices[0][0], silv));
			}
		}
	}

	private boolean checkSelf(int flag) {
		return (this.flag == flag);
	}

	/**
	 * 获取操作区域
	 */
	public Rectangle getFunctionRect() {
		return ue.getWidget(1).getRect();
	}

	/**
	 * 获取列表区域
	 */
	public Rectangle getEquipListRect() {
		return ue.getWidget(2).getRect();
	}

	/** 购买按钮区域 */
	public Rectangle getBuyRect() {
		return ue.getWidget(28).getRect();
	}

	/** 购买按钮触摸区域 */
	public Rectangle getBuyBtnRect() {
		return ue.getWidget(30).getRect();
	}

	/**
	 * 获取每个功能的标识值
	 * 
	 * @param btnIndex
	 * @return
	 */
	private byte getRealType(int btnIndex) {
		// Inverse of getBtnIndexByType; an index outside 0 to 6 falls back to TYPE_STRENGTH.
		byte temp = TYPE_STRENGTH;
		switch (btnIndex) {
		case 0:
			temp = TYPE_STRENGTH;
			break;
		case 1:
			temp = TYPE_APPEND;
			break;
		case 2:
			temp = TYPE_INLAY;
			break;
		case 3:
			temp = TYPE_MELTING;
			break;
		case 4:
			temp = TYPE_EXTEND;
			break;
		case 5:
			temp = TYPE_CHANGE;
			break;
		case 6:
			temp = TYPE_SHIELD;
			break;
		}
		return temp;
	}

	/**
	 * 通过功能标识获取按钮
	 * 
	 * @param type
	 * @return
	 */
	private byte getBtnIndexByType(byte type) {
		int btnIndex = 0;
		switch (type) {
		case TYPE_STRENGTH:
			btnIndex = 0;
			break;
		case TYPE_APPEND:
			btnIndex = 1;
			break;
		case TYPE_INLAY:
			btnIndex = 2;
			break;
		case TYPE_MELTING:
			btnIndex = 3;
			break;
		case TYPE_EXTEND:
			btnIndex = 4;
			break;
		case TYPE_CHANGE:
			btnIndex = 5;
			break;
		case TYPE_SHIELD:
			btnIndex = 6;
			break;
		}
		return (byte) btnIndex;
	}

	private boolean checkFuction(int fucFlag) {
		boolean isOpen = false;
		// Extend never goes through SystemOpenManager; for example TYPE_APPEND maps to 4 and is
		// checked as checkOpen(4, false).
		if (fucFlag == TYPE_EXTEND) {
			isOpen = true;
		} else {
			byte realFlag = getRealFuctionFlag(fucFlag);
			isOpen = SystemOpenManager.getInstance().checkOpen(realFlag, false);
		}
		return isOpen;
	}

	/**
	 * 获取每个功能真实的标识
	 * 
	 * @param flag
	 * @return
	 */
	private byte getRealFuctionFlag(int flag) {
		// Maps a type to its system-open code; types with no case, such as TYPE_EXTEND, get 2, the
		// same code as strengthen.
		int realFlag = 2;
		switch (flag) {
		case TYPE_STRENGTH:
			realFlag = 2;
			break;
		case TYPE_APPEND:
			realFlag = 4;
			break;
		case TYPE_INLAY:
			realFlag = 3;
			break;
		case TYPE_MELTING:
			realFlag = 5;
			break;
		case TYPE_CHANGE:
			realFlag = 6;
			break;
		case TYPE_SHIELD:
			realFlag = 7;
			break;
		}
		return (byte) realFlag;
	}

	/**
	 * Releases what init acquired: images, the two smithy sound effects and the property factory,
	 * which is nulled afterwards.
	 */
	public void clean() {
		super.clean();
		MenuBtns.setCurrentOpenFlag(-1);
		smithyImages.recycle();
		SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
		SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}

}
