/*
 * Times the creation of 100 common buttons without adding them to the scene, and runs again on
 * every touch release. create goes through create_2, which builds the screen and runs init.
 * onTouchEnded then calls createNodes.
 */
package xyj.welcome.test;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.game.commonui.res.CommonButtons;
import xyj.window.Activity;

public class NodeCreateTest extends Activity {

    /**
     * 新建Activity界面的时候，重写此创建函数
     */
    public static Layer create() {
        return create_2();
    }

    public static NodeCreateTest create_2() {
        NodeCreateTest nc = new NodeCreateTest();
        nc.init();
        return nc;
    }


    @Override
    public void onTouchEnded(int x, int y) {
        createNodes();
    }

    /**
     * A fresh CommonButtons is made on each call, so the timing also covers building that source.
     */
    private void createNodes() {
        CommonButtons btns = new CommonButtons();
        long time = System.currentTimeMillis();

        for(int i=0;i<100;i++) {
            // Results are discarded, so only creation cost is measured and nothing is added to the
            // screen.
            btns.getBtnItem();
        }

        Debug.e(this.getClass().getSimpleName(), "  createNodes time = ", System.currentTimeMillis() - time);
    }


}
