/*
 * Test screen that draws box images and two kinds of styled text on a magenta backdrop for visual
 * checks. create goes through create_2, which builds the screen and runs init. init loads box
 * image 24, builds two boxes from it and shows the same short string as a StylesLable and as a
 * MultiTextLable.
 */
package xyj.welcome.test;

import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;

import xyj.resource.Boxes;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.Activity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.lable.MultiTextLable;

public class StyleTest extends Activity {

    public static Layer create() {
        return create_2();
    }

    public static StyleTest create_2() {
        StyleTest st = new StyleTest();
        st.init();
        return st;
    }

    @Override
    protected void init() {
        super.init();

        Boxes boxes = new Boxes(loaderManager);
        // Box image 24 is loaded before createBox asks for that type.
        boxes.loadBoxImage(24);

        MaskLable ml = MaskLable.create(100,100,1000,1000,0xff, 0xFF00FF);
        addChild(ml);

        // The same box type at two shapes: 300 by 60 wide, and 60 by 120 tall.
        BoxesLable bl = boxes.createBox((byte) 24, 100, 100, 300, 60);
        addChild(bl);
        BoxesLable bl2 = boxes.createBox((byte) 24, 100, 300, 60, 120);
        addChild(bl2);
        String str = "我的";
        // The text uses a 27-size white font; the last two numbers are passed to StylesLable as
        // given.
        StylesLable sl = StylesLable.create(str,
                GFont.create(27, 0xffffff), 20, 30);
        sl.setPosition(150, 150);
        addChild(sl);

        // The wrap width is 300; size and colour are set after creation to match the styled label.
        MultiTextLable mtl = MultiTextLable.create(str, 300);
        mtl.setPosition(500, 500);
        mtl.setTextSize(27);
        mtl.setTextColor(0xFFFFFF);
        addChild(mtl);

    }

}
