/*
 * Sprite that draws a bomb image under stencil testing, setting the stencil function and operation
 * before every draw according to its bomb type.
 */
package game.battle.map.bomb;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

public class BombSprite extends Sprite {
    private int bombType;

    public static BombSprite create(Image img, int bombType) {
        BombSprite bs = new BombSprite();

        bs.init(img,
                new RectangleF(0.0F, 0.0F, img.getWidth(), img.getHeight()));
        bs.bombType = bombType;

        return bs;
    }

    @Override
    public void visit(Graphics g) {
        // GL_EQUAL against stencil value 1
        g.glStencilFunc(514, 1, 0xFF);

        if (bombType == BombImage.BOMB_VIEN) {
            // The two branches differ only in the last argument, the operation used when both
            // stencil and depth tests pass; BOMB_VIEN passes the same value for all three
            // outcomes.
            g.glStencilOp(7680, 7680, 7680);
        } else {
            g.glStencilOp(7680, 7680, 0);
        }

        super.visit(g);
    }
}
