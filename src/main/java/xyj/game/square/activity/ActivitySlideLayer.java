/*
 * Wraps a SlideTab that pages through one ActivityLayer per activity; each card is a quarter of
 * the given width and the full height. This layer serves as both the tab's item source and its
 * event listener. Picks with a value above -1 are forwarded to the owner with this layer as the
 * sender. update loads card icons at a rate of one per frame.
 */
package xyj.game.square.activity;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.activity.ActivityVo;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.slidetab.IOnSlideTabChangeListener;
import xyj.window.control.scroll.slidetab.SlideTab;

/**
 * 活动翻页
 */
public class ActivitySlideLayer extends Layer implements IEventCallback,
        IListItem, IOnSlideTabChangeListener {

    private IEventCallback callback;

    private ArrayList<ActivityLayer> activityLayerList;

    private SlideTab mSlideTab;

    private int downloadIndex;

    public static ActivitySlideLayer create(SizeF size,
            ArrayList<ActivityVo> activityList, ActivityRes res,
            IEventCallback callback) {
        ActivitySlideLayer asl = new ActivitySlideLayer();
        asl.init(size, activityList, res, callback);
        return asl;
    }

    private void init(SizeF size, ArrayList<ActivityVo> activityList,
            ActivityRes res, IEventCallback callback) {
        super.init();
        this.callback = callback;
        activityLayerList = new ArrayList<ActivityLayer>();
        // List position i is also the card index, so the flags built in ActivityLayer map back to
        // this same list position.
        for (int i = 0; i < activityList.size(); i++) {
            ActivityVo activity = activityList.get(i);
            activityLayerList.add(ActivityLayer.create(SizeF.create(
                    size.width / 4, size.height), activity, res, i));
        }
        mSlideTab = SlideTab
                .create_4(size, activityList.size(), this, this, 1);
        mSlideTab.setShowIndex(4, 1);
        mSlideTab.setOnSlideTabChangeListener(this);
        addChild(mSlideTab);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // The sender is swapped to this layer so the owner can match it against its own reference.
        if (result.event == 0) {
            if (result.value > -1) {
                if (sender == mSlideTab) {
                    if (callback != null) {
                        callback.eventCallback(result, this);
                    }
                }
            }
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // 每帧加载一项的图标
        if (downloadIndex < activityLayerList.size()) {
            activityLayerList.get(downloadIndex++).download();
        }
    }

    @Override
    public void onSlideTabChangeListener(int beforeIndex, int afterIndex) {

    }

    @Override
    public Node listItem(int index) {
        return activityLayerList.get(index);
    }

}
