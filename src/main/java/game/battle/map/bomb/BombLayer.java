/*
 * Scene layer whose visit calls Graphics.renderBatch both before and after drawing its children,
 * so the children's drawing sits between two batch flushes.
 */
package game.battle.map.bomb;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

public class BombLayer extends Layer {
    public static Layer create() {
        return create_2();
    }

    public static BombLayer create_2() {
        BombLayer bl = new BombLayer();

        bl.init();

        return bl;
    }

    @Override
    public void visit(Graphics g) {
        Graphics.renderBatch();

        super.visit(g);

        Graphics.renderBatch();
    }
}
