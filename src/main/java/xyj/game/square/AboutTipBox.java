/*
 * Builds a popup that shows a title line and a multi-line body, both taken from a string-array
 * resource picked by channel ID. init attaches a common box skin, then initItemLayer fills an
 * inner layer, measures the text and sizes both that layer and the box from the measured height.
 * Both tip flags are set to -1 before the skin is applied.
 */
package xyj.game.square;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.window.control.lable.MultiTextLable;

/**
 * 关于说明
 */
public class AboutTipBox extends TipBox {

    /**
     * Lower bound for the content height before the 30 pixel margin is added, so even a short text
     * gets a box at least 230 high.
     */
    private int minHeight = 200;

    private int width = 400;

    private Layer itemLayer;

    private String str[];

    public static Layer create() {
        return create_2();
    }

    public static AboutTipBox create_2() {
        AboutTipBox itb = new AboutTipBox();
        itb.init();
        return itb;
    }

    @Override
    protected void init() {
        super.init(CommonBoxSkin.create(loaderManager));
        itemLayer = Layer.create();
        itemLayer.setPosition(3, 12);
        addChild(itemLayer);
        initItemLayer();
    }

    /**
     * The title sits at y 0 and the body 10 below it, but only the two label heights are summed.
     * With a 40 high title and a 100 high body the height is 140, raised to 200, plus 30 gives
     * 230.
     */
    private void initItemLayer() {
        float height = 0;
        int anchorLT = 10;

        // 取得关于字符
        switch (ChannelServer.getRealChannelID())
        {
        case 1004:
            str = Strings.getStringArray(R.array.square_about_UC);
            break;
        default:
            str = Strings.getStringArray(R.array.square_about);
            break;
        }

        TextLable tl = TextLable.create(str[0], GFont.create(
                35, 0xf1e199));
        tl.setAnchor(anchorLT);
        tl.setPosition(10, 0);
        itemLayer.addChild(tl);
        height += tl.getSize().height;

        StringBuilder sb = new StringBuilder();
        // Element 0 is the title. Every later element gets "/m" appended, the last one included,
        // so the whole body goes to MultiTextLable as one string.
        for (int i = 1; i < str.length; i++) {
            sb.append(str[i]).append("/m");
        }
        MultiTextLable mtLable = MultiTextLable.create(sb.toString(), 5, width
                - 20, GFont.create(
                        30, 0xf1e199));
        mtLable.setAnchor(anchorLT);
        mtLable.setPosition(10, height
                + 10);
        itemLayer.addChild(mtLable);
        height += mtLable.getSize().height;

        // 更新容器
        height = Math.max(height, minHeight)
                + 30;
        itemLayer.setContentSize(width, height);
        setContentSize(width, height);

        // 取得显示方式
        leftTipFlag = -1;
        rightTipFlag = -1;
        initFlag(leftTipFlag, rightTipFlag);
        initWithBoxSkin(boxSkin);
    }
}
