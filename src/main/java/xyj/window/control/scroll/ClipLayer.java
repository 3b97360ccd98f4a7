/*
 * Restricts drawing of its children to the layer's own world rectangle, so content moved outside
 * that box is cut off.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

public class ClipLayer extends Layer {
    public static Layer create() {
        return create_2();
    }

    public static ClipLayer create_2() {
        ClipLayer cl = new ClipLayer();
        cl.init();
        return cl;
    }

    @Override
    public void visit(Graphics g) {
        if (visible) {
            handleTransform();
            RectangleF scrollRect = getWorldRect();
            // The clip is pushed before the children draw and popped after them, which restores
            // the caller's clip so nested clip layers do not affect later drawing.
            g.pushClip();
            g.clipRect(scrollRect.x, scrollRect.y, scrollRect.width,
                    scrollRect.height);
            super.visit(g);
            g.popClip();
        }
    }

}
