/*
 * Sprite that draws its frame's image region scaled to a fixed width and height instead of the
 * region's own size.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;

/**
 * 拉伸内容，至控件尺寸
 *
 *
 */
public class StretchingLable extends Sprite {
    /**
     * 绘制尺寸
     */
    private SizeF drawSize;

    /**
     * 创建
     */
    public static StretchingLable create(SpriteFrame frame, float width, float height) {
        StretchingLable sl = new StretchingLable();
        sl.init(frame, width, height);
        return sl;
    }

    protected void init(SpriteFrame frame, float width, float height) {
        super.init(frame.image, frame.rect);
        drawSize = SizeF.create(width, height);
    }

    @Override
    protected void updateVertices(Image img, float sx, float sy, float width, float height, float offx, float offy) {
        // Passes drawSize times the texture scale as the vertex size, so the cropped region is
        // stretched to fill it whatever the frame's size.
        super.updateVertices(img, sx, sy, drawSize.width*img.getTexture().scale, drawSize.height*img.getTexture().scale, offx, offy);
    }

}
