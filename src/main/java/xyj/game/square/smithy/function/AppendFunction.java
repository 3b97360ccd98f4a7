/*
 * Drives the enchant panel of the smithy view: a list of part rows, four stone buttons showing the
 * stones already on the selected part, and one main-equipment slot. Choosing an equipment from the
 * equip list through its tip box puts it in slot 0 and asks the server for success rates. Replies
 * arrive as one-shot flags on itemHandler that update() polls every frame; these refresh the
 * progress bar and the rate, VIP and cost labels, or play the success or fail animation. Tapping
 * the enchant widget checks the equipment, the chosen part and the copper, then sends the part
 * index and the equipment key. Build instances through create(), because init() registers with
 * PartItems and builds every widget, and clean() unregisters.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.item.PartItems;
import xyj.data.item.update.IEquipUpdate;
import xyj.data.role.HeroData;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.AppendStoneList;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 铸造功能界面 附魔
 */
public class AppendFunction extends SmithyFunction implements IEquipUpdate,
        IListItem, IListItemSelected {

    /**
     * Passed to refreshView to update only the equipment name: refreshView sets the name for 0 or
     * 1 but sets the rates and cost only for 0.
     */
    private static final byte REFRESH_ITEM_NAME = 0x01;

    /**
     * Slot captions from the user_pro array, indexed by stone slot k in initPartStonesInfo and
     * shown with the stone's max count appended.
     */
    private String[] msgType;
    /**
     * Format strings from the success-rate array: element 0 takes the VIP level for the VIP label
     * and element 2 takes appendGold for the cost label.
     */
    private String[] rateType;

    /**
     * Part rows built by listItem; a tap on a row (after the level check in callback) becomes
     * selectedPartIndex.
     */
    private ListView partListView;
    /**
     * Tag given to each row's ButtonSprite so listItemSelected can find it inside the row layer.
     */
    private final int BUTTON_TAG = 1;

    /**
     * Groups the four stone buttons; each button's flag 0..3 comes back as result.value in
     * callback.
     */
    private ButtonLayer partButtonLayer;
    
    /** 部件按钮 */
    private Button[] partStonesInfo;
    /** 部件类型 */
    private TextLable[] tlStonetype;

    private int[] selectStone;
    /**
     * Rebuilt on each initPartStonesInfo call; any slot still 0 after the scan gets an empty
     * button, a visible placeholder and blank caption.
     */
    private byte[] stoneType;// 类型 1装备类按钮 0缺省时不可点击的虚影类按钮

    /**
     * Copied from sucRates[0] when a rate reply succeeds; zeroed on a failed reply or when no
     * equipment is in slot 0.
     */
    private float successTotalRate;// 成功率

    /**
     * Copper cost from the last rate reply; isCanAppend compares it with the hero's copper and
     * refreshView prints it.
     */
    private int appendGold;

    private TextLable equipNameLable, appendSucLable, costMoneyLable;
    private TextLable vipSucLable;

    /**
     * Holds the removed item only for the span of removeAppendStone and is reset to null at its
     * end.
     */
    private ItemValue tempItem;
    /**
     * Taken from the equipment's base data when the enchant request is sent, so setAniPosition can
     * place the result animation when the reply comes back.
     */
    private byte honorLevelDemand;

    /**
     * Runs init right after construction; the rest of the class dereferences widgets that only
     * init creates.
     */
    public static AppendFunction create(final SmithyView smithyView) {
        final AppendFunction sf = new AppendFunction(smithyView);
        sf.init();
        return sf;
    }

    /**
     * -1 means no part chosen, which isCanAppend rejects; it changes only in callback after the
     * part's open level is checked.
     */
    private int selectedPartIndex = -1;

    public AppendFunction(final SmithyView smithyView) {
        super(smithyView);
    }

    /**
     * Order matters here: the stone arrays must exist before cleanStoneType and before the layout
     * initializer stores labels in tlStonetype, partListView must exist before the layout attaches
     * it to widget 0x01, and ueBg must be built before initItemBtns reads its widgets.
     */
    @Override
    public void init() {
        super.init();
        // Registers for part-item changes delivered to equipUpdate; clean() removes the
        // registration.
        PartItems.getInstance().addPartUpdate(this);

        // Placeholders 0..3 belong to the four stone buttons and placeholder 4 to the single
        // main-equipment button.
        this.smithyImageBgs = new Sprite[5];
        this.smithyItemBtns = new Button[1];

        this.partStonesInfo = new Button[4];
        this.tlStonetype = new TextLable[4];
        this.stoneType = new byte[4];
        cleanStoneType();

        // Equip list taps come back to callback with sender == smithyEquipList.
        smithyEquipList = AppendStoneList.create(smithyView);
        smithyEquipList.setPosition(
                smithyView.getEquipListRect().x + 15,
                smithyView.getEquipListRect().y + 10);
        smithyEquipList.setEventCallback(this);
        addChild(smithyEquipList);

        // One-slot array; index 0 always holds the main equipment for this panel.
        this.smithyItems = new ItemsArray((short) 1, true);

        // Created before the layout so the widget 0x01 initializer below can add it to the page.
        this.partListView = ListView.create(SizeF.create(147, 400),
                0, this, this);
        partListView.setPosition(1, 10);
        partListView.setBarVisible(false);

        // The initializer runs per layout widget: keys 0x05..0x08 get a caption label under each
        // stone slot, 16 becomes the progress bar, and 19, 21 and 22 become the cost, rate and VIP
        // labels.
        ueBg = UIEditor.create(smithyImages.get_ueRes_smithy_enchants(),
                new IUIWidgetInit() {
                    @Override
                    public void UIWidgetInit(final UEWidget widget) {
                        final Rectangle rect = widget.getRect();
                        TextLable tl;
                        switch (widget.key) {
                            case 0x01:
                                final BoxesLable bl = BoxesLable.create(
                                        smithyImages.imgBox03,
                                        new RectangleF(0, 0, rect.w, rect.h));
                                widget.layer.addChild(bl);

                                widget.layer.addChild(partListView);
                                break;
                            case 0x05:
                                tl = TextLable.create("");
                                // Text size is 20 in the CN region and 16 elsewhere.
                                tl.setTextSize(20 - (Region.isCN() ? 0 : 4));
                                // Centred on the widget's width and placed 10 below its height, so
                                // the caption sits under the stone slot.
                                tl.setPosition(rect.w/2, rect.h + 10);
                                widget.layer.addChild(tl);
                                tlStonetype[0] = tl;
                                break;
                            case 0x06:
                                tl = TextLable.create("");
                                tl.setTextSize(20 - (Region.isCN() ? 0 : 4));
                                tl.setPosition(rect.w/2, rect.h + 10);
                                widget.layer.addChild(tl);
                                tlStonetype[1] = tl;
                                break;
                            case 0x07:
                                tl = TextLable.create("");
                                tl.setTextSize(20 - (Region.isCN() ? 0 : 4));
                                tl.setPosition(rect.w/2, rect.h + 10);
                                widget.layer.addChild(tl);
                                tlStonetype[2] = tl;
                                break;
                            case 0x08:
                                tl = TextLable.create("");
                                tl.setTextSize(20 - (Region.isCN() ? 0 : 4));
                                tl.setPosition(rect.w/2, rect.h + 10);
                                widget.layer.addChild(tl);
                                tlStonetype[3] = tl;
                                break;

                            case 16:
                                progressBar = ProgressBar.create((Sprite) widget.layer);
                                progressBar.setProgress(0f);
                                break;

                            case 19:
                                costMoneyLable = (TextLable) widget.layer;
                                costMoneyLable.setAnchor(96);
                                costMoneyLable.setPosition(rect.x + rect.w / 2,
                                        rect.y + rect.h / 2);
                                costMoneyLable.setTextColor(0xf1e199);
                                costMoneyLable.setText("");
                                costMoneyLable.setBold(true);
                                break;
                            case 21:
                                appendSucLable = (TextLable) widget.layer;
                                appendSucLable.setText("");
                                appendSucLable.setBold(true);
                                break;
                            case 22:
                                vipSucLable = (TextLable) widget.layer;
                                vipSucLable.setAnchor(96);
                                vipSucLable.setPosition(rect.x + rect.w / 2 + 5,
                                        rect.y + rect.h / 2);
                                vipSucLable.setTextColor(0xf1e199);
                                vipSucLable.setText("");
                                vipSucLable.setBold(true);
                                break;

                            default:
                                break;
                        }
                    }
                });

        // Layout widget taps, such as the enchant widget 0x11, reach callback with sender == ueBg.
        ueBg.setEventCallback(this);
        ueBg.setPosition(smithyView.getFunctionRect().x,
                smithyView.getFunctionRect().y);
        addChild(ueBg);

        spSmithyStoneTexts = Sprite
                .create(smithyImages.imgSmithyStoneTexts[1]);
        // x centres the text in the free part of the buy area: with buy width 300 and button width
        // 100 it is buy x + 100; y is the buy area's vertical middle.
        spSmithyStoneTexts
                .setPosition(
                        smithyView.getBuyRect().x
                                + (smithyView.getBuyRect().w - smithyView
                                .getBuyBtnRect().w) / 2, smithyView
                        .getBuyRect().y + smithyView.getBuyRect().h / 2);
        addChild(spSmithyStoneTexts);

        // One row per entry of PartItems.openLevel; listItem builds each row from its index.
        partListView.resumeItems(PartItems.openLevel.length);

        initItemBtns();
        initValue();

        rateType = Strings
                .getStringArray(R.array.smithy_success_rate);
        msgTips = Strings
                .getStringArray(R.array.smithy_append_msg);
        msgType = Strings
                .getStringArray(R.array.user_pro);

        selectedPartIndex = -1;

        // Makes this object the provider of each row's selectable button through listItemSelected.
        partListView.setListItemSelected(this);
        partListView.openKeepSelectState(0);
    }

    /**
     * Marks all four stone slots empty before they are refilled.
     */
    private void cleanStoneType() {
        for (int i = 0; i < stoneType.length; i++) {
            stoneType[i] = 0;
        }
    }

    /**
     * Builds one row: a ButtonSprite with normal and selected frames, an icon pair at
     * enchantsIcons[2p] and [2p+1] for part p, and a lock overlay when the hero's level is below
     * the part's open level. Example: index 3 uses icons 6 and 7.
     */
    @Override
    public Node listItem(final int index) {
        final Layer layer = Layer.create();
        ButtonSprite bs;

        bs = ButtonSprite.create(smithyImages.enchantsButs[1],
                smithyImages.enchantsButs[2], index);
        // Lets listItemSelected find this button among the row's children.
        bs.setTag(BUTTON_TAG);
        layer.setContentSize(bs.getSize());

        Sprite sp = null;
        Sprite sp2 = null;

        switch (listIndex2selectedPartIndex(index)) {
            case 0:
                sp = Sprite.create(smithyImages.enchantsIcons[0]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[1]);
                break;
            case 1:
                sp = Sprite.create(smithyImages.enchantsIcons[2]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[3]);
                break;
            case 2:
                sp = Sprite.create(smithyImages.enchantsIcons[4]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[5]);
                break;
            case 3:
                sp = Sprite.create(smithyImages.enchantsIcons[6]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[7]);
                break;
            case 4:
                sp = Sprite.create(smithyImages.enchantsIcons[8]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[9]);
                break;
            case 5:
                sp = Sprite.create(smithyImages.enchantsIcons[10]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[11]);
                break;
            case 6:
                sp = Sprite.create(smithyImages.enchantsIcons[12]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[13]);
                break;

            case 7:
                sp = Sprite.create(smithyImages.enchantsIcons[14]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[15]);
                break;
                
            case 8:
                sp = Sprite.create(smithyImages.enchantsIcons[16]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[17]);
                break;

            case 9:
                sp = Sprite.create(smithyImages.enchantsIcons[18]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[19]);
                break;

            case 10:
                sp = Sprite.create(smithyImages.enchantsIcons[20]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[21]);
                break;

            case 11:
                sp = Sprite.create(smithyImages.enchantsIcons[22]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[23]);
                break;
                
            case 12:
                sp = Sprite.create(smithyImages.enchantsIcons[24]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[25]);
                break;
                
            case 13:
                sp = Sprite.create(smithyImages.enchantsIcons[26]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[27]);
                break;
                
            case 14:
                sp = Sprite.create(smithyImages.enchantsIcons[28]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[29]);
                break;
                
            case 15:
                sp = Sprite.create(smithyImages.enchantsIcons[30]);
                sp2 = Sprite.create(smithyImages.enchantsIcons[31]);
                break;
            default:
                break;
        }

        // Both icons are centred on the button, one under the normal frame and one under the
        // selected frame, so the icon swaps with the selection state.
        sp.setPosition(bs.getWidth() / 2.0f, bs.getHeight() / 2.0f);
        sp2.setPosition(bs.getWidth() / 2.0f, bs.getHeight() / 2.0f);

        bs.getNormal().addChild(sp);
        bs.getSelect().addChild(sp2);

        // 等级限制
        if (PartItems.openLevel[index] > HeroData.getInstance().level) {

            final Sprite lock = Sprite.create(smithyImages.enchantsButs[0]);
            lock.setAnchor(96);
            lock.setPosition(bs.getWidth() / 2.0f, bs.getHeight() / 2.0f);

            final TextLable tl = TextLable.create(Strings.format(
                    R.string.user_level_open,
                    new Object[]{PartItems.openLevel[index]}), GFont
                    .create(22, 0xd2d2d2));

            tl.setAnchor(96);
            // Horizontally centred on the lock sprite, 30 above its bottom edge.
            tl.setPosition(lock.getWidth() / 2.0f, lock.getHeight() - 30);
            lock.addChild(tl);
            bs.addChild(lock);
        }
        layer.addChild(bs);

        return layer;
    }

    /**
     * Maps a list row to a part index; rows 0..15 map to themselves and any other value falls back
     * to 0, e.g. 7 gives 7 and 20 gives 0.
     */
    private int listIndex2selectedPartIndex(final int listIndex) {
        int selectedPartIndex = 0;
        switch (listIndex) {
            case 0:
                selectedPartIndex = 0;
                break;
            case 1:
                selectedPartIndex = 1;
                break;
            case 2:
                selectedPartIndex = 2;
                break;
            case 3:
                selectedPartIndex = 3;
                break;
            case 4:
                selectedPartIndex = 4;
                break;
            case 5:
                selectedPartIndex = 5;
                break;
            case 6:
                selectedPartIndex = 6;
                break;

            case 7:
                selectedPartIndex = 7;
                break;
                
            case 8:
                selectedPartIndex = 8;
                break;

            case 9:
                selectedPartIndex = 9;
                break;

            case 10:
                selectedPartIndex = 10;
                break;

            case 11:
                selectedPartIndex = 11;
                break;

            case 12:
                selectedPartIndex = 12;
                break;

            case 13:
                selectedPartIndex = 13;
                break;

            case 14:
                selectedPartIndex = 14;
                break;

            case 15:
                selectedPartIndex = 15;
                break;

            default:
                break;
        }
        return selectedPartIndex;
    }

    /**
     * For each stone slot, the rect of layout widget 0x05..0x08 positions a new item button, and
     * the sprite of widget 0x0a..0x0d is taken out of the layout and placed in the button's centre
     * as its empty-slot image; widget 9 and widget 0x0e do the same for the main-equipment button.
     */
    @Override
    protected void initItemBtns() {
        super.initItemBtns();

        Rectangle rect;
        UEWidget wi;
        Button btn;

        // part1
        rect = ueBg.getWidget(0x05).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        wi = ueBg.getWidget(0x0a);
        // Takes the placeholder widget out of the layout so its sprite can be re-parented into the
        // button instead.
        ueBg.removeWidget(wi.key);
        smithyImageBgs[0] = (Sprite) wi.layer;
        smithyImageBgs[0].setPosition(btn.getSize().width / 2.0f,
                btn.getSize().height / 2.0f);
        smithyImageBgs[0].setAnchor(96);
        btn.addChild(smithyImageBgs[0]);
        partStonesInfo[0] = btn;

        // part2
        rect = ueBg.getWidget(0x06).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        wi = ueBg.getWidget(0x0b);
        ueBg.removeWidget(wi.key);
        smithyImageBgs[1] = (Sprite) wi.layer;
        smithyImageBgs[1].setPosition(btn.getSize().width / 2.0f,
                btn.getSize().height / 2.0f);
        smithyImageBgs[1].setAnchor(96);
        btn.addChild(smithyImageBgs[1]);
        partStonesInfo[1] = btn;

        // part3
        rect = ueBg.getWidget(0x07).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        wi = ueBg.getWidget(0x0c);
        ueBg.removeWidget(wi.key);
        smithyImageBgs[2] = (Sprite) wi.layer;
        smithyImageBgs[2].setPosition(btn.getSize().width / 2.0f,
                btn.getSize().height / 2.0f);
        smithyImageBgs[2].setAnchor(96);
        btn.addChild(smithyImageBgs[2]);
        partStonesInfo[2] = btn;

        // part4
        rect = ueBg.getWidget(0x08).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        wi = ueBg.getWidget(0x0d);
        ueBg.removeWidget(wi.key);
        smithyImageBgs[3] = (Sprite) wi.layer;
        smithyImageBgs[3].setPosition(btn.getSize().width / 2.0f,
                btn.getSize().height / 2.0f);
        smithyImageBgs[3].setAnchor(96);
        btn.addChild(smithyImageBgs[3]);
        partStonesInfo[3] = btn;

        partButtonLayer = ButtonLayer.create(this);
        for (int i = 0; i < partStonesInfo.length; i++) {
            // The flag i becomes result.value in callback and indexes partStonesInfo there.
            partStonesInfo[i].setFlag(i);
            partButtonLayer.addButton(partStonesInfo[i]);
        }
        ueBg.addChild(partButtonLayer);

        // Item
        rect = ueBg.getWidget(9).getRect();
        btn = smithyImages.commonBtns.getBtnItem();
        btn.setAnchor(96);
        btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
        // Flag 0 is the slot index that callback passes to removeAppendStone when this button is
        // tapped.
        btn.setFlag(0);
        smithyItemBtns[0] = btn;

        // The result animation lives in the layout; setAniPosition moves it onto the right button
        // before each play.
        ueBg.addChild(playerAni, 0x0a);

        wi = ueBg.getWidget(0x0e);
        ueBg.removeWidget(wi.key);
        smithyImageBgs[4] = (Sprite) wi.layer;
        smithyImageBgs[4].setPosition(btn.getSize().width / 2.0f,
                btn.getSize().height / 2.0f);
        smithyImageBgs[4].setAnchor(96);
        btn.addChild(smithyImageBgs[4]);

        for (int i = 0; i < smithyItemBtns.length; i++) {
            btnLayer.addButton(smithyItemBtns[i]);
        }
        ueBg.addChild(btnLayer);
    }

    /**
     * opt 0 fills the name, progress bar, rate, VIP and cost labels; opt 1 fills only the name.
     * The name label is created on first call, 25 above widget 0x10. Slot 0 must hold an item,
     * because its base data is read without a null check.
     */
    @Override
    protected void refreshView(final int opt) {
        // part1
        if (equipNameLable == null) {
            final Rectangle rect = ueBg.getWidget(0x10).getRect();
            equipNameLable = TextLable.create("", 0xf1e199);
            equipNameLable.setTextSize(25);
            equipNameLable.setBold(true);
            equipNameLable.setPosition(rect.x + rect.w / 2, rect.y - 25);
            ueBg.addChild(equipNameLable);
        }
        if (opt == 0 || opt == 1) {
            equipNameLable
                    .setText(smithyItems.getByIndex(0).getItemBase().getName());
        }

        // part2
        if (opt == 0) {
            // Rates are percents: 75 becomes a bar fraction of 0.75 and the label shows it in
            // brackets with a percent sign.
            progressBar.setProgress(sucRates[0] / 100f);
            appendSucLable.setText("[" + format(sucRates[0]) + "%]");
            // VIP label is rateType[0] filled with the VIP level, then " +" and the VIP bonus rate
            // sucRates[2] with a percent sign.
            vipSucLable.setText(String.format(rateType[0], HeroData
                    .getInstance().vipLevel)
                    + " +"
                    + format(sucRates[2])
                    + "%");
            costMoneyLable.setText(String.format(rateType[2], appendGold));
        }
    }

    /**
     * Blanks all result texts and empties the bar; expects equipNameLable to have been created by
     * an earlier refreshView call.
     */
    protected void cleanView() {
        equipNameLable.setText("");
        progressBar.setProgress(0);
        appendSucLable.setText("");
        vipSucLable.setText("");
        costMoneyLable.setText("");
    }

    /**
     * Fills the stone slots for the selected part from PartItems: an item belongs to the part when
     * key / 10 equals selectedPartIndex, and its slot is key % 5 - 1. Example: key 32 gives part 3
     * and slot 1; key 35 gives slot -1 and is skipped.
     */
    private void initPartStonesInfo() {
        cleanStoneType();

        int count = 0;
        for (int i = 0; i < PartItems.getInstance().getSize(); i++) {
            final ItemValue iv = PartItems.getInstance().getByIndex(i);
            if (iv == null) {
                continue;
            }
            int key = iv.getKey();
            if (key / 10 == selectedPartIndex) {
                int k = key % 5 - 1;
                // Only slots 0..3 are used; a key ending in 0 or 5 yields -1 and is ignored.
                if (k > -1 && k < partStonesInfo.length) {
                    final BagItemButton btn = (BagItemButton) partStonesInfo[k];
                    btn.setItemValue(iv);
                    smithyImageBgs[k].setVisible(false);

                    stoneType[k] = 1;
                    tlStonetype[k].setTextColor(iv.getQualityColor()[0]);
                    tlStonetype[k].setText(msgType[k]+"+"+iv.getItemBase().getMaxCount());
                    count++;
                }

                // Stops after four matches; each match counts even when two items land on the same
                // slot, the later one replacing the earlier.
                if (count >= partStonesInfo.length) {
                    break;
                }
            }
        }

        // Any slot not filled by the scan is reset to its empty image and blank caption.
        for (int i = 0; i < stoneType.length; i++) {
            if (stoneType[i] != 1) {
                ((BagItemButton) partStonesInfo[i]).setItemValue(null);
                smithyImageBgs[i].setVisible(true);
                tlStonetype[i].setText("");
            }
        }
    }

    @Override
    protected void initEquipList() {
        super.initEquipList();
    }

    /**
     * Resets rates, cost and the two selectStone entries; runs at init and whenever slot 0 is
     * emptied through removeItem.
     */
    private void initValue() {
        successTotalRate = 0;
        cleanSucRates();
        appendGold = 0;

        selectStone = new int[2];
        selectStone[0] = -1;
        selectStone[1] = -1;
    }

    /**
     * honorLevelDemand 1..4 places the animation on stone buttons 0..3; any other value, including
     * 0, places it on the main-equipment button. Example: 3 uses partStonesInfo[2].
     */
    private void setAniPosition() {
        PointF p;
        switch (honorLevelDemand) {
            case 1:
                p = partStonesInfo[0].getPosition();
                break;
            case 2:
                p = partStonesInfo[1].getPosition();
                break;
            case 3:
                p = partStonesInfo[2].getPosition();
                break;
            case 4:
                p = partStonesInfo[3].getPosition();
                break;

            default:
                p = smithyItemBtns[0].getPosition();
                break;
        }
        playerAni.setPosition(p);
    }

    /**
     * Polls three one-shot flags on itemHandler; each is cleared before handling so a reply is
     * processed once, and the waiting indicator is closed. A rate reply with option 0 loads the
     * rates and cost, option 1 clears them; an enchant reply with option 0 or 1 plays the matching
     * sound and action and then reloads the equipment; a buy reply with option 0 rebinds slot 0.
     */
    @Override
    public void update(final float dt) {
        super.update(dt);

        if (progressBar != null) {
            progressBar.update(dt);
        }
        if (itemHandler.appendSucEnable) {
            itemHandler.appendSucEnable = false;
            if (itemHandler.appendSucOption == 0) {
                Debug.d("------------ 附魔概率获取成功");

                successTotalRate = sucRates[0];
                // A zero total rate clears the whole rate set so no partial values remain.
                if (successTotalRate == 0) {
                    cleanSucRates();
                }

                appendGold = itemHandler.appendGold;

                // refreshView reads slot 0's base data, so it runs only when equipment is present.
                if (smithyItems.getByIndex(0) != null) {
                    refreshView(0);
                }
            } else if (itemHandler.appendSucOption == 1) {
                Debug.d("------------ 附魔概率获取失败");

                successTotalRate = 0;
                cleanSucRates();

                cleanView();
            }

            WaitingShow.cancel();
        }
        if (itemHandler.appendEnable) {
            itemHandler.appendEnable = false;
            if (itemHandler.appendOption == 0) {
                Debug.i("------------Append.附魔成功");

                SoundManager.getInstance().playEffect(
                        SoundManager.ID_EVENT_SMITHY_SUCCESS);

                // Positioned with honorLevelDemand captured in reqAppend before the request went
                // out.
                setAniPosition();

                playerAni.setCurrentAction(0);
                playerAni.start(false);

                initStone();
            } else if (itemHandler.appendOption == 1) {
                Debug.i("------------Append.附魔失败");

                SoundManager.getInstance().playEffect(
                        SoundManager.ID_EVENT_SMITHY_FAIL);

                setAniPosition();

                playerAni.setCurrentAction(1);
                playerAni.start(false);

                initStone();
            } else {
                byte appendOption = itemHandler.appendOption;
            }

            WaitingShow.cancel();
        }

        // After a purchase the equip list is rebuilt, so the item in slot 0 is looked up again;
        // when it is not found, the slot keeps its old item.
        if (itemHandler.buyItemEnable) {
            itemHandler.buyItemEnable = false;
            WaitingShow.cancel();

            if (itemHandler.buyItemOption == 0) {
                smithyEquipList.refreshEqipList();

                final ItemValue iv = smithyItems.getByIndex(0);
                if (iv != null) {
                    final ItemValue iv2 = smithyEquipList.resumeItemValue(iv, 0);

                    if (iv2 != null) {
                        smithyItems.replaceByIndex(0, iv2);

                        final BagItemButton btn = (BagItemButton) smithyItemBtns[0];
                        btn.setItemValue(smithyItems.getByIndex(0));

                        smithyImageBgs[4].setVisible(false);

                        smithyEquipList.addSelItemIndex(0, iv2);
                    }
                }
            }
        }
    }

    @Override
    public void nextReq(final boolean isSuc) {

    }

    /**
     * Runs after each enchant reply: reloads the equip list and looks up the main equipment in it.
     * When the lookup returns null the slot and view are cleared; otherwise the slot is rebound,
     * the name refreshed at once and new rates requested, which update applies later.
     */
    private void initStone() {
        smithyEquipList.refreshEqipList();

        // 恢复主装备
        final ItemValue iv = smithyItems.getByIndex(0);
        final ItemValue iv2 = smithyEquipList.resumeItemValue(iv, 0);
        smithyImageBgs[4].setVisible(iv2 == null);
        if (iv2 == null) {// 装备已消耗
            removeItem(0);

            cleanView();
        } else {
            smithyItems.replaceByIndex(0, iv2);

            final BagItemButton btn = (BagItemButton) smithyItemBtns[0];
            btn.setItemValue(smithyItems.getByIndex(0));

            smithyEquipList.addSelItemIndex(0, iv2);

            // 重新获取成功率
            refreshView(REFRESH_ITEM_NAME);
            reqAppendSuccessRate();
        }
    }

    /**
     * Checks in order equipment present, part chosen, enough copper; the first failing check
     * decides the message, msgTips[0], [1] or [2]. Example: appendGold 500 with 499 copper shows
     * msgTips[2] and returns false.
     */
    private boolean isCanAppend(boolean isHasMsg) {
        boolean isCan = false;
        final ItemValue iv = smithyItems.getByIndex(0);
        if (iv == null) {// 错误
            // 主装备
            if (isHasMsg) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(msgTips[0]));
            }
        } else if (selectedPartIndex == -1 && isHasMsg) {// 错误
            // 请选择附魔部位
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(msgTips[1]));
        } else if (appendGold > HeroData.getInstance().copper) {// 错误
            // 钱不够
            if (isHasMsg) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(msgTips[2]));
            }
        } else
            isCan = true;

        return isCan;
    }

    /**
     * Always shows messages and sends the request only when isCanAppend returns true.
     */
    private void reqApeendTry(final boolean isCheck) {
        if (isCanAppend(true)) {
            reqAppend();
        }
    }

    /**
     * Stores honorLevelDemand before sending so the reply's animation lands on the matching
     * button; the packet carries the part index (0..15, fits a byte) and then the equipment key.
     * The waiting indicator is closed in update when appendEnable arrives.
     */
    private void reqAppend() {
        final ItemValue iv = smithyItems.getByIndex(0);
        if (iv != null) {
            honorLevelDemand = iv.getItemBase().getHonorLevelDemand();

            WaitingShow.show();

            final Packet p = new Packet(66);
            p.enter((byte) selectedPartIndex);
            p.enter(iv.getKey());
            itemHandler.send(p);
        } else {
            successTotalRate = 0;
            cleanSucRates();
        }
    }

    /**
     * Sends option 0 and the equipment key; the reply is read in update through appendSucEnable.
     * With no equipment the rates are only cleared locally.
     */
    private void reqAppendSuccessRate() {
        final ItemValue iv = smithyItems.getByIndex(0);
        if (iv != null) {
            final Packet p = new Packet(64);
            p.setOption((byte) 0);
            p.enter(iv.getKey());
            itemHandler.send(p);
        } else {
            successTotalRate = 0;
            cleanSucRates();
        }
    }

    /**
     * Always uses slot 0: clears the list's selection marks when selectedBtnIndex is 0, removes
     * and reports any item already there, stores the new item, then requests its rates and reports
     * the addition to the list. A null item does nothing.
     */
    protected void addEquipItem(final ItemValue iv, final boolean playAni) {
        if (iv != null) {
            final int index = 0;
            // 相同则删掉
            if (index == selectedBtnIndex) {
                selectedBtnIndex = -1;
                smithyEquipList.cleanSelectType();
            }

            // 已经装有装备先销毁
            if (smithyItems.getByIndex(index) != null) {
                removeItem(index);

                equipListDel(index);
            }

            smithyItems.replaceByIndex(index, iv);

            if (index < smithyItemBtns.length) {
                final BagItemButton btn = (BagItemButton) smithyItemBtns[index];
                btn.setItemValue(iv);
                // iv is non-null on this path, so the placeholder is hidden.
                smithyImageBgs[4].setVisible(iv == null);
            }

            reqAppendSuccessRate();

            equipListAdded(index, iv);

            final ItemValue iv2 = smithyItems.getByIndex(0);
            if (iv2 != null) {
                refreshView(REFRESH_ITEM_NAME);
            }
        }
    }

    @Override
    protected void addEquipItem(final ItemValue iv) {
        addEquipItem(iv, true);
    }

    /**
     * Emptying slot 0 also resets rates and cost through initValue.
     */
    @Override
    protected void removeItem(final int index) {
        smithyItems.remove(index);

        if (index < smithyItemBtns.length) {
            ((BagItemButton) smithyItemBtns[index]).setItemValue(null);
            smithyImageBgs[4].setVisible(true);
        }

        if (index == 0) {
            initValue();
        }
    }

    /**
     * Empties the given slot only if it holds an item, reports the removal to the list and blanks
     * the result labels.
     */
    private void removeAppendStone(final int index) {
        tempItem = smithyItems.getByIndex(index);
        if (tempItem != null) {
            removeItem(index);

            equipListDel(index);

            cleanView();
        }
        tempItem = null;
    }

    /**
     * Only event 0 with a non-negative value is handled, dispatched by which control sent it.
     */
    @Override
    protected void callback(final EventResult result, final Object sender) {
        super.callback(result, sender);

        if (result.event == 0 && result.value > -1) {
            if (sender == ueBg) {// 表层其他UE按钮
                switch (result.value) {
                    case 0x11:// 附魔
                    {
                        // Enchanting is allowed only while the last rate reply had option 0;
                        // otherwise the server's error text is shown.
                        if (itemHandler.appendSucOption == 0) {
                            reqApeendTry(false);
                        } else
                            MessageManager.getInstance().addMessageItem(
                                    new MessageItemString(itemHandler.appendSucError));
                    }
                        break;
                }
            } else if (sender == partListView) {
                // A locked part is refused with the open-level message and the list selection is
                // put back on the current part.
                final int index = listIndex2selectedPartIndex(result.value);

                if (PartItems.openLevel[index] > HeroData.getInstance().level) {
                    MessageManager.getInstance().addMessageItem(
                            new MessageItemString(Strings.format(
                                    R.string.user_level_open,
                                    new Object[]{PartItems.openLevel[index]})));
                    partListView.selectedItem(selectedPartIndex);
                    return;
                }

                // Choosing a different part rebuilds the stone slots and empties the
                // main-equipment slot; tapping the current part again changes nothing.
                if (selectedPartIndex != index) {
                    selectedPartIndex = index;
                    initPartStonesInfo();
                    removeAppendStone(0);
                }
            } else if (sender == btnLayer) {
                removeAppendStone(result.value);
            } else if (sender == smithyEquipList) {
                // Opens a tip box for the tapped list item; a tip box result of 10 is what the
                // itemTipBox branch below treats as placing the item.
                selectedItemIndex = result.value;
                if (smithyEquipList.getItemArray().getByIndex(selectedItemIndex) != null) {
                    itemTipBox = SmithyItemTipBox.create(smithyEquipList
                            .getItemArray().getByIndex(selectedItemIndex),
                            (byte) 10, null);
                    itemTipBox.setIEventCallback(this);
                    smithyView.show(itemTipBox);
                }
            } else if (sender == partButtonLayer) {
                // Shows the stone's details only when that slot holds a stone.
                final BagItemButton btn = (BagItemButton) partStonesInfo[result.value];
                final ItemValue iv = btn.getItemValue();
                if (iv != null)
                    smithyView.show(SeeItemTipBox.create_2(iv));
            } else if (sender == itemTipBox) {
                // 主装备
                if (result.value == 10) {
                    addEquipItem(itemTipBox.getItem());
                }

                // The tip box is closed and released for any result, not only 10.
                itemTipBox.back();
                itemTipBox = null;
            }
        }
    }

    /**
     * Drops the slot array and removes the PartItems registration before the base cleanup.
     */
    @Override
    public void clean() {
        smithyItems.cleanAll();
        smithyItems = null;

        PartItems.getInstance().removePartUpdate(this);
        super.clean();
    }

    /**
     * Any part-item change rebuilds the stone slots for the currently selected part.
     */
    @Override
    public void equipUpdate(final ItemsArray ia) {
        initPartStonesInfo();
    }

    /**
     * Returns the tagged button in row btnFlag, or null when that row or its button is missing.
     */
    @Override
    public Button listItemSelected(int btnFlag) {
        Node node = partListView.getListItem(btnFlag);
        if (node != null) {
            node = node.getChildByTag(BUTTON_TAG);
            if (node != null) {
                return (Button) node;
            }
        }
        return null;
    }

}
