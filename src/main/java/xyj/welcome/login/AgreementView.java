/*
 * Shows the login agreement as a popup whose text is split into lines, with each line becoming a
 * label in a scrolling list. The loading screen drives it: load() in the ILoading builds the view,
 * and the view creates the layout whose widgets get frames. The widget with key 5 also gets the
 * text style, the label array and the list view. Each later loading() call makes one more label
 * and reports the fraction done. onEnter gives the list the line count, and listItem hands out
 * labels by index.
 */
package xyj.welcome.login;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AgreementView extends PopBox implements IListItem, IUIWidgetInit {
    private AgreementRes res;
    private UIEditor ue;
    private ListView mListView;
    private Styles mStyle;
    private TextLable[] lables;
    private int loadCount;

    public static Layer create() {
        return create_2();
    }

    public static Activity create_2() {
        return LoadActivity.create(new ILoading() {
            // Stays null until load() runs, so loading() depends on load() being called first.
            AgreementView av = null;

            @Override
            public float loading() {
                av.load();
                return av.getLoadProgress();
            }

            @Override
            public Activity load() {
                av = new AgreementView();
                av.init();
                return av;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        res = new AgreementRes(loaderManager);
        // Passing this as the initializer routes each layout widget through UIWidgetInit, and
        // setEventCallback sends the layout's events to eventCallback.
        ue = UIEditor.create(res.ueRes, this);
        ue.setEventCallback(this);
        addChild(ue);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Uses the full line count, and listItem returns null for any line whose label load() has
        // not made yet.
        mListView.resumeItems(mStyle.getLineCount());
    }

    @Override
    public float getLoadProgress() {
        // For example, 40 lines after 10 load() calls gives 0.25; mStyle is set only for the
        // widget with key 5, so this depends on that widget.
        return loadCount * 1.0f / mStyle.getLineCount();
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        BoxesLable bl;
        Node node = widget.layer;
        switch (widget.key) {
            case 5:
                bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
                node.addChild(bl);
                // Wraps the text to the widget width less 50, which is also the list width, so
                // each wrapped line fits one row.
                mStyle = Styles.parse(Strings.getString(R.string.login_agreement), GFont.create(27,
                        0), rect.w - 50);
                // One slot per wrapped line; load() fills the slots in order.
                lables = new TextLable[mStyle.getLineCount()];
                mListView = ListView.create(SizeF.create(rect.w - 50, rect.h - 20),
                        0, this, this);
                mListView.setPosition(10, 10);
                node.addChild(mListView);
                break;
            case 1:
                bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
                node.addChild(bl);
                break;
            case 6:
                BarLable bar = BarLable.create(res.imgBar01, rect.w);
                node.addChild(bar);
                break;
            case 0:
                bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
                node.addChild(bl);
                break;
        }
    }

    public void load() {
        // Makes at most one label per call, and once every line has a label further calls do
        // nothing.
        if (loadCount < mStyle.getLineCount()) {
            lables[loadCount] = TextLable.create(mStyle.getPartText(loadCount),
                    GFont.create(27, 0xF1E199));
            lables[loadCount].setAnchor(10);
            loadCount++;
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            if (sender == ue) {
                // Value 2 from the layout closes the popup through back().
                if (result.value == 2) {
                    back();
                }
            }
        }

    }

    @Override
    public Node listItem(int index) {
        return lables[index];
    }

}
