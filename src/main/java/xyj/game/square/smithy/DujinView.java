/*
 * Runs a two-slot upgrade screen where slot 0 holds an equipment item and slot 1 a stone. Both are
 * picked from an embedded equipment list and cleared by tapping their slot buttons. Filling the
 * slots requests a success rate through the shared ItemHandler, and the main button sends the
 * upgrade request. Replies are not delivered by callback: update polls the handler's enable flags
 * each frame and clears each one before acting, so a reply is handled once. The items array,
 * itemBtns and imageBgs share slot indexes, and slot changes are mirrored into the equipment list
 * with addSelItemIndex and delSelItemIndex.
 */
package xyj.game.square.smithy;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.text.DecimalFormat;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.HeroData;
import xyj.data.store.BuyItemVo;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.square.smithy.data.SmithyBuyList;
import xyj.game.square.smithy.equip.DujinEquipList;
import xyj.game.square.smithy.function.SmithyFunction;
import xyj.game.square.smithy.popbox.SmithyBuyListView;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Serves as event callback for its UI editor, button layer, equipment list, tip box and buy list.
 * It is also the UI editor's widget initializer, and init depends on UIWidgetInit having filled
 * itemBtns and imageBgs from widgets 12 and 13 during UIEditor.create.
 */
public class DujinView extends Activity implements IEventCallback,
    IUIWidgetInit {

  private UIEditor ue;
  private ButtonLayer btnLayer;
  public DujinRes dujinRes;

  private Button[] itemBtns;
  private Sprite[] imageBgs;

  private HeroPropertyUIFactory mHeroPropertyUIFactory;
  private TextLable money1;
  private TextLable money2;
  private TextLable money3;

  // 所有道具放在一起
  private ItemsArray items;

  private TextLable equipNameLable, stoneNameLable;// 装备、石头名字
  private TextLable dujinSucLable, vipSucLable, baijinSucLable;// 磨砺成功率,VIP加成、白金石效果
  private TextLable costMoneyLable;

  private ProgressBar progressBar;
  private DujinEquipList equipList;

  /**
   * Format strings from a resource array: index 0 takes the VIP level, index 1 is a prefix and
   * index 2 takes strengthGold; msgTips is read at indexes 6, 8 and 9.
   */
  private String rateType[];
  private int strengthGold;
  private String msgTips[];

  private float successTotalRate;

  private ItemHandler itemHandler;

  private SmithyItemTipBox itemTipBox;
  private SmithyBuyListView smithyBuyListView;
  /**
   * While true, update calls playBaijinAni every frame; startPalyBaijinAni sets it and
   * playBaijinAni clears it.
   */
  private boolean isBaijinAniPlaying;
  private AnimiSprite playerAni;

  public static Layer create() {
    Activity la = createActivity();
    return la;
  }


  /**
   * The view is built and initialised inside load(), so the loading activity creates it rather
   * than the caller.
   */
  public static Activity createActivity() {
    LoadActivity la = LoadActivity.create(new ILoading() {
      DujinView lv = null;

      @Override
      public float loading() {
        return lv.getLoadProgress();
      }


      @Override
      public Activity load() {
        lv = new DujinView();
        lv.init();
        return lv;
      }
    });
    return la;
  }

  @Override
  public void init() {
    super.init();

    // Created before the UI editor because widget keys 31 to 33 read the gold and coin labels this
    // factory creates.
    mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
    mHeroPropertyUIFactory.createGoldLayer();
    mHeroPropertyUIFactory.createTongBiLayer();
    mHeroPropertyUIFactory.createYinBiLayer();

    // Must exist before UIEditor.create, since widget initialisation reads its images and button
    // factory.
    dujinRes = new DujinRes(loaderManager);

    itemHandler = HandlerManage.getItemHandler();

    rateType = Strings.getStringArray(R.array.smithy_success_rate);
    msgTips = Strings.getStringArray(R.array.smithy_strength_msg);

    // Allocated before the UI editor so that widget keys 12 and 13 can store their button and
    // background sprite here.
    itemBtns = new Button[2];
    imageBgs = new Sprite[2];
    items = new ItemsArray((short) 2, true);

    // Created before the UI editor because widget key 4 adds this list to its layer.
    equipList = DujinEquipList.create(this);

    ue = UIEditor.create(dujinRes.ueRes, this);
    ue.setEventCallback(this);
    ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f, size.height / 2.0f
        - ue.getSize().height / 2.0f);
    addChild(ue);

    equipList.setEventCallback(this);

    // Takes widgets 12 and 13 out of the editor; the loop below adds each kept background layer as
    // a centred child of its slot button instead.
    ue.removeWidget(12);
    ue.removeWidget(13);
    btnLayer = ButtonLayer.create(this);
    for (int i = 0; i < itemBtns.length; i++) {
      btnLayer.addChild(itemBtns[i]);
      imageBgs[i].setPosition(itemBtns[i].getSize().width / 2.0f,
          itemBtns[i].getSize().height / 2.0f);
      imageBgs[i].setAnchor(96);
      itemBtns[i].addChild(imageBgs[i]);
    }
    addChild(btnLayer);

    playerAni = AnimiSprite.create(AnimiInfo
        .create("animi/citysquare/tx_ui_qianghua"));
    playerAni.setDuration(3);
    playerAni.setPosition(size.width / 2.0f, size.height / 2.0f);
    addChild(playerAni, 10);
    // Replaces the centred position set above, so the effect plays over the equipment slot button.
    playerAni.setPosition(itemBtns[0].getPosition());

    // 音效
    SoundManager.getInstance().loadEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
    SoundManager.getInstance().loadEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);
  }

  @Override
  public void onResume() {
    super.onResume();
  }


  /**
   * Acts only when slot 0's item is at level 6, 9, 12 or 15; for example, level 8 leaves iv2 null
   * and nothing changes. It looks up the live copy by key among equipped or bag items, refreshes a
   * weapon's or shield's icon, and for an equipped one updates the hero's equip key at position 1.
   */
  private void checkIsStrLv6() {
    ItemValue iv = items.getByIndex(0);
    if (iv == null) {
      return;
    }
    int strLevel = iv.getItemBase().getStrengthLevel();
    ItemValue iv2 = null;
    if (strLevel == 6 || strLevel == 9 || strLevel == 12 || strLevel == 15) {
      if (iv.isEquiped()) {
        iv2 =
            EquipedItems.getInstance().getByIndex(
                EquipedItems.getEquipPos(iv.getKey()));
      } else {
        iv2 = BagItems.getInstance().getByKey(iv.getKey());
      }
    }

    if (iv2 != null
        && (iv2.getItemBase().isWeapon() || iv2.getItemBase().isShield())) {
      iv2.getItemBase().updateIcon();

      if (iv.isEquiped()) {
        HeroData.getInstance().setEquipDataKey((byte) 1,
            iv2.getItemBase().getEquipKey());
      }
    }
  }

  /**
   * Re-syncs the slots after an upgrade reply. Unless noChangeStones is set, it rebuilds the list
   * first. Slot 0 is re-resolved through resumeItemValue, and if it cannot be found the slot is
   * emptied. Reaching level 15 empties the stone slot.
   */
  private void initStone(boolean noChangeStones) {
    if (!noChangeStones) {
      // 清除
      equipList.refreshEqipList();
    }

    boolean max = false;
    ItemValue ivTemp = equipList.resumeItemValue(items.getByIndex(0), 0);
    if (ivTemp == null) {
      removeItem(0);
      Debug.d("==================== 没有装备剩余 ！ ！ ！");
    } else {
      items.replaceByIndex(0, ivTemp);
      BagItemButton btn = ((BagItemButton) itemBtns[0]);
      btn.setItemValue(items.getByIndex(0));
      imageBgs[0].setVisible(false);
      equipList.addSelItemIndex(0, ivTemp);
      refreshView(0);
      if (ivTemp.getItemBase().getStrengthLevel() == 15) {
        removeItem(1);
        max = true;
      }
    }
    // With noChangeStones set, the stone slot is left as it was and no new rate is requested.
    if (!max && !noChangeStones) {
      if (items.getByIndex(1) == null) {
        removeItem(1);
      } else {
        ivTemp = equipList.resumeItemValue(items.getByIndex(1), 1);
        if (ivTemp == null) {
          removeItem(1);
        } else {
          BagItemButton btn = ((BagItemButton) itemBtns[1]);
          btn.setItemValue(ivTemp);
          imageBgs[1].setVisible(false);
          equipList.addSelItemIndex(1, ivTemp);
          // Refreshes the rate display through the rate reply handled in update.
          reqSuccessRate();
        }
      }
    }
  }

  @Override
  public void update(float dt) {
    super.update(dt);
    progressBar.update(dt);
    if (isBaijinAniPlaying) {
      playBaijinAni();
    }

    if (playerAni.isVisible() && playerAni.isLastFrame()) {
      playerAni.setVisible(false);
    }

    // Options 0 and 9 count as success and option 10 as failure; any other option only closes the
    // waiting indicator. For example, option 9 runs initStone(true), which keeps the list and
    // stone slot untouched.
    if (itemHandler.equipStrengthEnable) {
      itemHandler.equipStrengthEnable = false;
      if (itemHandler.equipStrengthOption == 0
          || itemHandler.equipStrengthOption == 9) {
        SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);
        playerAni.setCurrentAction(0);
        playerAni.start(false);
        initStone((itemHandler.equipStrengthOption == 9) ? true : false);
        checkIsStrLv6();
      } else if (itemHandler.equipStrengthOption == 10) {
        SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
        playerAni.setCurrentAction(1);
        playerAni.start(false);
        initStone(false);
      }
      if (items.getByIndex(0) != null) {
        Debug.i("Strength.强化等级="
            + items.getByIndex(0).getItemBase().getStrengthLevel());
      }
      WaitingShow.cancel();
    }

    // Option 0 shows the rates held in SmithyFunction.sucRates, and a positive sucRates[3] also
    // starts the label flash; any other option blanks the rate display.
    if (itemHandler.strengthSuccessRateEnable) {
      itemHandler.strengthSuccessRateEnable = false;
      if (itemHandler.strengthSuccessRateOption == 0) {
        Debug.d("------------ 强化概率获取成功");
        successTotalRate = SmithyFunction.sucRates[0];
        strengthGold = itemHandler.strengthGold;
        refreshView(2);
        if (SmithyFunction.sucRates[3] > 0) {
          startPalyBaijinAni();
        }
      } else {
        Debug.d("------------ 强化概率获取失败");
        cleanView(2);
      }
      WaitingShow.cancel();
    }

    if (itemHandler.smithyBuyListEnable) {
      itemHandler.smithyBuyListEnable = false;
      WaitingShow.cancel();
      smithyBuyListView = SmithyBuyListView.create(3);
      smithyBuyListView.setIEventCallback(this);
      show(smithyBuyListView);
    }

    // After a successful purchase, the list is rebuilt and each filled slot is pointed at its
    // refreshed value. A slot whose item resumeItemValue cannot find keeps its old value.
    if (itemHandler.buyItemEnable) {
      itemHandler.buyItemEnable = false;
      WaitingShow.cancel();
      if (itemHandler.buyItemOption == 0) {
        // 刷新背包道具列表
        equipList.refreshEqipList();
        for (int i = 0; i < items.getMaxCount(); i++) {
          ItemValue iv = items.getByIndex(i);
          if (iv != null) {
            ItemValue iv2 = equipList.resumeItemValue(iv, i);
            if (iv2 != null) {
              items.replaceByIndex(i, iv2);
              BagItemButton btn = ((BagItemButton) itemBtns[i]);
              btn.setItemValue(items.getByIndex(i));
              imageBgs[i].setVisible(false);
              equipList.addSelItemIndex(i, iv2);
            }
          }
        }
      }
    }
  }

  // 开始强化
  private void reqDujin() {
    WaitingShow.show();
    Packet p = new Packet(241);
    int count = items.getMaxCount();
    for (int i = 0; i < count; i++) {
      ItemValue tiv = items.getByIndex(i);
      if (tiv == null || tiv.getCount() == 0) {
        p.enter((short) -1);
        continue;
      } else {
        if (i == 0) {
          p.enter(tiv.isEquiped());
        }
        p.enter(tiv.getKey());
      }
    }
    this.itemHandler.send(p);
  }


  // 请求强化成功率
  private void reqSuccessRate() {
    ItemValue iv = items.getByIndex(0);
    if (iv == null || iv.getItemBase().getStrengthLevel() >= 15) {
      return;
    }

    if (items.getByIndex(1) == null || items.getByIndex(1).getCount() <= 0) {
      return;
    }

    Packet p = new Packet(240);
    p.setOption((byte) 0);
    for (int i = 0; i < 3; i++) {
      if (i == 0) {
        p.enter(items.getByIndex(i).isEquiped());
      }
      if (items.getByIndex(i) == null) {
        p.enter((short) -1);
      } else {
        p.enter(items.getByIndex(i).getKey());
      }
    }
    this.itemHandler.send(p);
  }

  /**
   * Frame counter and flash step used by playBaijinAni.
   */
  private int step;
  private int count;

  private void startPalyBaijinAni() {
    this.step = 0;
    this.count = 0;
    isBaijinAniPlaying = true;
  }

  /**
   * Every 5 calls it advances a step and switches baijinSucLable's colour: odd steps use one
   * colour, even steps the other. Thirty calls reach step 6, ending on the even-step colour, and
   * the next call clears isBaijinAniPlaying.
   */
  private void playBaijinAni() {
    if (step < 6) {

      if (++count >= 5) {
        count = 0;
        step++;
        if (step % 2 == 0) {
          baijinSucLable.setTextColor(0xFF12);
        } else {
          baijinSucLable.setTextColor(0xf1e199);
        }
      }
    } else {
      isBaijinAniPlaying = false;
    }
  }

  @Override
  public void eventCallback(EventResult result, Object sender) {
    switch (result.event) {
      case 0:
        if (result.value > -1) {
          if (sender == ue) {
            switch (result.value) {
              case 20:
                back();
                break;
              case 21:
                // 购买
                WaitingShow.show();
                itemHandler.reqSmithyBuyList(3);
                break;
              case 22:// 锻金
                if (items.getByIndex(0) == null) {
                  MessageManager.getInstance().addMessageItem(
                      new MessageItemString(msgTips[8]));
                  break;
                }
                // The equipment check comes first, so an empty screen shows msgTips[8] rather than
                // the stone message.
                if (items.getByIndex(1) == null) {
                  MessageManager.getInstance().addMessageItem(
                      new MessageItemString(msgTips[6]));
                  break;
                }
                reqDujin();
                break;
            }
          } else if (sender == btnLayer) {
            if (items.getByIndex(result.value) != null) {
              removeItemByIndex(result.value);
              // Clearing the equipment slot also clears the stone, since a stone is only accepted
              // while equipment is present.
              if (result.value == 0) {
                removeItemByIndex(1);
              }
            }
          } else if (sender == equipList) {// 背包界面
            ItemValue iv = equipList.getItemArray().getByIndex(result.value);
            // A stone chosen while no equipment is placed shows msgTips[8] and opens no tip box.
            if (equipList.getTypeByItemValue(iv) == 1
                && items.getByIndex(0) == null) {
              MessageManager.getInstance().addMessageItem(
                  new MessageItemString(msgTips[8]));
            } else {
              if (iv != null) {
                itemTipBox = SmithyItemTipBox.create(iv, (byte) 10, null);
                itemTipBox.setIEventCallback(this);
                show(itemTipBox);
              }
            }
          } else if (sender == itemTipBox) {
            // Only value 10 places the item, but the tip box is closed and dropped for every
            // value.
            if (result.value == 10) {
              tryAddEquipItem(itemTipBox.getItem());
            }
            itemTipBox.back();
            itemTipBox = null;

          } else if (sender == smithyBuyListView) {
            StoreItemVo siv = SmithyBuyList.getInstance().get(result.value);
            // Clears the purchase reply flag before sending, so an earlier flag is not taken as
            // this purchase's reply.
            itemHandler.buyItemEnable = false;
            itemHandler.reqBuyItem(new BuyItemVo(siv.num, (byte) siv.prices[0][0], siv));
          }
        }
        break;
    }
  }


  /**
   * Unlike removeItem, this also drops the slot's selection mark in the equipment list.
   */
  private void removeItemByIndex(int index) {
    if (index == 0) {
      removeItem(0);
      equipList.delSelItemIndex(0);
    } else if (index == 1) {
      removeItem(1);
      equipList.delSelItemIndex(1);
    }
  }

  /**
   * Empties the slot, shows its background sprite again and blanks the slot's name and the whole
   * rate display.
   */
  private void removeItem(int index) {
    items.remove(index);
    if (index < itemBtns.length) {
      ((BagItemButton) itemBtns[index]).setItemValue(null);
      imageBgs[index].setVisible(true);
    }
    cleanView(index);
  }

  /**
   * Clearing slot 0 or 1 blanks that slot's name, then recurses with 2 to blank the progress bar
   * and every rate and cost label.
   */
  protected void cleanView(int index) {
    if (index == 0 || index == 1) {
      if (index == 0) {
        equipNameLable.setText("");
      } else {
        stoneNameLable.setText("");
      }
      cleanView(2);
    } else if (index == 2) {
      progressBar.setProgress(0);
      dujinSucLable.setText("");
      vipSucLable.setText("");
      baijinSucLable.setText("");
      costMoneyLable.setText("");
    }
  }

  /**
   * Index 2 redraws both names, so both slots must be filled. For example, sucRates[0] of 45.5
   * sets the progress to 0.455 and the label to [45.50%]. An item at level 3 is shown as its name
   * followed by +3, and at level 0 as its name alone.
   */
  private void refreshView(int index) {
    if (index == 0) {
      byte level = items.getByIndex(0).getItemBase().getStrengthLevel();
      if (level > 0) {
        equipNameLable.setText(items.getByIndex(0).getItemBase().getName()
            + " +" + items.getByIndex(0).getItemBase().getStrengthLevel());
      } else {
        equipNameLable.setText(items.getByIndex(0).getItemBase().getName());
      }
      equipNameLable.setTextColor(items.getByIndex(0).getQualityColor()[0]);
    } else if (index == 1) {
      stoneNameLable.setText(items.getByIndex(1).getItemBase().getName());
      stoneNameLable.setTextColor(items.getByIndex(1).getQualityColor()[0]);
    } else if (index == 2) {
      refreshView(0);
      refreshView(1);
      progressBar.setProgress(SmithyFunction.sucRates[0] / 100.0f);
      dujinSucLable.setText("[" + format(SmithyFunction.sucRates[0]) + "%]");
      vipSucLable.setText(String.format(rateType[0], HeroData.getInstance().vipLevel)
          + " +" + format(SmithyFunction.sucRates[2]) + "%");
      baijinSucLable.setText(rateType[1] + " +"
          + format(SmithyFunction.sucRates[3]) + "%");
      costMoneyLable.setText(String.format(rateType[2], strengthGold));
    }
  }

  /**
   * The list's type for the item (0 or 1) is the slot it goes into. The old occupant and its
   * selection mark are cleared before the new item is stored, shown, marked and named. A rate
   * request follows, which only sends once both slots are filled.
   */
  private void addEquipItem(ItemValue iv) {
    if (equipList.getTypeByItemValue(iv) == 0
        || equipList.getTypeByItemValue(iv) == 1) {
      removeItemByIndex(equipList.getTypeByItemValue(iv));
      equipList.addSelItemIndex(equipList.getTypeByItemValue(iv), iv);
      BagItemButton btn = ((BagItemButton) itemBtns[equipList
          .getTypeByItemValue(iv)]);
      btn.setItemValue(iv);
      imageBgs[equipList.getTypeByItemValue(iv)].setVisible(iv != null ? false
          : true);

      items.replaceByIndex(equipList.getTypeByItemValue(iv), iv);
      refreshView(equipList.getTypeByItemValue(iv));

      // 选定石头后，请求强化成功率等数据
      reqSuccessRate();
    }
  }

  /**
   * Rejects equipment at level 15 or above with msgTips[9]. A stone is rejected with msgTips[8]
   * when no equipment is placed, or msgTips[9] when the equipment is at 15. Items of any other
   * type are ignored.
   */
  private void tryAddEquipItem(ItemValue iv) {
    if (iv != null) {
      ItemValue iv0 = items.getByIndex(0);
      if (equipList.getTypeByItemValue(iv) == 0) {
        if (iv.getItemBase().getStrengthLevel() >= 15) {
          MessageManager.getInstance().addMessageItem(
              new MessageItemString(msgTips[9]));
        } else {
          addEquipItem(iv);
        }
      } else if (equipList.getTypeByItemValue(iv) == 1) {
        if (iv0 == null) {
          MessageManager.getInstance().addMessageItem(
              new MessageItemString(msgTips[8]));
        } else if (iv0.getItemBase().getStrengthLevel() >= 15) {
          MessageManager.getInstance().addMessageItem(
              new MessageItemString(msgTips[9]));
        } else {
          addEquipItem(iv);
        }
      }
    }
  }

  /**
   * Zero or negative values become 0, and others get two decimals, so 12.5 becomes 12.50.
   */
  private String format(float value) {
    return (value <= 0) ? "0" : new DecimalFormat("0.00").format(value);
  }

  @Override
  public void clean() {
    super.clean();
    dujinRes.recycle();

    // 音效
    SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_SMITHY_FAIL);
    SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_SMITHY_SUCCESS);
    
    mHeroPropertyUIFactory.clean();
    mHeroPropertyUIFactory = null;
  }

  @Override
  public void UIWidgetInit(UEWidget widget) {
    BoxesLable bl;
    Rectangle rect = widget.getRect();
    switch (widget.key) {
      case 0:
        bl =
            BoxesLable.create(dujinRes.imgBox01, new RectangleF(0, 0, rect.w,
                rect.h));
        widget.layer.addChild(bl);
        break;

      case 1:
      case 2:
        bl =
            BoxesLable.create(dujinRes.imgBox02, new RectangleF(0, 0, rect.w,
                rect.h));
        widget.layer.addChild(bl);
        break;
      case 3:
        bl =
            BoxesLable.create(dujinRes.imgBox03, new RectangleF(0, 0, rect.w,
                rect.h));
        widget.layer.addChild(bl);

        costMoneyLable = TextLable.create("", GFont.create(25, 0xf1e199));
        costMoneyLable
            .setAnchor(20);
        costMoneyLable.setPosition(rect.w - 10, rect.h - 5);
        costMoneyLable.setBold(true);
        widget.layer.addChild(costMoneyLable);
        break;

      case 4:
        bl =
            BoxesLable.create(dujinRes.imgBox03, new RectangleF(0, 0, rect.w,
                rect.h));
        widget.layer.addChild(bl);
        equipList.setPosition(15, 10);
        widget.layer.addChild(equipList);
        break;

      case 5:
        bl =
            BoxesLable.create(dujinRes.imgBox05, new RectangleF(0, 0, rect.w,
                rect.h));
        widget.layer.addChild(bl);
        break;

      case 6:
        BarLable blable =
            BarLable.create(dujinRes.imgBoxBar01, rect.w);
        widget.layer.addChild(blable);
        break;
      case 10:
        // update calls progressBar.update every frame, so the layout must contain widget 10.
        progressBar = ProgressBar.create((Sprite) widget.layer);
        break;
      case 12:
        imageBgs[1] = (Sprite) widget.layer;
        itemBtns[1] = dujinRes.commonBtns.getBtnItem();
        itemBtns[1].setAnchor(96);
        itemBtns[1].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        itemBtns[1].setFlag(1);// 以编号当标记方便类似卸除道具的快捷方法
        break;
      case 13:
        imageBgs[0] = (Sprite) widget.layer;
        itemBtns[0] = dujinRes.commonBtns.getBtnItem();
        itemBtns[0].setAnchor(96);
        itemBtns[0].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        itemBtns[0].setFlag(0);// 以编号当标记方便类似卸除道具的快捷方法
        break;
      case 25:
        TextLable lb = (TextLable) widget.layer;
        lb.setBold(true);
        break;
      case 26:
        vipSucLable = (TextLable) widget.layer;
        vipSucLable.setAnchor(96);
        vipSucLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        vipSucLable.setText("");
        vipSucLable.setBold(true);
        break;
      case 27:
        baijinSucLable = (TextLable) widget.layer;
        baijinSucLable.setAnchor(96);
        baijinSucLable
            .setPosition(rect.x + rect.w / 2 - 7, rect.y + rect.h / 2 + 3);
        baijinSucLable.setText("");
        baijinSucLable.setBold(true);
        break;
      case 28:
        equipNameLable = TextLable.create("", GFont.create(25, 0xf1e199));
        equipNameLable
            .setAnchor(96);
        equipNameLable.setPosition(rect.w / 2, rect.h / 2);
        equipNameLable.setBold(true);
        widget.layer.addChild(equipNameLable);
        break;
      case 29:
        stoneNameLable = TextLable.create("", GFont.create(25, 0xf1e199));
        stoneNameLable.setAnchor(96);
        stoneNameLable.setPosition(rect.w / 2, rect.h / 2);
        stoneNameLable.setBold(true);
        widget.layer.addChild(stoneNameLable);
        break;
      case 30:
        dujinSucLable = TextLable.create("", GFont.create(22, 0xf1e199));
        dujinSucLable.setAnchor(96);
        dujinSucLable.setPosition(rect.w / 2, rect.h / 2 - 2);
        dujinSucLable.setBold(true);
        widget.layer.addChild(dujinSucLable);
        break;
      case 31:
        // These labels come from the factory's gold and coin layers created at the start of init.
        money1 = mHeroPropertyUIFactory.goldLable;
        money1.setAnchor(40);
        money1.setPosition(2, rect.h/2);
        widget.layer.addChild(money1);
        break;
      case 32:
        money2 = mHeroPropertyUIFactory.yinBiLable;
        money2.setAnchor(40);
        money2.setPosition(2, rect.h/2);
        widget.layer.addChild(money2);
        break;
      case 33:
        money3 = mHeroPropertyUIFactory.tongBiLable;
        money3.setAnchor(40);
        money3.setPosition(2, rect.h/2);
        widget.layer.addChild(money3);
        break;
    }
  }
}
