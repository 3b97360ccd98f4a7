/*
 * Test screen for scrolling controls. init loads a test image and adds two buttons with ids 1 and
 * 2 to a button layer that reports back to this class. It then adds a tinted background and a
 * 20-item gallery. The gallery builds its pages with an anonymous item source that alternates two
 * colours. The screen also implements the list-item source and the download-more hooks.
 * eventCallback maps button 1 to a scroll by offset and button 2 to a scroll to index 30.
 */
package xyj.welcome.test;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.resource.ImagesUtil;
import xyj.window.Activity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollLayer;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.control.scroll.gallery.GalleryList;

/**
 * @description requirement:     ListView 测试界面
 */
public class ScrollViewTest extends Activity implements IEventCallback, IListItem,IDownloadMore {
    private ButtonLayer btnLayer;

    /**
     * 新建Activity界面的时候，重写此创建函数
     */
    public static Layer create() {
        return create_2();
    }

    public static ScrollViewTest create_2() {
        ScrollViewTest svt = new ScrollViewTest();
        svt.init();
        return svt;
    }
    private int count;
    private ImagePacker imgPacker;
    private Image imgTest;
    private ListView listView;

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        // imgTest must be loaded before listItem is called, since every item uses it as its
        // sprite.
        imgPacker = ImagesUtil.createImagePacker(loaderManager, "drawable/invite");
        imgTest = imgPacker.getImage("friend_btn_role_up.png");

        btnLayer = ButtonLayer.create(this);
        // Button ids become result.value in eventCallback: 1 means scroll by an offset, 2 means
        // scroll to an index.
        Button btn = Button.create(1);
        btn.setContentSize(SizeF.create(150,80));
        btn.setPosition(size.width-200, size.height/2-100);
        TextLable bt1 = TextLable.create("scrollby", 0xffffff);
        bt1.setPosition(btn.getWidth()/2, btn.getHeight()/2);
        btn.addChild(bt1);
        btnLayer.addButton(btn);
        btn = Button.create(2);
        btn.setContentSize(SizeF.create(150,80));
        btn.setPosition(size.width-200, size.height/2+20);
        bt1 = TextLable.create("scrollto", 0xffffff);
        bt1.setPosition(btn.getWidth()/2, btn.getHeight()/2);
        btn.addChild(bt1);
        btnLayer.addButton(btn);

        // Starts the item count at 30; downloadMore adds 10 per call.
        count = 30;

        addChild(btnLayer);

        MaskLable ml = MaskLable.create(200,200,500,300,0xffddff);
        this.addChild(ml);

        // The gallery gets 20 pages, this screen as its callback and a final argument of 1.
        mGalleryList = GalleryList.create(Point.create(200, 150), SizeF
                .create(500, 300), 20, new IListItem() {

            @Override
            public Node listItem(int index) {
                // Each page is a 200 by 300 block; even indices are magenta and odd ones light
                // grey, for example page 3 is grey.
                MaskLable ml = MaskLable.create(0, 0, 200,
                        300, index % 2 == 0 ? 0xff00ff : 0xdddddd);
                TextLable tl = TextLable.create("Gallery" + index, GFont
                        .create(40, 0xffff00));
                tl.setPosition(75, 50);
                ml.addChild(tl);
                return ml;

            }
        }, this, 1);
        mGalleryList.setPosition(200, 200);
        addChild(mGalleryList);

    }

    private GalleryList mGalleryList;
    private ScrollLayer mScrollLayer;

    @Override
    public Node listItem(int index) {
        Sprite sp = Sprite.create(imgTest);
        TextLable tl = TextLable.create("index="+index, GFont.create(27, 0));
        tl.setPosition(sp.getWidth()/2, sp.getHeight()/2);
        sp.addChild(tl);
        sp.setAnchor(72);
        return sp;
    }


    @Override
    public void eventCallback(EventResult result, Object sender) {
        // listView is never assigned, so these buttons do nothing until it exists.
        if (sender == btnLayer && listView != null) {
            if (result.value == 1) {
                listView.scrollBy(10, 1000);
            } else if (result.value == 2) {
                listView.scroll2Index(30);
            }
        }
    }

    @Override
    public boolean downloadOver() {
        return true;
    }

    @Override
    public void downloadMore() {
        count += 10;

        for (int i = 0; i < 10; i++) {

        }
    }
}
