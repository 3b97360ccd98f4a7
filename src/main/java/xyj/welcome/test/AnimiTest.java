/*
 * Test screen that plays one animation at the centre of the screen over a crosshair, to check
 * where its centre point sits. create goes through create_2, which builds the screen and runs
 * init. init draws two one-pixel magenta lines in a centred layer, starts the animation and hides
 * the welcome background.
 */
package xyj.welcome.test;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.welcome.WelcomeController;
import xyj.window.Activity;
import xyj.window.control.lable.MaskLable;

public class AnimiTest extends Activity {

    public static Layer create() {
        return create_2();
    }

    public AnimiActor animiplayer;
    public AnimiActor animiplayerMaozi; // 帽子
    public AnimiActor animiplayerYifu; // 衣服

    /**
     * Screens must be built through here so that init runs before the layer is used.
     */
    public static AnimiTest create_2() {
        AnimiTest at = new AnimiTest();
        at.init();
        return at;
    }

    @Override
    protected void init() {
        super.init();

        // 原点 画个十字 调整中心点
        Layer layer = Layer.create();
        layer.setAnchor(96);
        // The layer is placed at half the screen width and height; its anchor value is passed as
        // given.
        layer.setPosition(size.width / 2, size.height / 2);
        addChild(layer);
        MaskLable ml = MaskLable.create(0, (int) size.height / 2, 1280, 1, 0xff00ff);
        layer.addChild(ml);
        MaskLable ml2 = MaskLable.create((int) size.width / 2, 0, 1, 720, 0xff00ff);
        layer.addChild(ml2);

        AnimiSprite playerAniFal = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_iconlibao"));
        // The sprite sits at the same screen centre as the crosshair, so any offset shows the
        // animation's own centre point.
        playerAniFal.setDuration(5);
        playerAniFal.setPosition(size.width / 2, size.height / 2);
        playerAniFal.start();
        addChild(playerAniFal);

        // Without this the welcome background would cover the test view.
        WelcomeController.getInstance().setBackgroundVisible(false);
    }

    @Override
    public void visit(Graphics g) {
        super.visit(g);
    }
}
