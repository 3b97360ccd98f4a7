/*
 * Runs the activity screen. init loads resources, builds the UI editor layout, removes widgets 4
 * to 11 and asks the podium handler for the activity list. update polls the handler's ready flag
 * each frame; when the reply's option is 0, it takes the list and rebuilds the slide layer inside
 * the area recorded for widget 2. Picks come back through eventCallback from either the layout or
 * the slide layer. Joining an open activity swaps this screen for a competition view.
 */
package xyj.game.square.activity;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.activity.ActivityVo;
import xyj.game.role.competition.CompetitionControl;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.window.Activity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ActivityView extends Activity implements IEventCallback,
        IUIWidgetInit {

    private ActivityRes res;

    private UIEditor ue;

    private PodiumHandler podiumHandler;

    public ArrayList<ActivityVo> activityList;

    public static Layer create() {
        return create_2();
    }

    public static ActivityView create_2() {
        ActivityView av = new ActivityView();
        av.init();
        return av;
    }

    @Override
    protected void init() {
        super.init();
        podiumHandler = HandlerManage.getPodiumHandler();
        activityList = new ArrayList<ActivityVo>();
        // 读取资源
        res = new ActivityRes(loaderManager);
        // 初始化UE
        ue = UIEditor.create(res.ueRes, this);
        ue.setEventCallback(this);
        addChild(ue);
        // 移除控件
        int[] removeKey = { 4, 5, 6, 7, 8, 9, 10, 11, };
        for (int i = 0; i < removeKey.length; i++) {
            ue.removeWidget(removeKey[i]);
        }
        // 请求活动列表
        podiumHandler.reqActivityList();
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // The flag is cleared before the list is read, so one reply builds the list once. A reply
        // with any other option is consumed and ignored.
        if (podiumHandler.activityListEnable) {
            podiumHandler.activityListEnable = false;
            if (podiumHandler.activityListOption == 0) {
                activityList = podiumHandler.activityList;
                initActivity();
            }
        }
    }

    // ////////////////////////////////////////////

    /**
     * 初始化翻页显示
     */
    private void initActivity() {
        // Any earlier slide layer is removed, so a second reply replaces it rather than stacking.
        // The new layer is 10 narrower than the rect and shifted 5 right, leaving 5 on each side.
        // With a rect at x 100 and width 600, it spans 105 to 695.
        if (activitySlideLayer != null) {
            activitySlideLayer.removeSelf();
        }
        activitySlideLayer = ActivitySlideLayer
                .create(SizeF.create(rect.w - 10, rect.h), activityList, res,
                        this);
        activitySlideLayer.setPosition(rect.x + 5, rect.y - 13);
        ue.addChild(activitySlideLayer);
    }

    private ActivitySlideLayer activitySlideLayer;

    private Rectangle rect;

    // //////////////////////////////////////////////

    /**
     * 操作
     */
    private void doOperate(int value) {
        // Value 5 gives index 2 and type 1, the description area, which does nothing here. Value 4
        // gives index 2 and type 0, the join button.
        int index = value / 2;
        int type = value % 2;
        ActivityVo activity = activityList.get(index);
        if (type == 0) {
            if (activity.open) {
                // 参与按钮
                Activity competition = CompetitionControl
                        .createCompetitionView(activity.id);
                // The view is shown and this screen destroyed only when a view exists for this id;
                // otherwise the screen stays as it is.
                if (competition != null) {
                    show(competition);
                    destroy();
                }
            }
        }
    }

    // ////////////////////////////////////////////

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (result.value > -1) {
                if (sender == ue) {
                    switch (result.value) {
                        case 9: {
                            // 竞技场
                            Activity competition = CompetitionControl
                                    .createCompetitionView(10002);
                            show(competition);
                            destroy();
                            break;
                        }
                        case 12: {
                            back();
                            break;
                        }
                    }
                } else if (sender == activitySlideLayer) {
                    // 选择了一个活动
                    doOperate(result.value);
                }
            }
        }
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        BoxesLable bl;
        // Keys 0 to 2 each get a box background sized to their widget. Key 2 also fixes the area
        // the slide layer fills.
        Rectangle rect = widget.getRect();
        switch (widget.key) {
            case 0: {
                bl = BoxesLable.create(res.imgBox01, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            }
            case 1: {
                bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            }
            case 2: {
                bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                this.rect = rect;
                break;
            }
        }
    }
}
