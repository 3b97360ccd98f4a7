/*
 * A popup that shows the VIP auto-push experience list and lets the player claim the gathered
 * experience. It is opened through a LoadActivity whose load step builds and initialises the view.
 * init loads resources, binds to the shared ItemHandler's pushDatas list, builds the UI through
 * UIEditor and sends the first request. UIWidgetInit grabs the list, labels and button as the
 * editor creates each widget. update polls the handler's autoPushEnable flag each frame and
 * refreshes the UI when a reply is in. Button events from the editor go to eventCallback, which
 * can jump to another view, close the box or ask for the reward.
 */
package xyj.game.role.autopush;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.autopush.AutoPushVo;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AutoPushView extends PopBox implements IListItem, IUIWidgetInit {
    private AutoPushRes res;
    private ItemHandler itemHandler;
    private ArrayList<AutoPushVo> vos;
    private UIEditor ue;
    private ListView mListView;
    private TextLable expTextLable;
    private TextLable expLable;
    private Button awardBtn;

    private int expTextSx;

    public static Layer create() {
        return create_2();
    }

    /**
     * The loader builds the view inside load(), and loading() reports its progress through the
     * same apv field.
     */
    public static Activity create_2() {
        return LoadActivity.create(new ILoading() {
            AutoPushView apv = null;

            @Override
            public float loading() {
                return apv.getLoadProgress();
            }

            @Override
            public Activity load() {
                apv = new AutoPushView();
                apv.init();
                return apv;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // 素材加载
        res = new AutoPushRes(loaderManager);
        itemHandler = HandlerManage.getItemHandler();
        // vos is the handler's own list, not a copy, so replies that refill pushDatas show up when
        // resumeItems runs.
        vos = itemHandler.pushDatas;
        ue = UIEditor.create(res.ueRes, this);
        ue.setEventCallback(this);
        addChild(ue);
        reqAutoPushDatas();
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // The flag is cleared before each request and checked once per frame, so each reply is
        // processed only once.
        if (itemHandler.autoPushEnable) {
            itemHandler.autoPushEnable = false;
            // Option 0 is the list request. Option 1, the award request, only hides the waiting
            // indicator here.
            if (itemHandler.autoPushOption == 0) {
                mListView.resumeItems(vos.size());
                expLable.setText(itemHandler.totalPushExp + "");
                // The caption sits right after the value label. For example, expTextSx 300 and a
                // label 40 wide put it at x 345.
                float sx = expTextSx + expLable.getWidth() + 5;
                expTextLable.setPositionX(sx);
                awardBtn.setGray(!itemHandler.isCanAwardAutoPushExp);
            }
            WaitingShow.cancel();
        }
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        Node node = widget.layer;
        // Keys 0 to 2 get boxed frames, and key 2 also holds the list. The list cannot scroll, so
        // every row must fit in the frame.
        switch (widget.key) {
        case 0:
            BoxesLable bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            break;
        case 1:
            bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            break;
        case 2:
            bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            mListView = ListView.create(SizeF.create(rect.w, rect.h - 10), 0, this, this);
            mListView.setPosition(5, 5);
            mListView.setHasScrollBar(false);
            mListView.setScrollEnable(false);
            widget.layer.addChild(mListView);
            break;
        case 3:
        case 8:
            widget.layer.setGray(true);
            break;
        case 11:
            expTextLable = (TextLable) node;
            break;
        case 12:
            expLable = (TextLable) node;
            expLable.setPositionX(rect.x - 5);
            expLable.setText("0");
            // The value label is drawn 5 pixels left of the widget. expTextSx keeps the widget's x
            // for positioning the caption in update.
            expTextSx = rect.x;
            break;
        case 14:
            awardBtn = (Button) node;
            break;
        }
    }

    private void reqAutoPushDatas() {
        // The flag is cleared first so an earlier reply cannot be mistaken for this one.
        itemHandler.autoPushEnable = false;
        itemHandler.reqAutoPushDatas((byte) 0);
        WaitingShow.show();
    }

    private void reqAwardExp() {
        // Claiming is allowed only when the handler's last reply said the reward is available.
        // Otherwise a tip message is shown and nothing is sent.
        if (itemHandler.isCanAwardAutoPushExp) {
            itemHandler.reqAutoPushDatas((byte) 1);
            WaitingShow.show();
        } else {
            MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.vip_tip11)));
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        // Only event 0 is handled. Editor values 3, 4 and 14 mean jump to a view, close the box
        // and claim, and 14 matches the award button's widget key.
        if (result.event != 0) {
            return;
        }

        if (sender == mListView) {// list事件

        } else if (sender == ue) {
            if (result.value == 3) {
                ViewJump.getInstance().jumpView(17);
            } else if (result.value == 4) {
                closeBox();
            } else if (result.value == 14) {
                reqAwardExp();
            }
        }
    }

    @Override
    public Node listItem(int index) {
        // Out-of-range or missing data gives null instead of a row. A valid index is also passed
        // as the button's flag.
        if (vos == null || index < 0 || index >= vos.size()) {
            return null;
        }
        return AutoListBtnItem.create(res, vos.get(index), index);
    }
}
