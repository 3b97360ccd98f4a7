/*
 * Times how long it takes to create 100 common buttons and add them to the screen, and logs the
 * result in milliseconds. create goes through create_2, which builds the screen and runs init,
 * where the timing happens.
 */
package xyj.welcome.test;

import android.util.Log;

import com.qq.engine.scene.Layer;

import xyj.game.commonui.res.CommonButtons;
import xyj.window.Activity;

public class CreateLayerTest extends Activity {

    /**
     * 新建Activity界面的时候，重写此创建函数
     */
    public static Layer create() {
        return create_2();
    }

    public static CreateLayerTest create_2() {
        CreateLayerTest cl = new CreateLayerTest();
        cl.init();
        return cl;
    }

    @Override
    protected void init() {
        super.init();
        // One CommonButtons source supplies all 100 items.
        CommonButtons cb = new CommonButtons();
        long time = System.currentTimeMillis();
        for(int i=0;i<100;i++) {
            addChild(cb.getBtnItem());
        }
        // Elapsed milliseconds cover both creating and attaching the buttons.
        Log.e("", getClass().getSimpleName()+"  time="+(System.currentTimeMillis()-time));
    }



}
