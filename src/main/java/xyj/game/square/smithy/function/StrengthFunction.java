/*
 * Runs the smithy strengthening panel, which has two slots: slot 0 holds a piece of equipment and
 * slot 1 holds a strengthening stone. Items picked from the equipment list go through a tip box
 * into addEquipItem, which checks them, fills the slot and sends a success-rate request. update
 * polls itemHandler flags each frame for the replies to rate, strengthen and buy requests, then
 * re-resolves the slot items and refreshes the labels. The strengthen button goes through
 * isCanStrengthen before reqStrength sends packet 241. The class also registers with NewhandGuide,
 * which drives guide steps 16 and 19.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.HeroData;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.SmithyPutGuideStep;
import xyj.game.square.newhand.guide.step.SmithyStrengthGuideStep;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.StrengthEquipList;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.ViewJump;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 强化功能界面
 */
public class StrengthFunction extends SmithyFunction implements IGuideStepCreate,IGuideStepHandle{
	/**
	 * The constructor alone leaves every label, button and slot array null; init must run before
	 * the panel is added or updated.
	 */
	public static StrengthFunction create(SmithyView smithyView) {
		StrengthFunction sf = new StrengthFunction(smithyView);
		sf.init();
		return sf;
	}
	
	private TextLable strengthSucLable;	//强化成功率文本
	private TextLable vipSucLable;	//vip成功率文本
	private TextLable costMoneyLable; //金钱
	private TextLable equipNameLable;	//装备名
	private TextLable stoneNameLable;	//强化石名
	/**
	 * Label showing the bonus rate from sucRates[3]; playBaijinAni flashes its colour.
	 */
	private TextLable baijinSucLable;	//点让白金标记帮助数字变色
	
	private Button btnBaijin;	//点击点让白金按钮
	private Sprite spBaijin;	//点让白金可点击按钮背景
	private boolean isBaijinAniPlaying;	//是否播放点让白金标字
	/**
	 * step and count are frame counters, not time, so the flash length depends on how often update
	 * is called.
	 */
	private int step;	//点让白金播放动画步骤
	private int count;	//点让白金播放动画计数
	
	private Sprite spVip3;	//vip3等级按钮，不显示点让白金
	
	/**
	 * initValue resets both entries to -1.
	 */
	private int[] selectStone;	//有多少份强化石被选择
	private String[] rateType;	//成功率描述
	
	/**
	 * Cost of the next strengthen, taken from itemHandler replies; isCanStrengthen compares it
	 * with the hero's copper.
	 */
	private int strengthGold;
	/**
	 * Set only while callback removes a slot item, then cleared back to null.
	 */
	private ItemValue tempItem;	//临时item
	/**
	 * Copied from sucRates[0] when a rate reply arrives and reset to 0 whenever the rates are
	 * cleared.
	 */
	private float successTotalRate;	//总的成功率
	
	public StrengthFunction(SmithyView smithyView) {
		super(smithyView);
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		super.init();
		
		// Exactly two slots, index 0 for equipment and index 1 for the stone; later code indexes
		// these arrays by slot number.
		smithyItemBtns = new Button[2];
		smithyImageBgs = new Sprite[2];
		
		smithyEquipList = StrengthEquipList.create(smithyView);
		smithyEquipList.setPosition(smithyView.getEquipListRect().x + 15, smithyView.getEquipListRect().y + 10);
		smithyEquipList.setEventCallback(this);
		this.addChild(smithyEquipList);
		
		smithyItems = new ItemsArray((short)2, true);
		
		// The widget callback captures the labels, progress bar and bonus widgets by widget key;
		// later code uses these fields without null checks, so the layout must contain those keys.
		ueBg = UIEditor.create(smithyImages.get_ueRes_strengthen(), new IUIWidgetInit() {
			
			@Override
			public void UIWidgetInit(UEWidget widget) {
				// Each label case centres the label in its widget rectangle and starts it with
				// empty text until refreshView fills it.
				Rectangle rect = widget.getRect();
				BoxesLable bl;
				switch (widget.key) {
				case 1:
					stoneNameLable = (TextLable)widget.layer;
					stoneNameLable.setAnchor(96);
					stoneNameLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					stoneNameLable.setText("");
					stoneNameLable.setBold(true);
					break;
				case 4:
				case 5:	
					((TextLable)widget.layer).setBold(true);
					break;
				case 6:	//金额
					costMoneyLable = (TextLable)widget.layer;
					costMoneyLable.setAnchor(96);
					costMoneyLable.setPosition(rect.x + rect.w / 2 + 1, rect.y + rect.h / 2);
					costMoneyLable.setText("");
					costMoneyLable.setBold(true);
					break;
				case 7:
					vipSucLable = (TextLable)widget.layer;
					vipSucLable.setAnchor(96);
					vipSucLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					vipSucLable.setText("");
					vipSucLable.setBold(true);
					break;
				case 8:	//装备名
					equipNameLable = (TextLable)widget.layer;
					equipNameLable.setAnchor(96);
					equipNameLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					equipNameLable.setText("");
					equipNameLable.setBold(true);
					break;
				case 10:
					strengthSucLable = (TextLable)widget.layer;
					strengthSucLable.setAnchor(96);
					strengthSucLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					strengthSucLable.setText("");
					strengthSucLable.setBold(true);
					break;
				case 11:
					bl = BoxesLable.create(smithyImages.imgBox03, 
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 12:
					baijinSucLable = (TextLable)widget.layer;
					baijinSucLable.setAnchor(96);
					baijinSucLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					baijinSucLable.setText("");
					baijinSucLable.setBold(true);
					break;
				case 20:
					bl = BoxesLable.create(smithyImages.imgBox03, 
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 43:
					progressBar = ProgressBar.create((Sprite)widget.layer);
					progressBar.setProgress(0);
					break;
				case 44:
					btnBaijin = (Button)widget.layer;
					// The bonus button is greyed whenever system 17 is not open; callback checks
					// the same condition before jumping.
					btnBaijin.setGray(!SystemOpenManager.getInstance().checkOpen(17, false));
					break;
				case 45:
					spBaijin = (Sprite)widget.layer;
					spBaijin.setGray(true);
					break;
				case 47:
					spVip3 = (Sprite)widget.layer;
					break;
				default:
					break;
				}
			}
		});
		ueBg.setEventCallback(this);
		ueBg.setPosition(smithyView.getFunctionRect().x, smithyView.getFunctionRect().y);
		this.addChild(ueBg);
		
		spSmithyStoneTexts = Sprite.create(smithyImages.imgSmithyStoneTexts[0]);
		spSmithyStoneTexts.setPosition(smithyView.getBuyRect().x + (smithyView.getBuyRect().w - smithyView.getBuyBtnRect().w) / 2, 
				smithyView.getBuyRect().y + smithyView.getBuyRect().h/2);
		this.addChild(spSmithyStoneTexts);
		
		// Must run after ueBg exists, because initItemBtns reads and removes widgets from it.
		initItemBtns();
		initValue();
		
		rateType = Strings.getStringArray(R.array.smithy_success_rate);
		this.msgTips = Strings.getStringArray(R.array.smithy_strength_msg);
		
		// At VIP level 3 or higher the bonus button, its background and the VIP-3 sprite are
		// hidden; this needs widgets 44, 45 and 47 to have been captured above.
		if (HeroData.getInstance().vipLevel >= 3) {
			btnBaijin.setVisible(false);
			spBaijin.setVisible(false);
			spVip3.setVisible(false);
		}
		
		NewhandGuide.getInstance().addCreater(this);
	}
	
	@Override
	protected void initItemBtns() {
		super.initItemBtns();
		// Slot buttons are centred on the rectangles of widgets 0 and 2.
		Rectangle rect = ueBg.getWidget(0).getRect();
		Button btn = smithyImages.commonBtns.getBtnItem();
		btn.setAnchor(96);
		btn.setPosition(rect.x + rect.w/2, rect.y + rect.h/2);
		// The flag equals the slot index; callback uses btnLayer's value as the slot index when
		// removing an item.
		btn.setFlag(0);
		smithyItemBtns[0] = btn;
		
		// Widgets 40 and 41 are detached from the layout, and their sprites become placeholder
		// images centred inside the slot buttons; they are shown while a slot is empty.
		UEWidget wi = ueBg.getWidget(40);
		ueBg.removeWidget(wi.key);
		smithyImageBgs[0] = (Sprite) wi.layer;
		smithyImageBgs[0].setPosition(btn.getSize().width / 2.0f, btn.getSize().height / 2.0f);
		smithyImageBgs[0].setAnchor(96);
		btn.addChild(smithyImageBgs[0]);
		
		rect = ueBg.getWidget(2).getRect();
		btn = smithyImages.commonBtns.getBtnItem();
		btn.setAnchor(96);
		btn.setPosition(rect.x + rect.w/2, rect.y + rect.h/2);
		btn.setFlag(1);
		smithyItemBtns[1] = btn;
		wi = ueBg.getWidget(41);
		ueBg.removeWidget(wi.key);
		smithyImageBgs[1] = (Sprite) wi.layer;
		smithyImageBgs[1].setPosition(btn.getSize().width / 2.0f, btn.getSize().height / 2.0f);
		smithyImageBgs[1].setAnchor(96);
		btn.addChild(smithyImageBgs[1]);
		
		for (int i = 0; i < smithyItemBtns.length; i++) {
			btnLayer.addButton(smithyItemBtns[i]);
		}
		ueBg.addChild(btnLayer);

		// The strengthen animation sits at z-order 10 on top of the equipment slot button.
		ueBg.addChild(playerAni, 10);
		playerAni.setPosition(smithyItemBtns[0].getPosition());
	}
	
	/**
	 * 刷新界面
	 * @param index
	 */
	protected void refreshView(int index) {
		if (index == 0) {
			// The name gets a "+level" suffix only above level 0, e.g. level 3 shows "Name +3" and
			// level 0 shows just "Name".
			byte level = smithyItems.getByIndex(0).getItemBase().getStrengthLevel();
			if (level > 0) {
				equipNameLable.setText(smithyItems.getByIndex(0).getItemBase().getName() + " +" + 
						smithyItems.getByIndex(0).getItemBase().getStrengthLevel());
			} else {
				equipNameLable.setText(smithyItems.getByIndex(0).getItemBase().getName());
			}
			equipNameLable.setTextColor(smithyItems.getByIndex(0).getQualityColor()[0]);
		} else if (index == 1) {
			stoneNameLable.setText(smithyItems.getByIndex(1).getItemBase().getName());
			stoneNameLable.setTextColor(smithyItems.getByIndex(1).getQualityColor()[0]);
		} else if (index == 2) {
			refreshView(0);
			refreshView(1);
			
			// Rates are percentages, so a rate of 45 fills the bar to 0.45.
			progressBar.setProgress(sucRates[0] / 100.0f);
			strengthSucLable.setText("[" + format(sucRates[0]) + "%]");
			vipSucLable.setText(String.format(rateType[0], 
					HeroData.getInstance().vipLevel) + " +" + format(sucRates[2]) + "%" );
			baijinSucLable.setText(rateType[1] + " +" + format(sucRates[3]) + "%");
			
			costMoneyLable.setText(String.format(rateType[2], strengthGold));
		}
	}
	
	/**
	 * Restarts the flash from the beginning even if one is already running.
	 */
	private void startPalyBaijinAni() {
		step = 0;
		count = 0;
		isBaijinAniPlaying = true;
	}
	
	private void playBaijinAni() {
		// Every 5 calls step advances and the colour toggles: odd steps are green, even steps are
		// the pale colour. Steps 1 to 6 take 30 calls and end on the pale colour at step 6; the
		// next call stops the animation.
		if (step < 6) {
			count++;
			if (count >= 5) {
				count = 0;
				step++;
				if (step % 2 == 0) {
					baijinSucLable.setTextColor(0xf1e199);
				} else {
					baijinSucLable.setTextColor(0x00ff12);
				}
			}
		} else {
			isBaijinAniPlaying = false;
		}
	}
	
	/**
	 * 清除显示数据
	 * @param index
	 */
	protected void cleanView(int index) {
		// Clearing either slot also clears the rate, bonus and cost labels, because those need
		// both slots.
		if (index == 0 || index == 1) {
			if (index == 0) {
				equipNameLable.setText("");
			} else {
				stoneNameLable.setText("");
			}
			cleanView(2);
		} else if (index == 2) {
			progressBar.setProgress(0);
			strengthSucLable.setText("");
			vipSucLable.setText("");
			baijinSucLable.setText("");
			costMoneyLable.setText("");
		}
	}
	
	/**
	 * 初始化装备列表
	 */
	protected void initEquipList() {
		super.initEquipList();
	}
	
	/**
	 * 初始化值参数
	 */
	private void initValue() {
		// Called on init and whenever slot 0 is emptied, so rates and cost never outlive the
		// equipment.
		successTotalRate = 0;
		cleanSucRates();
		strengthGold = 0;
		
		selectStone = new int[2];
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	/**
	 * 强化到特定等级时，更新武器或盾牌的图标及人物形象
	 */
	private void checkIsStrLv6() {
		// At strength levels 6, 9, 12 and 15 the icon is refreshed. A fresh copy is fetched from
		// the equipped items by equip position, or from the bag by key.
		ItemValue iv = smithyItems.getByIndex(0);
		if (iv == null) return;
		int strLevel = iv.getItemBase().getStrengthLevel();
		ItemValue iv2 = null;
		if (strLevel == 6 || strLevel == 9 || strLevel == 12 || strLevel == 15) {
			if (iv.isEquiped()) {
				iv2 = EquipedItems.getInstance().getByIndex(EquipedItems.getEquipPos(iv.getKey()));
			} else {
				iv2 = BagItems.getInstance().getByKey(iv.getKey());
			}
		}
		// 检查人物形象
		if (iv2 != null && (iv2.getItemBase().isWeapon() || iv2.getItemBase().isShield())) {
			// Only weapons and shields change icon. If the item is equipped, the hero's equip key
			// 1 is updated too, so the character's look follows the new level.
			iv2.getItemBase().updateIcon();
			if (iv.isEquiped()) {
				HeroData.getInstance().setEquipDataKey((byte)1, iv2.getItemBase().getEquipKey());
			}
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		// Each reply flag below is cleared before it is handled, so a reply is processed once per
		// arrival.
		if (progressBar != null) {
			progressBar.update(dt);
		}
		if (isBaijinAniPlaying) {
			playBaijinAni();
		}
		checkCanFlicker();
		
		// Reply to a strengthen request. Options 0 and 9 take the success branch and option 10 the
		// failure branch; any other option only logs and closes the waiting dialog.
		if (itemHandler.equipStrengthEnable) {
			itemHandler.equipStrengthEnable = false;
			
			if (itemHandler.equipStrengthOption == 0 || 
					itemHandler.equipStrengthOption == 9) {
				//成功
				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);
				playerAni.setCurrentAction(0);
				playerAni.start(false);
				// Option 9 passes true, which keeps the current stone and skips refreshing the
				// equipment list.
				initStone((itemHandler.equipStrengthOption == 9));
				checkIsStrLv6();
			} else if (itemHandler.equipStrengthOption == 10) {
				//失败
				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
				playerAni.setCurrentAction(1);
				playerAni.start(false);
				initStone(false);
			}
			if (smithyItems.getByIndex(0) != null) {
				Debug.i("Strength.强化等级=" + smithyItems.getByIndex(0).getItemBase().getStrengthLevel());
			}
            WaitingShow.cancel();
		}
		
		// Reply to the rate request from reqSuccessRate.
		if (itemHandler.strengthSuccessRateEnable) {
			itemHandler.strengthSuccessRateEnable = false;
			if (itemHandler.strengthSuccessRateOption == 0) {
				Debug.d("------------ 强化概率获取成功");
				
				// A zero base rate clears every rate entry, so the bonus and VIP texts are not
				// shown on their own.
				successTotalRate = sucRates[0];
				if (successTotalRate == 0) {
					cleanSucRates();
				}

				// The labels are refreshed only when both slots are filled; otherwise just the
				// cost is stored.
				strengthGold = itemHandler.strengthGold;
				if (smithyItems.getByIndex(0) != null && smithyItems.getByIndex(1) != null) {
					refreshView(2);
				}
				
				// A positive bonus rate starts the label flash.
				if (sucRates[3] > 0) {
					startPalyBaijinAni();
				}
			} else {
				Debug.d("------------ 强化概率获取失败");
				cleanView(2);
			}
			WaitingShow.cancel();
		}
		
		// After a successful purchase the equipment list is rebuilt and each filled slot is
		// re-resolved against it, so the slots point at the list's current item objects.
		if (itemHandler.buyItemEnable) {
			itemHandler.buyItemEnable = false;
			WaitingShow.cancel();
			if (itemHandler.buyItemOption == 0) {
				//另存物品列表数据恢复
				smithyEquipList.refreshEqipList();
				
				for (int i = 0; i < smithyItems.getMaxCount(); i++) {
					ItemValue iv = smithyItems.getByIndex(i);
					if (iv != null) {
						ItemValue iv2 = smithyEquipList.resumeItemValue(iv, i);
						if (iv2 != null) {
							smithyItems.replaceByIndex(i, iv2);
							BagItemButton btn = (BagItemButton)smithyItemBtns[i];
							btn.setItemValue(smithyItems.getByIndex(i));
							smithyImageBgs[i].setVisible(false);
							
							smithyEquipList.addSelItemIndex(i, iv2);
						}
					}
				}
				
				// A pending strengthen-cost update, if any, replaces strengthGold, but only while
				// equipment is in slot 0.
				if (itemHandler.equipStrengthProEnable) {
					itemHandler.equipStrengthProEnable = false;
					if (smithyItems.getByIndex(0) != null) {
						strengthGold = itemHandler.strPay;
					}
				}
			}
		}
	}

	/**
	 * 初始化强化石
	 * @param noChangeStones 是否不需要重新获取强化石
	 */
	private void initStone(boolean noChangeStones) {
		// noChangeStones is true after option 9, so the list refresh and the stone re-resolve
		// below are both skipped.
		if (!noChangeStones) {
			//另存物品列表数据恢复
			smithyEquipList.refreshEqipList();
		}

		// Set when the equipment reaches level 12; the stone is removed and no new rate is
		// requested.
		boolean max = false;
		//是否装备强化到最高
        ItemValue ivTemp = smithyEquipList.resumeItemValue(smithyItems.getByIndex(0), 0);
		// If the equipment can no longer be found in the list, slot 0 is emptied, which also
		// resets the rates and cost.
		if (ivTemp == null) {
			removeItem(0);
			Debug.d("==================== 没有装备剩余 ！ ！ ！");
		} else {
			smithyItems.replaceByIndex(0, ivTemp);
			
			BagItemButton btn = (BagItemButton)smithyItemBtns[0];
			btn.setItemValue(smithyItems.getByIndex(0));
			smithyImageBgs[0].setVisible(false);
			smithyEquipList.addSelItemIndex(0, ivTemp);
			
			refreshView(0);
			if (ivTemp.getItemBase().getStrengthLevel() == 12) {
				//没有下一个合适的强化石了，清除
				removeItem(1);
				max = true;
			}
		}

		//重新获取强化石 ---
		if (!max && !noChangeStones) {
			// The stone slot is re-resolved against the list; a stone used up so it is no longer
			// found is removed, otherwise a new rate is requested for the next level.
			if (smithyItems.getByIndex(1) == null) {
				removeItem(1);
			} else {
				ivTemp = smithyEquipList.resumeItemValue(smithyItems.getByIndex(1), 1);
				if (ivTemp == null) {
					removeItem(1);
				} else {
					BagItemButton btn = (BagItemButton)smithyItemBtns[1];
					btn.setItemValue(ivTemp);
					smithyImageBgs[1].setVisible(false);

					smithyEquipList.addSelItemIndex(1, ivTemp);
					//获取成功率 
					reqSuccessRate();
				}
			}
		}
		//-------------------------------
	}

	/**
	 * 判断是否可以进行强化
	 */
	private boolean isCanStrengthen(boolean isHasMsg) {
		boolean canStrengthen = false;
		ItemValue iv;
		// Slot 0 fails on no equipment, level 12 or higher, or a cost above the hero's copper;
		// each case shows its own msgTips entry when isHasMsg is set. Returns true only if no
		// checked slot fails.
		for (int i = 0; i < smithyItems.getSize(); i++) {
			iv  = smithyItems.getByIndex(i);
			if (i == 0) {
				if (iv == null) {
					if (isHasMsg) {
						MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[0]));
					}
					return canStrengthen;
				} else if (iv.getItemBase().getStrengthLevel() >= 12) {
					if (isHasMsg) {
						MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[1]));
					}
					return canStrengthen;
				}
				// 受强化费用 限制
				if (strengthGold > HeroData.getInstance().copper) {
					if (isHasMsg)
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(msgTips[2]));
					return canStrengthen;
				}
			} else if (i == 1) {
				// An empty or zero-count stone fails. A stone that canMatch rejects is also
				// removed from slot 1.
				if (iv == null || iv.getCount() == 0) {
					if (isHasMsg) {
						MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[3]));
					}
					return canStrengthen;
				} else if (!canMatch(iv, true)) {
					// 受强化石等级限制的
					removeItemByIndex(1);
					return canStrengthen;
				}
			}
		}
		return true;
	}
	
	/**
	 * 请求强化装备
	 */
	private boolean reqStrengthenEquip(boolean isCheck) {
		// Strengthening is sent only if the last rate reply had option 0; otherwise the stored
		// rate error is shown and false is returned.
		if (isCanStrengthen(true)) {
			if (itemHandler.strengthSuccessRateOption == 0 ) {
				reqStrength();
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(itemHandler.strengthSuccessRateError));
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * 请求开始强化
	 */
	private void reqStrength() {
		WaitingShow.show();
		// Payload per slot up to getMaxCount: -1 as a short for an empty or zero-count slot;
		// otherwise the key, with slot 0 writing its equipped flag before the key.
		Packet p = new Packet(241);
		int count = smithyItems.getMaxCount();
		for(int i = 0; i < count; i++) {
			ItemValue tiv = smithyItems.getByIndex(i);
			if (tiv == null || tiv.getCount() == 0) {
				p.enter((short)-1);
			} else {
				if (i == 0) {
					p.enter(tiv.isEquiped());
				}
				p.enter(tiv.getKey());
			}
		}
		itemHandler.send(p);
	}
	
	/**
	 * 请求成功率
	 */
	private void reqSuccessRate() {
		ItemValue iv = smithyItems.getByIndex(0);
		// Without equipment below level 12 and a stone with a positive count, no request is sent
		// and the rates are reset to zero.
		if (iv == null || iv.getItemBase().getStrengthLevel() >= 12 ||
				smithyItems.getByIndex(1) == null || smithyItems.getByIndex(1).getCount() <= 0) {
			successTotalRate = 0;
			cleanSucRates();
			return;
		}
		
		// Option 0, then slot 0's equipped flag, then a key or -1 for each index from 0 to 2.
		Packet p = new Packet(240);
		p.setOption((byte)0);
		for(int i = 0; i < 3; i++) {
			if (i == 0) {
				p.enter(smithyItems.getByIndex(i).isEquiped());
			}
			if(smithyItems.getByIndex(i) == null) {
				p.enter((short)-1);
			} else {
				p.enter(smithyItems.getByIndex(i).getKey());
			}
		}
		itemHandler.send(p);
	}
	
	/**
	 * 当前级别的是否可强化
	 * @param hasMessge 是否已经显示信息提示
	 * @return
	 */
	private boolean canMatch(ItemValue ivStone, boolean hasMessge) {
		// True only when equipment is present, hasMessge is set, and the equipment's level is
		// below the stone's maximum level. For example, +5 equipment with a stone whose maximum is
		// 6 matches, while +6 with the same stone shows msgTips[7] and fails.
		boolean canMatch = false;
		if (smithyItems.getByIndex(0) != null && hasMessge) {
			if (smithyItems.getByIndex(0).getItemBase().getStrengthLevel() < ivStone.getItemBase().getCanStrengthMaxLevel()) {
				canMatch = true;
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[7]));
			}
		}
		return canMatch;
	}
	
	private void checkCanFlicker() {
		// Tips flash on equipment buttons while slot 0 is empty, on stones that fit the current
		// level while only slot 1 is empty, and are cleared once both slots are filled. New tips
		// are created only when none are running.
		if (smithyItems.getByIndex(0) == null) {
			if (aniList.size() == 0) {
				creatAniTip(smithyEquipList.getEquipBagButtons());
			}
		} else if (smithyItems.getByIndex(1) == null) {
			if (aniList.size() == 0) {
				creatAniTip(smithyEquipList.getStoneBagButtons(
						smithyItems.getByIndex(0).getItemBase().getStrengthLevel()));
				if (aniList.size() == 0) {
					smithyItems.getByIndex(0).getItemBase().getStrengthLevel();
				}
			}
		} else {
			clearAniTip();
		}
	}

	/**
	 * Items whose list type is neither 0 nor 1 are ignored.
	 */
	protected void addEquipItem(ItemValue iv, boolean playAni) {
		if (iv == null) return;
		
		clearAniTip();
		boolean isMatching = true;
		int index = getIndexByItemValue(iv);
		// Equipment at level 12 or higher is rejected with msgTips[1]; a stone must pass canMatch.
		if (index == 0 ) {
			if (iv.getItemBase().getStrengthLevel() >= 12) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[1]));
				isMatching = false;
			}
		} else if (index == 1) {
			isMatching = canMatch(iv, true);
		} 
		else
			return;
		// 是否需要初始化
		if (isMatching) {
			// 存在物品
			if (smithyItems.getByIndex(index) != null) {
				// Replacing the equipment also empties the stone slot, because removing slot 0
				// cascades to slot 1.
				removeItemByIndex(index);
			}
			smithyItems.replaceByIndex(index, iv);
			if (index < smithyItemBtns.length) {
				BagItemButton btn = (BagItemButton)smithyItemBtns[index];
				btn.setItemValue(iv);
				smithyImageBgs[index].setVisible(iv != null ? false : true);
			}
			
			// After the slot is filled the name label is updated, a fresh rate is requested and
			// the equipment list is told the item is selected.
			refreshView(index);
			reqSuccessRate();
			equipListAdded(index, iv);
		}
	}

	@Override
	protected void addEquipItem (ItemValue iv) {
		addEquipItem(iv, true);
	}
	
	@Override
	protected int getIndexByItemValue(ItemValue iv) {
		// Maps the equipment list's item type to a slot: type 0 gives 0, type 1 gives 1, and
		// anything else gives -1.
		int i; int type;
		type = smithyEquipList.getTypeByItemValue(iv);
		switch (type) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}
	
	private void removeItemByIndex(int index) {
		// Removing the equipment also removes the stone, because the stone's validity depends on
		// the equipment level.
		if (index == 0) {
			removeItem(0);
			equipListDel(0);
			//装备信息删除了， 强化石也就删除了
			removeItemByIndex(1);
		} else if (index == 1) {
			removeItem(1);
			equipListDel(1);
		}
	}
	
	/**
	 * Empties the slot, its button and its labels; emptying slot 0 also resets rates, cost and
	 * stone selection through initValue. It does not update the equipment list's selection;
	 * removeItemByIndex does that.
	 */
	protected void removeItem(int index) {
		clearAniTip();
		smithyItems.remove(index);
		if (index < smithyItemBtns.length) {
			((BagItemButton)smithyItemBtns[index]).setItemValue(null);
			smithyImageBgs[index].setVisible(true);
		}
		cleanView(index);
		if (index == 0) {
			initValue();
		}
	}
	
	@Override
	protected void callback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value is handled below.
		super.callback(result, sender);
		/* 鼠标点击事件 */
		if (result.event == 0 && result.value > -1) {
			// Value 48 is the strengthen button and 44 is the bonus button.
			if (sender == ueBg) {
				switch (result.value) {
				case 48:
					//强化
					reqStrengthenEquip(false);
					break;
				case 44:
					//点让白金
					if (SystemOpenManager.getInstance().checkOpen(17, false)) {
						ViewJump.getInstance().jumpView(17);
					}
					break;
				}
			} else if (sender == btnLayer) {
				//移除物品
				tempItem = smithyItems.getByIndex(result.value);
				// Tapping a filled slot button removes that slot's item; tapping slot 0 removes
				// the stone as well.
				if (tempItem != null) {
					removeItemByIndex(result.value);
				}
				tempItem = null;
			} else if (sender == smithyEquipList) {
				//选择可用的物品列表
				selectedItemIndex  = result.value;
				// Picking a stone while no equipment is placed shows msgTips[0] instead of opening
				// the tip box. Any other item opens a tip box whose put button has flag 10.
				ItemValue iv = smithyEquipList.getItemArray().getByIndex(selectedItemIndex);
				int index = getIndexByItemValue(iv);
				if (index == 1 && smithyItems.getByIndex(0) == null) {
					MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[0]));
				} else if (iv != null) {
					itemTipBox = SmithyItemTipBox.create(iv, (byte)10, null);
					itemTipBox.setIEventCallback(this);
					smithyView.show(itemTipBox);
				}
			} else if (sender == itemTipBox) {
				// 装备已强化到最高级时，不能再放入强化石
				ItemValue iv = smithyItems.getByIndex(0);
				// Setting value to -1 blocks the add below, because only value 10 adds the item.
				// The tip box is closed in both cases.
				ItemValue iv2 = itemTipBox.getItem();
				int ptype = iv2.getItemBase().getPtype();
				int subtype = iv2.getItemBase().getSubtype();
				if (iv != null && ptype == 4 && subtype == 1 
						&& iv.getItemBase().getStrengthLevel() >= 12) {
					MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[1]));
					result.value = -1;
				}
				if (result.value == 10)
					addEquipItem(iv2);
				itemTipBox.back();
				itemTipBox = null;
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Unregisters from the guide so it stops creating steps for a panel that has been cleared.
		smithyItems = null;
		NewhandGuide.getInstance().removeCreater(this);
	}

	@Override
	public boolean guideHandle(int guideStepType) {
		// Step 16 presses strengthen and reports whether a request was sent. Step 19 puts the
		// tip-box item into its slot, which needs itemTipBox to be open.
		boolean handled = false;
		if (guideStepType == 16) {
			handled = reqStrengthenEquip(false);
		} else if (guideStepType == 19) {
			addEquipItem(itemTipBox.getItem());
			itemTipBox.back();
			itemTipBox = null;
			handled = true;
		}
		return handled;
	}

	@Override
	public GuideStep createGuideStep(int guideStepType) {
		GuideStep step;
		// Step 16 targets layout widget 48. Step 19 is created only while a tip box with a flag-10
		// button is open; otherwise null is returned.
		if (guideStepType == 16) {
			Button btn = (Button)ueBg.getWidget(48).layer;
			step = SmithyStrengthGuideStep.create(btn);
			step.setHandle(this);
		} else if (guideStepType == 19) {
			if (itemTipBox != null) {
				Button btn = itemTipBox.getFlagBtn(10);
				if (btn != null) {
					step = SmithyPutGuideStep.create(btn);
					step.setHandle(this);
					return step;
				}
			}
			step = null;
		} else {
			step = null;
		}
		return step;
	}

	@Override
	public boolean remove(int guideStepType) {
		// Both guide step types this panel creates, 16 and 19, are reported as removable.
		return guideStepType == 16 
				|| guideStepType == 19;
	}
}
