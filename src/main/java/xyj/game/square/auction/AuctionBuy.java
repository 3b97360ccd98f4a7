/*
 * The buy page of the auction screen lists items on sale one page at a time and lets the player
 * filter by category, sort by column and page through. It also opens a tip box for a chosen item.
 * Replies arrive through the shared AuctionHandler, which raises flags that update polls each
 * frame; the list view is then refilled from AuctionControl's list and the page label redrawn.
 * Requests go out through AuctionControl, which holds the category, order, sort and page to send.
 * The chosen item stays in the public buyItemValue when the view's purchase query is shown.
 */
package xyj.game.square.auction;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.game.commonui.res.CommonStrings;
import xyj.game.popbox.SeeItemTipBox;
import xyj.net.handler.AuctionHandler;
import xyj.region.Region;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AuctionBuy extends Layer implements IEventCallback,
        IListItemSelected, IUIWidgetInit {

    private AuctionView activity;
    private UIEditor ue;
    private ListView listView;
    public ItemValue buyItemValue;
    private AuctionHandler auctionHandler;
    private ArrayList<ItemValue> itemValueList;
    public AuctionControl auctionControl;
    private AuctionRes auctionRes;
    private SeeItemTipBox seeItemTipBox;
    private AuctionExpandableListView eListView;
    private ButtonLayer orderButtonLayer;
    private TextLable tlPageView;
    /**
     * x of the list widget, subtracted from header positions so column positions fit the row's own
     * coordinates; it is 0 until key 3 is initialised.
     */
    private float basePosition;
    /**
     * Tag on each row's button so listItemSelected can find it inside the row layer.
     */
    private final int BUTTON_TAG = 1;
    /**
     * Centre x of the name, level, count and time columns and the right edge of the price column,
     * in row coordinates, taken from the header widgets.
     */
    private float[] infoPosition;

    public static AuctionBuy create(AuctionView activity,
            AuctionRes auctionRes) {
        AuctionBuy ab = new AuctionBuy();
        ab.init(activity, auctionRes);
        return ab;
    }

    protected void init(AuctionView activity, AuctionRes auctionRes) {
        super.init();

        this.activity = activity;
        this.auctionRes = auctionRes;
        // The new AuctionControl registers itself on the shared handler, and its handler is kept
        // here so update can poll the reply flags.
        auctionControl = new AuctionControl();
        auctionHandler = auctionControl.auctionHandler;
        infoPosition = new float[5];
        // Rows are built on demand by itemList; the row count is set later through resumeItems
        // once a reply arrives.
        listView = ListView.create(SizeF.create(714, 300), 0, itemList, this);
        listView.setListItemSelected(this);
        listView.openKeepSelectState(-1);
        eListView = AuctionExpandableListView.create(auctionRes,
                SizeF.create(156, 376), this);
        orderButtonLayer = ButtonLayer.create(this);
        ue = UIEditor.create(auctionRes.ueRes_auction_buy, this);
        ue.setEventCallback(this);
        ue.setPosition(size.width / 2.0f - ue.getSize().width / 2.0f,
                size.height / 2.0f - ue.getSize().height / 2.0f);
        addChild(ue);
        ue.addChild(orderButtonLayer);
        // Starts on category 0/0; pageIndex is still 0 here, which the request sends as page 1.
        auctionControl.searchType = 0;
        auctionControl.searchSubType = 0;
        auctionControl.reqAuctionBuyList();
    }

    public void update(float dt) {
        super.update(dt);

        // Each flag is cleared before it is handled so one reply is processed once. itemValueList
        // is the control's own list, not a copy, so it changes whenever a new reply is decoded.
        if (auctionHandler.auctionBuyListEnable) {
            auctionHandler.auctionBuyListEnable = false;
            itemValueList = auctionControl.getListAll();
            listView.openKeepSelectState(-1);
            listView.resumeItems(itemValueList.size());
            // tlPageView comes from the key 40 widget; e.g. page 2 of 5 shows "2/5".
            tlPageView.setText(new StringBuilder().append(
                    auctionControl.pageIndex).append("/").append(
                    auctionControl.pageCount).toString());
        }
        if (auctionHandler.auctionBuyEnable) {
            auctionHandler.auctionBuyEnable = false;
            // An option of 0 drops the chosen item and resets the selection; other options leave
            // them.
            if (auctionHandler.auctionBuyOption == 0) {
                buyItemValue = null;
                listView.openKeepSelectState(-1);
            }
        }
    }

    public void eventCallback(EventResult result, Object sender) {
        // Layout values 1 and 7 page back and forward.
        if (result.event == 0 && result.value > -1) {
            if (sender == ue) {
                switch (result.value) {
                case 1:
                    pageUpDown(0);
                    break;
                case 7:
                    pageUpDown(1);
                    break;
                }
            } else if (sender == orderButtonLayer) {
                // The order buttons are created with ids 1, 2 and 3, matching ORDER_NAME,
                // ORDER_TIME and ORDER_PRICE. sortType flips on every press, whichever column is
                // pressed: from -1 the first press gives 0, then 1, then 0.
                auctionControl.orderType = (byte) result.value;
                auctionControl.sortType = (byte) (auctionControl.sortType == 0 ? 1 : 0);
                auctionControl.reqAuctionBuyList();
            } else if (sender == listView) {
                // Guards against an index past the end of the current list.
                if (result.value < itemValueList.size()) {
                    buyItemValue = itemValueList.get(result.value);
                    buyItemValue.setAuctionId(itemValueList.get(result.value)
                            .getAuctionId());
                    // The tip box is opened with flag 6; a result of 6 from it then shows the
                    // purchase query.
                    seeItemTipBox = SeeItemTipBox.create(buyItemValue,
                            (byte) 6, (byte) -1);
                    seeItemTipBox.setIEventCallback(this);
                    activity.show(seeItemTipBox);
                }
            } else if (sender == seeItemTipBox) {
                // Any non-negative result closes the tip box; only 6 goes on to the query.
                seeItemTipBox.back();
                if (result.value == 6) {
                    activity.showQueryMessage();
                }
            } else if (sender == eListView
                    && (auctionControl.searchType != (byte) eListView.parentId || auctionControl.searchSubType != (byte) eListView.childId)) {
                auctionControl.orderType = 0;
                auctionControl.sortType = -1;
                auctionControl.searchType = (byte) eListView.parentId;
                auctionControl.searchSubType = (byte) eListView.childId;
                auctionControl.pageIndex = 1;
                auctionControl.reqAuctionBuyList();
            }
        }
    }

    /**
     * Flag 0 goes back and 1 forward, staying within 1 and pageCount; e.g. on page 1 of 3 going
     * back sends nothing, and on page 3 of 3 going forward sends nothing.
     */
    private void pageUpDown(int flag) {
        if (flag == 0) {
            if (auctionControl.pageIndex > 1) {
                auctionControl.pageIndex--;
                auctionControl.reqAuctionBuyList();
            }
        } else if (flag == 1) {
            if (auctionControl.pageIndex < auctionControl.pageCount) {
                auctionControl.pageIndex++;
                auctionControl.reqAuctionBuyList();
            }
        }
    }

    @SuppressWarnings("unused")
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();

        Button orderButton;
        BoxesLable bl;
        switch (widget.key) {
        case 3:
            bl = BoxesLable.create(auctionRes.imgBox03, new RectangleF(0, 0,
                    rect.w, rect.h));
            widget.layer.addChild(bl);
            listView.setPosition(5, 10);
            widget.layer.addChild(listView, 5);
            basePosition = rect.x;
            break;
        case 4:
            bl = BoxesLable.create(auctionRes.imgBox03, new RectangleF(0, 0,
                    rect.w, rect.h));
            widget.layer.addChild(bl);
            eListView.setPosition(8, 10);
            widget.layer.addChild(eListView, 5);
            break;
        case 2:
            // e.g. a header at x 120 with width 80 and basePosition 20 gives 120 - 20 + 40 = 140,
            // the column centre in row coordinates.
            infoPosition[0] = rect.x - basePosition + rect.w / 2;
            orderButton = Button.create(1);
            orderButton.setContentSize(rect.w, rect.h);
            orderButton.setAnchor(96);
            orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
            orderButtonLayer.addButton(orderButton);
            break;
        case 6:
            infoPosition[1] = rect.x - basePosition + rect.w / 2;
            break;
        case 10:
            infoPosition[2] = rect.x - basePosition + rect.w / 2;
            break;
        case 11:
            infoPosition[3] = rect.x - basePosition + rect.w / 2;
            orderButton = Button.create(2);
            orderButton.setContentSize(rect.w, rect.h);
            orderButton.setAnchor(96);
            orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
            orderButtonLayer.addButton(orderButton);
            break;
        case 12:
            // The price column stores its right edge, not its centre, since the price text is
            // placed relative to that edge.
            infoPosition[4] = rect.x - basePosition + rect.w;
            orderButton = Button.create(3);
            orderButton.setContentSize(rect.w, rect.h);
            orderButton.setAnchor(96);
            orderButton.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
            orderButtonLayer.addButton(orderButton);
            break;
        case 34:
            ((TextLable) widget.layer).setTextColor(0xf1e199);
            break;
        case 40:
            // Kept for update, which writes the page text after each list reply.
            tlPageView = (TextLable) widget.layer;
            tlPageView.setAnchor(96);
            tlPageView.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
            tlPageView.setText("");
            tlPageView.setBold(true);
            tlPageView.setStroke(false);
            tlPageView.setTextColor(0xac6e1c);
            break;
        case 5:
            BarLable blable = BarLable.create(auctionRes.imgBox11, rect.w);
            widget.layer.addChild(blable);
            break;
        }
    }

    /**
     * Builds row index from itemValueList: a row button from auctionRes with every text added
     * twice, once to the normal sprite and once in the selected colour to the select sprite, so
     * the text colour follows selection.
     */
    IListItem itemList = new IListItem() {
        @SuppressWarnings("unused")
        public Node listItem(int index) {
            Layer layer = Layer.create();
            ItemValue iv = itemValueList.get(index);
            ButtonSprite bs = auctionRes.getButtonItem(index);
            bs.setTag(BUTTON_TAG);
            layer.setContentSize(bs.getSize());
            TextLable tl = TextLable.create(iv.getItemBase().getName());
            intitTextLable(tl, false);
            tl.setPosition(infoPosition[0], bs.getHeight() / 2.0f);
            bs.getNormal().addChild(tl);
            tl = TextLable.create(iv.getItemBase().getName());
            intitTextLable(tl, true);
            tl.setPosition(infoPosition[0], bs.getHeight() / 2.0f);
            bs.getSelect().addChild(tl);
            tl = TextLable.create(String.valueOf(iv.getItemBase().getLevel()));
            intitTextLable(tl, false);
            tl.setPosition(infoPosition[1], bs.getHeight() / 2.0f);
            bs.getNormal().addChild(tl);
            tl = TextLable.create(String.valueOf(iv.getItemBase().getLevel()));
            intitTextLable(tl, true);
            tl.setPosition(infoPosition[1], bs.getHeight() / 2.0f);
            bs.getSelect().addChild(tl);
            tl = TextLable.create(String.valueOf(iv.getCount()));
            intitTextLable(tl, false);
            tl.setPosition(infoPosition[2], bs.getHeight() / 2.0f);
            bs.getNormal().addChild(tl);
            tl = TextLable.create(String.valueOf(iv.getCount()));
            intitTextLable(tl, true);
            tl.setPosition(infoPosition[2], bs.getHeight() / 2.0f);
            bs.getSelect().addChild(tl);
            tl = TextLable.create(iv.getAuctionTime());
            intitTextLable(tl, false);
            tl.setPosition(infoPosition[3], bs.getHeight() / 2.0f);
            bs.getNormal().addChild(tl);
            tl = TextLable.create(iv.getAuctionTime());
            intitTextLable(tl, true);
            tl.setPosition(infoPosition[3], bs.getHeight() / 2.0f);
            bs.getSelect().addChild(tl);
            // Price text gets the currency word for the region; in CN it sits 10 right of the
            // price column edge, elsewhere 10 left of it.
            tl = TextLable.create(new StringBuilder().append(iv.getBuyPrice())
                    .append(Region.isCN() ? CommonStrings.yinbiText
                            : CommonStrings.jinbiText).toString());
            intitTextLable(tl, false);
            if (Region.isCN()) {
                tl.setPosition(infoPosition[4] + 10, bs
                        .getHeight() / 2.0f);
            } else {
                tl.setPosition(infoPosition[4] - 10, bs
                        .getHeight() / 2.0f);
            }
            tl.setAnchor(48);
            bs.getNormal().addChild(tl);
            tl = TextLable.create(new StringBuilder().append(iv.getBuyPrice())
                    .append(Region.isCN() ? CommonStrings.yinbiText
                            : CommonStrings.jinbiText).toString());
            intitTextLable(tl, true);
            if (Region.isCN()) {
                tl.setPosition(infoPosition[4] + 10, bs
                        .getHeight() / 2.0f);
            } else {
                tl.setPosition(infoPosition[4] - 10, bs
                        .getHeight() / 2.0f);
            }
            tl.setAnchor(48);
            bs.getSelect().addChild(tl);
            layer.addChild(bs);
            return layer;
        }
    };

    /**
     * Shared text style for row labels; only the colour differs between normal and selected.
     */
    private void intitTextLable(TextLable tl, boolean isSelected) {
        tl.setTextSize(26);
        tl.setBold(true);
        tl.setStroke(false);
        tl.setTextColor(isSelected ? 0x894b08 : 0xf1e199);
    }

    public void clean() {
        // itemValueList is the same ArrayList that AuctionControl holds, so emptying it here also
        // empties the control's list.
        if (itemValueList != null) {
            // remove from the end so every entry is removed
            for (int i = itemValueList.size() - 1; i >= 0; i--) {
                itemValueList.remove(i);
            }
            itemValueList = null;
        }
        super.clean();
    }

    /**
     * Returns the button of row btnFlag, found by BUTTON_TAG, or null for a negative index, a
     * missing row or a row without that child.
     */
    public Button listItemSelected(int btnFlag) {
        if (btnFlag > -1) {
            Node node = listView.getListItem(btnFlag);
            if (node != null) {
                node = node.getChildByTag(BUTTON_TAG);
                if (node != null) {
                    return (Button) node;
                }
            }
        }
        return null;
    }
}
