/*
 * Shows the online gift window: it requests the gift list on open, lays the gifts out as item
 * buttons, counts down until the gift can be claimed, and closes when a claim is confirmed. All
 * server state lives in the shared ItemHandler, and update checks its giftInfoEnable and
 * giftBagEnable flags every frame. The countdown is worked out from giftBagBeginTime and
 * giftBagLastTime when the info arrives and on each timer callback after that, and it shows the
 * claim button when it reaches zero. The widget callbacks must run before showGiftInfo, because
 * the grid positions use the rect saved for widget 3.
 */
package xyj.game.square.onlinegift;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.res.CommonButtons;
import xyj.game.popbox.SeeItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.GameUtils;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 *
 * 在线礼包窗口
 * 
 */
public class OnlineGiftView extends Activity implements IUpdateCallback, IEventCallback, IUIWidgetInit {

    private ButtonLayer buttonLayer;
    private BagItemButton[] bsGifts;
    private OnlineGiftRes onlineGiftRes;
    private UIEditor ue;

    private Timer timer;

    private ButtonSprite button;
    private Sprite spButton;

    /**
     * Inner margin kept on both sides of the gift area in getPositionByIndex.
     */
    private float offX = 5f;// 相对于背景边框的x偏移距离
    private float offY = 10f;// 相对于背景边框的y偏移距离
    /**
     * Bounds of widget 3, saved in UIWidgetInit and used as the area of the gift grid.
     */
    private Rectangle rect;

    private ItemHandler itemHandler;

    /**
     * Current countdown text; it is empty once the gift can be claimed.
     */
    private String strGet = "";

    /**
     * Stays false until the first info reply has been handled, and showRemainTime does nothing
     * before then.
     */
    private boolean getGiftInfo;

    private TextLable tlTime;

    /**
     * Builds the view inside a LoadActivity: load creates and initialises it, and loading reports
     * the progress of the view that load stored, so loading depends on load having run.
     */
    public static Activity create(final boolean canGet) {
        return LoadActivity.create(new ILoading() {
            OnlineGiftView sv = null;

            @Override
            public float loading() {
                return sv.getLoadProgress();
            }

            @Override
            public Activity load() {
                sv = new OnlineGiftView();
                sv.init(canGet);
                return sv;
            }
        });
    }

    public void init(boolean canGet) {
        super.init();

        itemHandler = HandlerManage.getItemHandler();
        // Cleared on open, so only a claim made in this window closes it.
        itemHandler.giftBagEnable = false;

        onlineGiftRes = new OnlineGiftRes(loaderManager);
        ue = UIEditor.create(onlineGiftRes.UEPacker, this);
        ue.setEventCallback(this);
        // Centres the editor layout in the activity by subtracting half its size from half the
        // activity size.
        ue
                .setPosition(size.width / 2 - ue.getSize().width / 2,
                        size.height / 2 - ue.getSize().height / 2);
        addChild(ue);

        // update picks up the reply through giftInfoEnable.
        itemHandler.reqGiftInfo();

        // Created with interval 1.0 and advanced from update; its callback, updateCallback,
        // refreshes the countdown text.
        timer = Timer.create(this, 1.0f);
    }

    public void update(float dt) {
        super.update(dt);

        timer.update(dt);

        if (itemHandler.giftInfoEnable) {
            itemHandler.giftInfoEnable = false;
            showGiftInfo();
            getGiftInfo = true;

            // Shows the countdown at once instead of waiting for the next timer callback.
            showRemainTime();
        }

        if (itemHandler.giftBagEnable) {// 领取
            itemHandler.giftBagEnable = false;
            back();
        }
    }

    private void showGiftInfo() {
        bsGifts = new BagItemButton[itemHandler.giftList.size()];

        buttonLayer = ButtonLayer.create(this);

        for (int i = 0; i < bsGifts.length; i++) {
            bsGifts[i] = CommonButtons.create().getBtnItem();
            // The flag is the gift's index in giftList, the same index eventCallback reads from
            // result.value for the buttonLayer sender.
            bsGifts[i].setFlag(i);
            bsGifts[i].setAnchor(96);
            bsGifts[i].setPosition(getPositionByIndex(i));
            ItemValue iv = itemHandler.giftList.get(i);
            bsGifts[i].setItemValue(iv);
            buttonLayer.addButton(bsGifts[i]);
        }
        ue.addChild(buttonLayer);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Drops non-zero events and negative values, so the giftList lookup below gets an index of
        // zero or more.
        if (result.event != 0 || result.value <= -1) {
            return;
        }

        if (sender == ue) {
            switch (result.value) {
                case 1:// 领取
                    itemHandler.reqGetGiftBag();
                    break;
                case 4:// 关闭
                    back();
                    break;
            }
        } else if (sender == buttonLayer) {
            ItemValue iv = itemHandler.giftList.get(result.value);
            if (iv != null) {
                // Opens an item tip for the tapped gift and skips null entries.
                show(SeeItemTipBox.create_2(iv));
            }
        }
    }

    /**
     * Places gifts on a grid of three columns: column c = index % 3 is centred at (2c+1)/6 of the
     * inner width, and row r = index / 3 at (2r+1)/4 of the inner height, so two rows fill the
     * area. For index 4, c = 1 and r = 1, which gives x = rect.x + 5 + 3(w - 10)/6 and y = rect.y
     * + 10 + 3(h - 20)/4.
     */
    private PointF getPositionByIndex(int index) {
        return PointF
                .create(rect.x + offX + (index % 3 * 2 + 1)
                        * (rect.w - offX * 2) / 6, rect.y + offY
                        + (index / 3 * 2 + 1) * (rect.h - offY * 2) / 4);
    }

    @Override
    public void clean() {
        // Left true on close, so the top menu refreshes its gift button; init clears it again.
        itemHandler.giftBagEnable = true;
        // Frees the images that OnlineGiftRes loaded.
        onlineGiftRes.recycle();
        super.clean();
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        BoxesLable bl;
        switch (widget.key) {
            // Keys 0, 2 and 3 each fill their widget with a box background the size of the widget
            // rect.
            case 0:
                bl = BoxesLable.create(onlineGiftRes.imgBox01, new RectangleF(
                        0, 0, rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 1:// 领取按钮
                button = (ButtonSprite) widget.layer;
                // Stays hidden until showRemainTime finds the wait over; widget 8 is hidden and
                // shown along with it.
                button.setVisible(false);
                break;
            case 2:
                bl = BoxesLable.create(onlineGiftRes.imgBox02, new RectangleF(
                        0, 0, rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 3:
                bl = BoxesLable.create(onlineGiftRes.imgBox03, new RectangleF(
                        0, 0, rect.w, rect.h));
                widget.layer.addChild(bl);
                this.rect = rect;
                break;
            case 5:
                BarLable blable = BarLable.create(onlineGiftRes.imgBoxBar01, rect.w);
                widget.layer.addChild(blable);
                // Uses text size 25 in the CN region and 20 elsewhere, placed at the middle of the
                // bar rect.
                tlTime = TextLable.create("", GFont.create(Region.isCN() ? 25 : 20, 0xFFFF33));
                tlTime.setAnchor(96);
                tlTime.setPosition(rect.w / 2 , rect.h / 2);
                tlTime.setText("");
                widget.layer.addChild(tlTime);
                break;
            case 8:
                spButton = (Sprite) widget.layer;
                spButton.setVisible(false);
                break;
        }
    }

    @Override
    public void updateCallback(float dt) {
        showRemainTime();
    }

    private void showRemainTime() {
        // Runs only after the info has arrived, only when giftBagOpiton is 1, and only once widget
        // 5 has created the label.
        if (!getGiftInfo || itemHandler.giftBagOpiton != 1 || tlTime == null) {
            return;
        }
        if (itemHandler.giftBagLastTime > 0) {
            // Counts whole seconds since giftBagBeginTime: a start 120500 ms ago with
            // giftBagLastTime 300 gives t = 120 and 180 seconds left.
            int t = (int) ((System.currentTimeMillis() - itemHandler.giftBagBeginTime) / 1000);
            int remainTime = itemHandler.giftBagLastTime - t;

            if (remainTime > 0) {
                strGet = change(remainTime);
            } else {
                strGet = "";
                // Once the wait is over the buttons are shown, and nothing in this class hides
                // them again.
                setButtonVisible(true);
            }
        } else {
            // A wait of zero or less means the gift can be claimed at once.
            strGet = "";
            setButtonVisible(true);
        }

        tlTime.setText(strGet);
    }

    private void setButtonVisible(boolean visible) {
        // button and spButton come from UIWidgetInit keys 1 and 8, which must have run first.
        button.setVisible(visible);
        spButton.setVisible(visible);
    }

    public String change(int second) {
        // Puts the seconds, formatted by GameUtils.formatTime, into the remaining-time string
        // resource.
        return Strings.format(R.string.onlinegift_get_remain_time, new Object[]{GameUtils.formatTime(second, true)});
    }
}
