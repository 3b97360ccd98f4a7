/*
 * Runs the smithy "extend" screen, which carries an equipment strength level over from a source
 * item onto a target item. Items enter two slots from the equipment list through a tip box: slot 0
 * must already be strengthened, and slot 1 must share its ptype and subtype and have a lower
 * level. Once both slots are filled, a cost query goes to the item handler. update() then polls
 * the handler's response flags to refresh the labels or reset the slots. A "gou" toggle switches
 * payment between coin (checked against hero gold) and gold (checked against hero silver), and
 * that choice is sent with the extend request.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.HeroData;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.ExtendEquipList;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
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
 * A SmithyFunction subclass. The slot buttons, slot items, item handler and success-rate state it
 * uses all come from the base class.
 */
public class ExtendFunction extends SmithyFunction
{
   

    /**
     * Shown only while a full cost preview is on screen; refreshView(0) shows it, and
     * refreshView(1) and cleanView hide it.
     */
    private TextLable   tipToLable;
    private Sprite      spStrengthLevel;
    /**
     * Old labels describe the item in slot 0 and new labels describe slot 1. Widget init centres
     * them on their widget rects.
     */
    private TextLable   equipNameOldLable, equipNameNewLable;
    private TextLable   equipLevelOldLable, equipLevelNewLable;

    /**
     * Created inside the widget-9 init callback, so it is null until UIEditor.create has run. It
     * is added to buttonLayerGou with flag 0.
     */
    private Button      buttonGou;
    private ButtonLayer buttonLayerGou;
    /**
     * Its visibility is the only record of the gou toggle. Visible means coin payment at the coin
     * level; hidden means gold payment at the gold level.
     */
    private Sprite      spGouIcon;
    private TextLable   costMoneyLable;

    /**
     * Per-slot placeholder sprites taken from widgets 11 and 24. A placeholder is visible exactly
     * while its slot holds no item.
     */
    private Sprite[]    spPutItem;

    /**
     * Holds the clicked slot's item only for the duration of one btnLayer callback.
     */
    private ItemValue   tempItem;

    /**
     * Localised fragments looked up by index. Indices 3 and 4 are cost formats, index 5 follows
     * the old level, and indices 6 and 7 follow the new level.
     */
    private String[]    rateType;

    private static final byte REFRESH_ITEM_OLD = 1, REFRESH_ITEM_NEW = 2;

    public ExtendFunction(SmithyView sv) {
        super(sv);
    }

    /**
     * Factory that runs init() right after construction; the labels and buttons stay null until
     * init has run.
     */
    public static ExtendFunction create(SmithyView sv) {
        ExtendFunction sf = new ExtendFunction(sv);
        sf.init();
        return sf;
    }

    /**
     * Order matters here. ueBg must be built before initItemBtns, which reads its widgets, and
     * before cleanView, which uses the labels assigned during widget init.
     */
    @Override
    public void init() {
        super.init();

        // There are two slots: index 0 holds the source equipment and index 1 holds the target.
        smithyItemBtns = new Button[2];

        smithyItems = new ItemsArray((short) 2, true);

        spPutItem = new Sprite[2];

        this.smithyEquipList = ExtendEquipList.create(smithyView);
        this.smithyEquipList.setPosition(smithyView.getEquipListRect().x + 15,
                smithyView.getEquipListRect().y + 10);
        this.smithyEquipList.setEventCallback(this);
        this.addChild(smithyEquipList);

        // The callback runs once per widget of the inherit layout. It captures the labels and
        // sprites into fields and adds box and bar decorations by widget key.
        ueBg = UIEditor.create(smithyImages.get_ueRes_smithy_inherit(),
                new IUIWidgetInit()
                {

                    @Override
                    public void UIWidgetInit(UEWidget widget) {

                        Rectangle rect = widget.getRect();
                        BoxesLable bl;
                        switch (widget.key)
                        {

                            case 4:
                                // 装备升级 图标
                                spStrengthLevel = (Sprite) widget.layer;

                                break;
                            // Builds an invisible hit area the size of widget 9, centred on it.
                            // Widget 10 supplies the check mark sprite that this button toggles.
                            case 9:
                                buttonGou = Button.create();
                                buttonGou.setContentSize(rect.w, rect.h);
                                buttonGou.setAnchor(96);
                                buttonGou.setPosition(
                                        rect.x + rect.w / 2, 
                                        rect.y + rect.h / 2);

                                break;
                            case 10:
                                spGouIcon = (Sprite) widget.layer;
                                break;
                            case 5:
                                ((TextLable) widget.layer).setBold(true);
                                break;
                            // Widgets 20 and 26 receive an identical box frame sized to their
                            // rects.
                            case 20:
                                bl = BoxesLable.create(
                                        smithyImages.imgBox03,
                                        new RectangleF(0, 0, rect.w, rect.h));
                                widget.layer.addChild(bl);
                                break;
                            case 27:

                            {
                                BarLable bar = BarLable.create(
                                        smithyImages.imgBoxBar01, rect.w);
                                widget.layer.addChild(bar);
                            }
                                break;
                            case 26:
                                bl = BoxesLable.create(
                                        smithyImages.imgBox03, 
                                        new RectangleF(0, 0, rect.w, rect.h));
                                widget.layer.addChild(bl);

                                break;
                            case 18:
                                equipNameOldLable = (TextLable) widget.layer;
                                equipNameOldLable.setAnchor(96);
                                equipNameOldLable.setPosition(
                                        rect.x + rect.w / 2, rect.y + rect.h / 2);
                                equipNameOldLable.setBold(true);
                                break;
                            case 19:
                                equipNameNewLable = (TextLable) widget.layer;
                                equipNameNewLable.setAnchor(96);
                                equipNameNewLable.setPosition(
                                        rect.x + rect.w / 2, rect.y + rect.h / 2);
                                equipNameNewLable.setBold(true);
                                break;
                            case 13:
                                equipLevelOldLable = (TextLable) widget.layer;
                                equipLevelOldLable.setAnchor(96);
                                equipLevelOldLable.setPosition(
                                        rect.x + rect.w / 2, rect.y + rect.h / 2);
                                equipLevelOldLable.setBold(true);
                                break;
                            case 15:
                                equipLevelNewLable = (TextLable) widget.layer;
                                equipLevelNewLable.setAnchor(96);
                                equipLevelNewLable.setPosition(
                                        rect.x + rect.w / 2, rect.y + rect.h / 2);
                                equipLevelNewLable.setBold(true);
                                break;
                            case 12:
                                // Offset 5 pixels left of the rect centre. The label starts empty
                                // and setCostLable fills it once a cost response arrives.
                                costMoneyLable = (TextLable) widget.layer;
                                costMoneyLable.setAnchor(96);
                                costMoneyLable.setPosition(
                                        rect.x + rect.w / 2 - 5, 
                                        rect.y + rect.h / 2);
                                costMoneyLable.setText("");
                                costMoneyLable.setBold(true);
                                break;
                            case 14:
                                tipToLable = (TextLable) widget.layer;
                                tipToLable.setBold(true);
                                break;
                            case 16:
                            case 17:
                            case 22:
                                ((TextLable) widget.layer).setBold(true);
                                break;
                        }

                    }
                });

        this.ueBg.setEventCallback(this);
        ueBg.setPosition(smithyView.getFunctionRect().x,
                smithyView.getFunctionRect().y);
        this.addChild(ueBg);

        // == init buttons
        buttonLayerGou = ButtonLayer.create(this);
        // Flag 0 is the only button in this layer, so callback treats any event from
        // buttonLayerGou as a gou toggle.
        buttonGou.setFlag(0);
        buttonLayerGou.addButton(buttonGou);
        ueBg.addChild(buttonLayerGou);

        // 创建物品按钮
        initItemBtns();

        // initValue resets the inherited success rates before the first cost query.
        initValue();

        // Hides the level icon, tip and gou mark and blanks every label, so the screen opens with
        // no item shown.
        cleanView();
        
        // Both string arrays must be loaded before any callback that indexes rateType or msgTips
        // can fire.
        rateType = Strings.getStringArray(R.array.smithy_success_rate);

        // msgTips 1 to 6 are the warnings shown when an item or the player's funds fail a check.
        msgTips = Strings.getStringArray(R.array.smithy_extend_msg);

    }
    
    /**
     * Places the two slot buttons on the rects of widgets 0 and 2. It moves each placeholder
     * sprite from the layout into its button, then registers both buttons in btnLayer with their
     * slot index as the flag.
     */
    @Override
    protected void initItemBtns() {


        super.initItemBtns();

        // Centres slot 0's button on widget 0's rect.
        Rectangle rect = ueBg.getWidget(0).getRect();
        Button btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y
                        + rect.h / 2);
        smithyItemBtns[0] = btn;

        // Removing widget 11 from the layout before adding its layer to the button gives the
        // sprite a single parent, positioned relative to the button.
        UEWidget wi = ueBg.getWidget(11);
        ueBg.removeWidget(wi.key);
        spPutItem[0] = (Sprite) wi.layer;
        spPutItem[0].setPosition(smithyItemBtns[0].getSize().width / 2f, 
                smithyItemBtns[0].getSize().height / 2f);
        spPutItem[0].setAnchor(96);
        smithyItemBtns[0].addChild(spPutItem[0]);


        rect = ueBg.getWidget(2).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y
                + rect.h / 2);
        smithyItemBtns[1] = btn;
        wi = ueBg.getWidget(24);
        ueBg.removeWidget(wi.key);
        spPutItem[1] = (Sprite) wi.layer;
        // Slot 1's placeholder is centred using slot 0's button size.
        spPutItem[1].setPosition(smithyItemBtns[0].getSize().width / 2f, 
                smithyItemBtns[0].getSize().height / 2f);
        spPutItem[1].setAnchor(96);
        smithyItemBtns[1].addChild(spPutItem[1]);


        // The flag equals the slot index, so a btnLayer click reports the slot number in
        // result.value.
        for (int i = 0; i < smithyItemBtns.length; i++)
        {
            smithyItemBtns[i].setFlag(i);
            btnLayer.addButton(smithyItemBtns[i]);
        }

        ueBg.addChild(btnLayer);

    }
    
    /**
     * Flag 0 shows the full preview: target name, resulting level and cost. Flag 1 shows only the
     * source and blanks the target side. Flag 2 shows the source plus the target name. Every flag
     * reads slot 0, so slot 0 must be filled before any call.
     */
    @Override
    protected void refreshView(int flag){

        spStrengthLevel.setVisible(true);

        // The name gets a " +level" suffix; a source named Sword at level 7 shows "Sword +7".
        equipNameOldLable.setText(smithyItems.getByIndex(0).getItemBase()
                            .getName()
                            + " +" 
                            + smithyItems.getByIndex(0).getItemBase()
                                    .getStrengthLevel());
        equipNameOldLable.setTextColor(smithyItems.getByIndex(0)
                            .getQualityColor()[0]);
        equipLevelOldLable.setText(smithyItems.getByIndex(0).getItemBase()
                .getStrengthLevel()
                + rateType[5]);
        

        // Flag 0 is used only from update, once a cost response has arrived and both slots are
        // filled.
        if (flag == 0)
        {

            tipToLable.setVisible(true);

            // A target at level 0 shows its bare name with no "+0" suffix.
            if (smithyItems.getByIndex(1).getItemBase().getStrengthLevel() > 0)
                equipNameNewLable.setText(smithyItems.getByIndex(1)
                        .getItemBase().getName()
                        + " +"
                + smithyItems.getByIndex(1).getItemBase().getStrengthLevel());
            else
                equipNameNewLable.setText(smithyItems.getByIndex(1)
                        .getItemBase().getName());
            equipNameNewLable
                    .setTextColor(smithyItems.getByIndex(1).getQualityColor()[0]);

            // With the gou icon visible, the coin level appears in green. Otherwise the gold level
            // is shown with rateType[7] appended and the text appears in red.
            equipLevelNewLable
                    .setText(((spGouIcon.isVisible()) ? itemHandler.equipExtendCoinLevel
                            : itemHandler.equipExtendGoldLevel)
                            + rateType[6]
                            + ((spGouIcon.isVisible()) ? "" : rateType[7]));
            // Example: with the gou mark visible and equipExtendCoinLevel 5, the label reads "5"
            // followed by rateType[6] in green 0x49D22E. With the mark hidden, it reads the gold
            // level, then rateType[6] and rateType[7], in red 0xD5140F.
            equipLevelNewLable
                    .setTextColor((spGouIcon.isVisible()) ? 0x49D22E
                            : 0xD5140F);

            // The cost text follows the same gou state as the level label above.
            setCostLable();

        }
        else if (flag == 1)
        {
            // Flag 1 follows a slot-0 change or a slot-1 removal, so any earlier cost and the gou
            // choice are cleared.
            tipToLable.setVisible(false);
            costMoneyLable.setText("");

            equipNameNewLable.setText("");
            equipLevelNewLable.setText("");
            setGouVisible(false);
        } else if (flag == 2)
        {

            // Flag 2 fills in the target name while the cost request sent by addEquipItem is still
            // pending; the level and cost are filled in by update once the response arrives.
            if (smithyItems.getByIndex(1).getItemBase().getStrengthLevel() > 0)
                equipNameNewLable.setText(smithyItems.getByIndex(1)
                        .getItemBase().getName()
                        + " +"
                + smithyItems.getByIndex(1).getItemBase().getStrengthLevel());
            else
                equipNameNewLable.setText(smithyItems.getByIndex(1)
                        .getItemBase().getName());
        }
    }

    /**
     * Returns every label and flag to the empty-slot state; used when slot 0 is emptied or the
     * cost query fails.
     */
    protected void cleanView(){
        costMoneyLable.setText("");
        equipNameOldLable.setText("");
        equipNameNewLable.setText("");
        equipLevelOldLable.setText("");
        equipLevelNewLable.setText("");

        spStrengthLevel.setVisible(false);
        tipToLable.setVisible(false);

        setGouVisible(false);
    }

    private void setGouVisible(boolean b) {
        spGouIcon.setVisible(b);


    }

    /**
     * Formats the gold cost with rateType[3] when the gou mark is hidden and the coin cost with
     * rateType[4] when it is shown, matching the currency isCanExtend checks.
     */
    private void setCostLable() {

        if (!spGouIcon.isVisible())
            costMoneyLable.setText(String.format(rateType[3], 
                    itemHandler.equipExtendCostGold));
        else
            costMoneyLable.setText(String.format(rateType[4], 
                    itemHandler.equipExtendCostCoin));

    }
    

    @Override
    protected void initEquipList() {


        super.initEquipList();
    }

    private void initValue() {

        cleanSucRates();

    }

    /**
     * Polls the item handler once per frame. Each flag is cleared before its response is handled,
     * so every response is acted on exactly once.
     */
    @Override
    public void update(float dt) {


        super.update(dt);

        // extend cost
        if (itemHandler.equipExtendCostEnable)
        {
            itemHandler.equipExtendCostEnable = false;
            // Option 0 is a successful cost reply. The full preview is redrawn only if both slots
            // are still filled, because a slot may have been emptied while the request was
            // pending.
            if (itemHandler.equipExtendCostOption == 0)
            {
                // cost : success
                if (sucRates[0] == 0)
                    cleanSucRates();
                if (smithyItems.getByIndex(0) != null && smithyItems.getByIndex(1) != null)
                    refreshView(0);
            } else if (itemHandler.equipExtendCostOption == 1)
            {
                // cost : fail
                cleanSucRates();
                cleanView();
            }

            // Closes the waiting overlay opened by reqExtend.
            WaitingShow.cancel();
        }

        // extend
        if (itemHandler.equipExtendEnable)
        {
            // Option 0 means the extend succeeded and option 1 means it failed. Only success
            // clears the slots; after a failure the items stay in place for another try.
            itemHandler.equipExtendEnable = false;
            if (itemHandler.equipExtendOption == 0)
            {
                // success
                SoundManager.getInstance().playEffect(
                        SoundManager.ID_EVENT_SMITHY_SUCCESS);
                // Reloads the equipment list so it reflects the changed levels, then empties both
                // slots.
                initStone();
            } else if (itemHandler.equipExtendOption == 1)
            {
                // fail
                SoundManager.getInstance().playEffect(
                        SoundManager.ID_EVENT_SMITHY_FAIL);
                
            }
            // Reached for any response option, so the overlay opened by reqExtend is always
            // closed.
            WaitingShow.cancel();
        }

    }
    
    /**
     * Resets both slot buttons and placeholders. It then picks the view from the first empty slot:
     * clearing everything for slot 0, showing flag 1 for slot 1, or re-querying the cost when
     * neither slot is empty.
     */
    private void initStone() {

        /* 完了后　清除　物品 */

        smithyEquipList.refreshEqipList();

        smithyItems.cleanAll();

        // Stays -1 when no slot is empty, which selects the final branch.
        int index = -1;

        // == 0
        for (int i = 0; i < smithyItemBtns.length; i++)
        {
            ((BagItemButton) smithyItemBtns[i]).setItemValue(null);
            spPutItem[i].setVisible(true);
        }

        // == 1

        for (int i = 0; i < smithyItems.getSize(); i++)
        {
            if (smithyItems.getByIndex(i) == null)
            {
                index = i;
                break;
            }
        }

        if (index == 0)
            cleanView();
        else if (index == 1)
            refreshView(1);
        else
        {
            refreshView(2);
            reqExtendCost();
        }

    }

    /**
     * Returns true only when both slots are filled and the player can pay the current cost. The
     * check uses the coin cost against gold when the gou mark is shown and the gold cost against
     * silver otherwise. isHasMsg controls whether a warning is queued on failure.
     */
    private boolean isCanExtend(boolean isHasMsg) {
        ItemValue iv1 = smithyItems.getByIndex(0);
        ItemValue iv2 = smithyItems.getByIndex(1);

        boolean isOk = false;

        if (iv1 != null && iv2 != null)
        {
            // Example: a coin cost of 50 with 30 gold fails with msgTips[2].
            if (spGouIcon.isVisible())
            {
                // coin
                if (itemHandler.equipExtendCostCoin > 
                        HeroData.getInstance().gold)
                {
                    if (isHasMsg)
                        MessageManager.getInstance().addMessageItem(
                                new MessageItemString(msgTips[2]));
                }
                else
                    isOk = true;
            } else
            {
                // common

                if (itemHandler.equipExtendCostGold > 
                        HeroData.getInstance().silver)
                {
                    if (isHasMsg)
                        MessageManager.getInstance().addMessageItem(
                                new MessageItemString(msgTips[3]));
                } else
                    isOk = true;
            }
        }
        else
        {
            // msgTips[1] covers the case where either slot is still empty.
            if (isHasMsg)
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(msgTips[1]));
        }

        return isOk;
    }

    /**
     * Sends the extend request only after isCanExtend passes, and shows its warning if it does
     * not.
     */
    private void reqExtendTry(boolean isGou) {

        if (!isCanExtend(true))
            return;

        reqExtend();

    }

    /**
     * Shows the waiting overlay before sending; update cancels it when equipExtendEnable or
     * equipExtendCostEnable comes back set. The gou state tells the handler which currency to
     * charge.
     */
    private void reqExtend() {

        ItemValue iv1 = smithyItems.getByIndex(0);
        ItemValue iv2 = smithyItems.getByIndex(1);

        if (iv1 != null && iv2 != null)
        {
            WaitingShow.show();
            itemHandler.reqEquipExtend(iv1, iv2, spGouIcon.isVisible());
        }
        else
            cleanSucRates();

    }

    /**
     * Unlike reqExtend, no waiting overlay is shown; the reply is handled in update's first block.
     */
    private void reqExtendCost() {

        ItemValue iv1 = smithyItems.getByIndex(0);
        ItemValue iv2 = smithyItems.getByIndex(1);

        if (iv1 != null && iv2 != null)
        {
            itemHandler.reqEquipExtendCost(iv1, iv2);
        }
        else
            cleanSucRates();

    }

    /**
     * Puts the item into the first empty slot. If both are full, it replaces the target in slot 1
     * after releasing the old one from the equipment list. Validation runs first and returns
     * without changes when it fails. It then redraws the view and asks for a new cost.
     */
    protected void addEquipItem(ItemValue itemArray, boolean playAni) {


        if (itemArray != null)
        {

            int index = 0;

            // When selectedBtnIndex is 0, that selection and the list's selected type are cleared
            // before the slot search.
            if (index == selectedBtnIndex)
            {
                selectedBtnIndex = -1;
                smithyEquipList.cleanSelectType();
            }

            index = -1;

            // 找到 图片中 空余位置
            for (int i = 0; i < smithyItems.getSize(); i++)
            {
                if (smithyItems.getByIndex(i) == null)
                {
                    index = i;
                    break;
                }
            }

            // Both slots are full, so the new item is validated as a replacement target against
            // the source in slot 0.
            if (index == -1)
            {
                index = 1;

                // The old target is released from the list only after validation passes, so a
                // rejected item leaves slot 1 unchanged.
                if (!isCanAddEquip(smithyItems.getByIndex(0), itemArray, index))
                    return;

                // 卸下 最后一个
                equipListDel(index);

            } else
            {
                // An empty slot 0 receives the item as the source, which only needs a positive
                // strength level.
                if (index == 0)
                {
                    if (!isCanAddEquip(itemArray, null, index))
                        return;
                }
                else if (index == 1)
                {
                    if (!isCanAddEquip(smithyItems.getByIndex(0), itemArray, index))
                        return;
                }
            }

            equipListAdded(index, itemArray);

            smithyItems.replaceByIndex(index, itemArray);
            BagItemButton btn = (BagItemButton) smithyItemBtns[index];
            btn.setItemValue(itemArray);

            // itemArray is non-null here, so the placeholder is hidden.
            spPutItem[index].setVisible(itemArray == null);

            // Flag 2 is passed only after filling slot 1, because refreshView(2) reads slot 1's
            // item.
            if (index == 0)
                refreshView(1);
            else
                refreshView(2);

            // Sends the query only when both slots are filled; otherwise it just resets the
            // success rates.
            reqExtendCost();

        }

    }

    /**
     * For index 0, iv1 must have a strength level above 0, otherwise msgTips[5] is shown. For
     * index 1, iv2 must match iv1's ptype and subtype and have a lower level. A mismatched type
     * shows msgTips[6], and a level that is too high shows msgTips[4] with slot 0's level.
     */
    private boolean isCanAddEquip(ItemValue iv1, ItemValue iv2, int index) {

        if (index == 0)
        {

            // 装备1
            if (iv1.getItemBase().getStrengthLevel() <= 0)
            {
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(msgTips[5]));
            } else
                return true;

        } else if (index == 1)
        {

            int ptype1 = iv1.getItemBase().getPtype();
            int subtype1 = iv1.getItemBase().getSubtype();

            int ptype2 = iv2.getItemBase().getPtype();
            int subtype2 = iv2.getItemBase().getSubtype();

            // Example: a +7 source with a +3 target of the same ptype and subtype passes. A +7 or
            // +9 target is rejected, because the source level must be strictly greater.
            if (ptype1 == ptype2 && subtype1 == subtype2)
            {
                if (iv1.getItemBase().getStrengthLevel() > 
                        iv2.getItemBase().getStrengthLevel())
                {
                    return true;
                } else
                    MessageManager
                            .getInstance()
                            .addMessageItem(
                                    new MessageItemString(
                                            String.format(
                                                    msgTips[4],
                                                    smithyItems.getByIndex(0)
                                                            .getItemBase()
                                                            .getStrengthLevel())));
            } else
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(msgTips[6]));
        }

        return false;
    }
    
    /**
     * The single-argument entry point used by the tip box; it always passes playAni as true.
     */
    @Override
    protected void addEquipItem(ItemValue itemArray){
    	
    	addEquipItem(itemArray, true);
    }

    /**
     * 移除物品
     * @param index　界面索引
     */
    @Override
    protected void removeItem(int index){

        // Empties the slot first, then resets its button and shows its placeholder again.
        smithyItems.remove(index);

        if (index < smithyItemBtns.length)
        {
            BagItemButton btn = (BagItemButton) smithyItemBtns[index];
            btn.setItemValue(null);
            spPutItem[index].setVisible(true);
        }

        // Removing the source also removes the target and releases it from the list, because the
        // target was only validated against that source. This keeps slot 1 from ever being filled
        // while slot 0 is empty.
        if (index == 0)
        {
            // == remove 1
            smithyItems.remove(1);
            BagItemButton btn = (BagItemButton) smithyItemBtns[1];
            btn.setItemValue(null);
            spPutItem[1].setVisible(true);
            equipListDel(1);

            initValue();

            cleanView();
        } else
        {
            refreshView(1);
        }

    }

    /**
     * Handles only event 0 with a non-negative value and routes it by sender: the layout, the gou
     * button, the slot buttons, the equipment list or the open tip box.
     */
    @Override
    protected void callback(EventResult result, Object sender) {


        super.callback(result, sender);


        if (result.event == 0 && result.value > -1)
        {
            if (sender == ueBg)
            {
                switch (result.value)
                {

                    case 48:

                        // Extending is allowed only after the last cost query succeeded; otherwise
                        // the handler's cost error text is shown and no request is sent.
                        if (itemHandler.equipExtendCostOption == 0)
                            reqExtendTry(false);
                        else
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItemString(
                                            itemHandler.equipExtendCostError));

                        break;
                    default:
                        break;
                }

            } else if (sender == buttonLayerGou)
            {
                // The toggle does nothing until a target is in slot 1, so the cost and level shown
                // always belong to a filled pair.
                if (smithyItems.getByIndex(1) != null)
                {
                    // After flipping the mark, the level label and cost are rewritten to match the
                    // new state, just as refreshView(0) would.
                    setGouVisible(!spGouIcon.isVisible());

                    equipLevelNewLable.setText((!spGouIcon.isVisible()) ? 
                            (itemHandler.equipExtendGoldLevel
                                    + rateType[6]
                                    + rateType[7]) 
                            : (itemHandler.equipExtendCoinLevel
                            + rateType[6]));
                    equipLevelNewLable
                            .setTextColor((!spGouIcon.isVisible()) ? 0xD5140F
                                    : 0x49D22E);
                    setCostLable();
                }
            } else if (sender == btnLayer)
            {
                // 点击 物品按钮
                tempItem = smithyItems.getByIndex(result.value);
                // Clicking an empty slot does nothing; a filled slot is emptied and its item is
                // released from the list.
                if (tempItem != null)
                {
                    removeItem(result.value);
                    equipListDel(result.value);
                }
                tempItem = null;
            } else if (sender == smithyEquipList)
            {
                // Opens a tip box for the clicked list entry. Its reply arrives in the itemTipBox
                // branch below.
                selectedItemIndex = result.value;

                if (smithyEquipList.getItemArray().getByIndex(selectedItemIndex) != null)
                {
                    itemTipBox = SmithyItemTipBox.create(
                            smithyEquipList.getItemArray().getByIndex(selectedItemIndex),
                            (byte) 10, null);
                    itemTipBox.setIEventCallback(this);
                    smithyView.show(itemTipBox);
                }
            } else if (sender == itemTipBox)
            {
                // Value 10 matches the flag passed to SmithyItemTipBox.create and means the player
                // chose to place the item.
                if (result.value == 10)
                {
                    addEquipItem(itemTipBox.getItem());
                }

                // The box is closed and the reference dropped for every reply, so no later
                // callback is matched to the old box.
                itemTipBox.back();
                itemTipBox = null;
            }
        }
    }

    /**
     * Empties and releases the slot items before the base class cleans up.
     */
    @Override
    public void clean() {

        if (smithyItems != null)
        {
            smithyItems.cleanAll();
            smithyItems = null;
        }

        super.clean();
    }

}
