/*
 * A pop-up that lets the player pick one item, and optionally an amount, from the bag. init builds
 * three filters that each wrap the optional outside check. It then builds the editor layout, whose
 * key 2 widget holds an ItemsBox over BagItems, and a tab layer that swaps the box's filter.
 * Tapping a grid opens a tip box. Confirming it either asks for an amount through NumberInputBox
 * or takes the whole stack, and selectOk then reports to the callback and closes. Callers read the
 * chosen item from iv and the amount from count.
 */
package xyj.game.square.auction;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.game.commonui.NumberInputBox;
import xyj.game.commonui.items.ItemsBox;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AuctionBag extends PopBox implements IEventCallback,
        IUIWidgetInit {

    private ItemsBox mBagBox;
    private AuctionBagRes auctionBagRes;

    public static AuctionBag create(IEventCallback callback) {
        return create(callback, null);
    }

    public static AuctionBag create(IEventCallback callback,
            ICheckItemValue mCheck) {
        // Without an explicit flag, 10 is used; the same value later identifies the tip box's
        // confirm event and is sent back in the result.
        return create(callback, mCheck, (byte) 10);
    }

    public static AuctionBag create(IEventCallback callback,
            ICheckItemValue mCheck, byte itemTipFlag) {
        AuctionBag ab = new AuctionBag();
        ab.init(callback, mCheck, itemTipFlag);
        return ab;
    }

    private UIEditor ue;
    private TabLayer tabLayer;
    private byte itemTipFlag;
    private ICheckItemValue mCheck;
    private NumberInputBox mNumberInputBox;
    private SmithyItemTipBox itemTipBox;

    public void init(IEventCallback callback, ICheckItemValue mCheck,
            byte itemTipFlag) {
        super.init();

        eventCallback = callback;
        this.mCheck = mCheck;
        this.itemTipFlag = itemTipFlag;
        count = 0;
        auctionBagRes = new AuctionBagRes(loaderManager);
        // Each filter reads mCheck through the outer instance at call time, and a null mCheck
        // accepts every item; equipCheckItem and itemCheckItem then split the result by
        // isCanEquip.
        allCheckItem = new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iv) {
                return (AuctionBag.this.mCheck == null || AuctionBag.this.mCheck
                        .checkItemValue(iv));
            }
        };
        equipCheckItem = new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iv) {
                boolean ok = true;
                if (AuctionBag.this.mCheck != null) {
                    ok = AuctionBag.this.mCheck.checkItemValue(iv);
                }
                return (iv.isCanEquip() && ok);
            }
        };
        itemCheckItem = new ICheckItemValue() {
            public boolean checkItemValue(ItemValue iv) {
                boolean ok = true;
                if (AuctionBag.this.mCheck != null) {
                    ok = AuctionBag.this.mCheck.checkItemValue(iv);
                }
                return (!iv.isCanEquip() && ok);
            }
        };
        // The filters are assigned before this so that allCheckItem is ready when the key 2 widget
        // builds the ItemsBox; the layout is centred by subtracting half its size from half the
        // box's size.
        ue = UIEditor.create(auctionBagRes.ueRes_auction_bag, this);
        ue.setEventCallback(this);
        ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f,
                size.height / 2.0f - ue.getSize().height / 2.0f);
        addChild(ue);
        tabLayer = ue.getTabLayer(bagTypeBtnKeys, this);
        ue.addChild(tabLayer);
    }

    /**
     * The result carries only itemTipFlag; the chosen item and amount are in the public fields iv
     * and count, which are set before this is called.
     */
    private void selectOk() {
        if (eventCallback != null) {
            eventCallback.eventCallback(new EventResult(0, itemTipFlag), this);
        }
        back();
    }

    public void eventCallback(EventResult result, Object sender) {
        // Only event 0 with a non-negative value is handled; value 7 from the layout closes the
        // box without reporting anything.
        if (result.event == 0 && result.value > -1) {
            if (sender == ue) {
                switch (result.value) {
                case 7:
                    back();
                    break;
                }
            } else if (sender == tabLayer) {
                // Tab values 0, 1 and 2 select all items, equipable items and non-equipable items,
                // and the grids are rebuilt after each filter change.
                if (result.value == 0) {
                    mBagBox.setItemIndexAsKey(false);
                    mBagBox.setCheckItem(allCheckItem);
                    mBagBox.initScrollGrids();
                } else if (result.value == 1) {
                    mBagBox.setItemIndexAsKey(false);
                    mBagBox.setCheckItem(equipCheckItem);
                    mBagBox.initScrollGrids();
                } else if (result.value == 2) {
                    mBagBox.setItemIndexAsKey(false);
                    mBagBox.setCheckItem(itemCheckItem);
                    mBagBox.initScrollGrids();
                }
            } else if (sender == mBagBox) {
                // The tapped item is kept in iv because the later confirm and amount steps both
                // read it.
                iv = mBagBox.getItemValue(result.value);
                if (iv != null) {
                    itemTipBox = SmithyItemTipBox.create(iv, itemTipFlag, null);
                    itemTipBox.setIEventCallback(this);
                    show(itemTipBox);
                }
            } else if (sender == itemTipBox) {
                // Only a value equal to itemTipFlag counts as a confirm; itemTipBox is then
                // cleared so later events can no longer match it.
                if (result.value == itemTipFlag) {
                    itemTipBox.back();
                    itemTipBox = null;
                    // An amount is asked for only when isSelectNum is set and the stack holds more
                    // than one; otherwise the whole stack is taken, e.g. a single item gives count
                    // 1.
                    if (isSelectNum && iv.getCount() > 1) {
                        mNumberInputBox = NumberInputBox
                                .create(iv.getCount(), this);
                        show(mNumberInputBox);
                    } else {
                        count = iv.getCount();
                        selectOk();
                    }
                }
            } else if (sender == mNumberInputBox && result.value > -1) {
                // The entered number becomes count directly, e.g. 3 taken from a stack of 5.
                count = result.value;
                selectOk();
            }
        }
    }

    /**
     * Tab button keys in the layout; eventCallback expects three tabs, reported as values 0 to 2.
     */
    private short[][] bagTypeBtnKeys = { { 4 }, { 5 }, { 6 } };
    public int count;
    public ItemValue iv;
    private boolean isSelectNum;

    private ICheckItemValue allCheckItem;
    private ICheckItemValue equipCheckItem;
    private ICheckItemValue itemCheckItem;

    /**
     * Key 0 only gets a background; key 2 gets a background with the bag grid, 434 by 354, inset
     * 15 by 10 inside it and starting with the all-items filter.
     */
    @SuppressWarnings("unused")
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();

        BoxesLable bl;
        switch (widget.key) {
        case 0:
            bl = BoxesLable.create(auctionBagRes.imgBox04, new RectangleF(0, 0,
                    rect.w, rect.h));
            widget.layer.addChild(bl);
            break;
        case 2:
            bl = BoxesLable.create(auctionBagRes.imgBox02, new RectangleF(0, 0,
                    rect.w, rect.h));
            widget.layer.addChild(bl);
            mBagBox = ItemsBox.create(new SizeF(434f, 354f),
                    BagItems.getInstance(), allCheckItem, this);
            mBagBox.setPosition(15, 10);
            mBagBox.setItemIndexAsKey(false);
            mBagBox.initScrollGrids();
            bl.addChild(mBagBox);
            break;
        }
    }

    public void clean() {
        super.clean();
    }

    public boolean isSelectNum() {
        return isSelectNum;
    }

    /**
     * When false, the default, confirming an item takes its whole count without asking for an
     * amount.
     */
    public void setSelectNum(boolean isSelectNum) {
        this.isSelectNum = isSelectNum;
    }
}
