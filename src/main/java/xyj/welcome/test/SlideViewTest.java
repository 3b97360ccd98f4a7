/*
 * Test screen for a sliding tab list of 30 button items. init loads normal and pressed images and
 * adds two control buttons with ids 1 and 2. It then creates the SlideTab with this class as both
 * item source and event callback, and fills it with resumeItems. Items start dimmed; on each tab
 * change the previous item is dimmed and the new one shown at full colour. Buttons 1 and 2 scroll
 * the list, and list events are logged.
 */
package xyj.welcome.test;

import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.resource.ImagesUtil;
import xyj.window.Activity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.slidetab.IOnSlideTabChangeListener;
import xyj.window.control.scroll.slidetab.SlideTab;

/**
 * @description requirement: ListView 测试界面
 */
public class SlideViewTest extends Activity implements IEventCallback,
        IListItem, IOnSlideTabChangeListener {
    private ButtonLayer btnLayer;

    /**
     * 新建Activity界面的时候，重写此创建函数
     */
    public static Layer create() {
        return create_2();
    }

    public static SlideViewTest create_2() {
        SlideViewTest svt = new SlideViewTest();
        svt.init();
        return svt;
    }

    private int count;
    private ImagePacker imgPacker;
    private Image imgTest;
    /**
     * A SlideTab despite the name; eventCallback tells it apart from btnLayer by identity.
     */
    private SlideTab listView;
    private Image imgTest2;

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        imgPacker = ImagesUtil.createImagePacker(loaderManager,
                "drawable/invite");
        // Both images must be loaded before resumeItems, which builds items through listItem.
        imgTest = imgPacker.getImage("friend_btn_role_up.png");
        imgTest2 = imgPacker.getImage("friend_btn_role_over.png");


        btnLayer = ButtonLayer.create(this);
        Button btn = Button.create(1);
        btn.setContentSize(SizeF.create(150, 80));
        btn.setPosition(size.width - 200, size.height / 2 - 100);
        TextLable bt1 = TextLable.create("scrollby", 0xffffff);
        bt1.setPosition(btn.getWidth() / 2, btn.getHeight() / 2);
        btn.addChild(bt1);
        btnLayer.addButton(btn);
        btn = Button.create(2);
        btn.setContentSize(SizeF.create(150, 80));
        btn.setPosition(size.width - 200, size.height / 2 + 20);
        bt1 = TextLable.create("scrollto", 0xffffff);
        bt1.setPosition(btn.getWidth() / 2, btn.getHeight() / 2);
        btn.addChild(bt1);
        btnLayer.addButton(btn);

        count = 30;

        MaskLable ml = MaskLable.create(100,217,600,66,0xffffff);
        addChild(ml);
        // This object serves as both the item source and the event callback for the tab.
        listView = SlideTab.create_3(SizeF.create(406, 400), 0, this, this);
        listView.setPosition(200, 0);
        listView.setHasScrollBar(true);
        listView.setOnSlideTabChangeListener(this);
        addChild(listView);

        // The button layer is added after the tab, so it comes later in the child order.
        addChild(btnLayer);
        // Runs last, after the listener is set, so the tab's item creation happens with everything
        // in place; it creates 30 items, indices 0 to 29.
        listView.resumeItems(count);
    }

    @Override
    public Node listItem(int index) {
        // The index is also the button id, and tab events from the list report it as result.value.
        ButtonSprite bt = ButtonSprite.create(imgTest,imgTest2,index);
        TextLable tl = TextLable.create("index=" + index, GFont.create(27, 0));
        tl.setPosition(bt.getWidth() / 2, bt.getHeight() / 2);
        bt.addChild(tl);
        // Every item starts at 0.2 grey; only the current tab is raised to white by the change
        // listener.
        bt.setColor(new Color(0.2f,0.2f,0.2f,1.0f));
        return bt;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (sender == btnLayer) {
            if (result.value == 1) {
                listView.scrollBy(10, 1000);
            } else if (result.value == 2) {
                listView.scroll2Index(30);
            }
        } else if (sender == listView) {
            Debug.e(this, "  listView= index =", result.value);
        }
    }

    @Override
    public void onSlideTabChangeListener(int beforeIndex, int index) {
        Debug.e(this, " onSlideTabChangeListener  index=" + index);
        // Either index may have no live item, hence the null checks. Moving from tab 2 to tab 3,
        // for example, dims item 2 and brightens item 3.
        Node node = listView.getListItem(beforeIndex);
        if (node != null) {
            node.setColor(new Color(0.2f,0.2f,0.2f,1.0f));
        }
        node = listView.getListItem(index);
        if (node != null) {
            node.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        }
    }
}
