/*
 * Shows a pop-up list of notices that the server sends through the shared AttachHandler, unless
 * the player chose not to see them again today. The static notice() moves through noticeState: on
 * its first call it checks the saved opt-out day and may request page 0, and later it shows the
 * view once the handler has set noticeEnable. While the view is open, update consumes noticeEnable
 * to refresh the ListView, listItem builds one row per stored message, and downloadMore asks for
 * the next page until noticeEnd is set. Closing the view saves the opt-out choice and sets
 * noticeState back to 1.
 */
package xyj.game.square.notice;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.text.SimpleDateFormat;
import java.util.Date;

import xyj.common.EventResult;
import xyj.net.handler.AttachHandler;
import xyj.net.handler.HandlerManage;
import xyj.resource.ResSetting;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.Controller;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class NoticeView extends PopBox implements IListItem, IDownloadMore, IUIWidgetInit {
    private UIEditor ue;
    private NoticeRes res;
    protected ListView noticeListView;

    /**
     * Key of the widget whose visibility follows the opt-out choice; UIWidgetInit handles the same
     * widget as case 6.
     */
    private static final short TIP_KEY = 6;
    /**
     * True means the notice may still appear today; clean saves today's date only when this is
     * false.
     */
    private boolean todayTip;/* 今日不在显示 */

    private AttachHandler attachHandler;

    public static Layer create() {
        return NoticeView.create_2();
    }

    public static NoticeView create_2() {
        NoticeView nv = new NoticeView();
        nv.init();
        return nv;
    }

    /**
     * Goes from 0 to 1 in notice(), from 1 to 2 when the view is shown, back to 1 in clean, and
     * back to 0 through cleanTip.
     */
    private static byte noticeState = 0;// 0： 未初始；1：初始化完成未提示；2：提示过

    /**
     * Meant to be called more than once: the first call may send the request, and a later call
     * with a non-null controller shows the view once the reply has set noticeEnable; with a null
     * controller only the first step runs.
     */
    public static void notice(Controller controller) {
        if (noticeState == 0) {
            boolean tip = true;
            ResSetting.getInstance().readNoticeTip();
            String tipDay = ResSetting.getInstance().getNoticeDay();
            // An empty saved day means no opt-out was stored, so the notice is requested.
            if (tipDay.length() > 0) {
                String curDayStr = getCurDayStr();
                // The saved day and today's date are both yyyy-MM-dd strings, so equality means
                // the opt-out was saved earlier today.
                if (null != curDayStr && curDayStr.equals(tipDay)) {// 今天不再显示
                    tip = false;
                }
            }

            if (tip) {
                HandlerManage.getAttachHandler().reqNotice((byte) 0);// 请求
            }

            // State 1 is set even when no request was sent, so the saved day is read again only
            // after cleanTip resets the state.
            noticeState = 1;
        }

        if (controller != null && noticeState == 1) {
            if (HandlerManage.getAttachHandler().noticeEnable) {// 提示
                noticeState = 2;
                controller.show(NoticeView.create_2());
            }
        }
    }

    @Override
    protected void init() {
        super.init();

        attachHandler = HandlerManage.getAttachHandler();

        res = new NoticeRes(loaderManager);
        // Must be set before the editor is built, because UIWidgetInit case 6 reads it to set the
        // widget's first visibility.
        todayTip = true;

        ue = UIEditor.create(res.ueRes, this);
        ue.setEventCallback(this);
        addChild(ue);
        setZOrder(10100);
    }

    private static String getCurDayStr() {//获得当天日期
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        ButtonSprite bs;
        switch (widget.key) {
            case 5: // 今日不再显示按钮
                bs = (ButtonSprite) widget.layer;
                // Widens the opt-out button by 150 and keeps its height.
                bs.setContentSize(bs.getWidth() + 150, bs.getHeight());
                break;
            case 6:// 今日不在显示
                widget.layer.setVisible(!todayTip);
                break;
            case 8:
                // Insets the list by 5 on every side of the widget: its size is the rect minus 10
                // and its position is (5, 5).
                noticeListView = ListView.create(
                        new SizeF(rect.w - 10, rect.h - 10), 0, this, this);
                noticeListView.setPosition(5, 5);
                noticeListView.setDownloadMore(this);
                widget.layer.addChild(noticeListView);
                break;
        }
    }
    
    @Override
    public void update(float dt) {
        super.update(dt);
        
        // Consumes the reply flag, so each page the server sends causes one list refresh;
        // noticeAdded then makes downloadOver return true.
        if (attachHandler.noticeEnable) {
            attachHandler.noticeEnable = false;
            
            noticeListView.resumeItems(attachHandler.noticeMessages.size());
            
            attachHandler.noticeAdded = true;
        }
    }

    @Override
    public Node listItem(int index) {
        Layer lay;
        // An index past the last stored message gives null instead of a row.
        if (index >= attachHandler.noticeMessages.size()) {
            lay = null;
        } else {
            lay = Layer.create();
            
            // Rows stack downward with height as the running y: a 30-high title makes it 32, a
            // 4-high bar then puts the body at 40, and a 52-high body ends the row at 97.
            int height = 0;
            String[] msgs = attachHandler.noticeMessages.get(index);
            
            TextLable tl = TextLable.create(msgs[0],
                    GFont.create(25, 0xFFBA00));
            tl.setAnchor(10);
            lay.addChild(tl);
            tl.setBold(true);
            
            height += tl.getHeight() + 2;
            
            Sprite sp = Sprite.create(res.imgTitleBar);
            sp.setAnchor(10);
            sp.setPositionY(height);
            lay.addChild(sp);
            
            height += sp.getHeight() + 4;
            
            StylesLable sl = StylesLable.create(msgs[1],
                    GFont.create(23, 0xDBDBDB),
                    (int) noticeListView.getWidth(), 26);
            sl.setPositionY(height);
            lay.addChild(sl);
            
            height += sl.getHeight() + 5;
            
            lay.setContentSize(noticeListView.getWidth(), height);
        }
        return lay;
    }

    @Override
    public void downloadMore() {
        // Pages count from 0, as in notice(), so this asks for the page after the last one the
        // handler recorded; nothing is sent once noticeEnd is set.
        if (!attachHandler.noticeEnd) {
            attachHandler.reqNotice((byte) (attachHandler.noticePage + 1));
        }
    }

    @Override
    public boolean downloadOver() {
        return attachHandler.noticeAdded;
    }

    @Override
    public void clean() {
        // An empty day clears any saved opt-out, so closing with todayTip true lets the notice
        // appear again today.
        String s = todayTip ? "" : getCurDayStr();
        ResSetting.getInstance().setNoticeDay(s);
        ResSetting.getInstance().writeNoticeTip();

        // Goes back to 1, not 0: notice() will not request again, but it can show the view again
        // if noticeEnable is set.
        noticeState = 1;
        super.clean();
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0 && sender == ue) {
            // Values 3 and 4 both close the box; value 5 is the opt-out toggle.
            if (result.value == 3 || result.value == 4) {
                closeBox();
            } else if (result.value == 5) {// 是否今日不再显示
                todayTip = !todayTip;
                UEWidget wi = ue.getWidget(TIP_KEY);
                if (wi != null) {
                    wi.layer.setVisible(!todayTip);
                }
            }
        }
    }

    /**
     * Resets to state 0, so the next notice() call reads the saved day again and may request page
     * 0.
     */
    public static void cleanTip() {
        noticeState = 0;
    }
}
