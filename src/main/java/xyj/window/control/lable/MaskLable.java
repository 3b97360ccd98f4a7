/*
 * Fills its whole content rectangle with one colour, scaling the fill opacity by the node's own
 * alpha.
 */
package xyj.window.control.lable;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;

/**
 * 遮罩
 *
 *
 */
public class MaskLable extends Node {
    /**
     * 颜色的透明度，和绘制的color相乘 (fillAlpha * alpha / 255)
     */
    private int fillAlpha;
    /**
     * 绘制的颜色
     */
    private int fillColor;

    /**
     * @param x
     * @param y
     * @param w
     * @param h
     * @param alpha  透明度
     * @param color
     * @return
     */
    public static MaskLable create(float x, float y, float w, float h, int alpha, int color) {
        MaskLable mask = new MaskLable();
        mask.init(x, y, w, h, alpha, color);
        return mask;
    }

    /**
     * Fully opaque fill, so only the node alpha sets the opacity.
     */
    public static MaskLable create(float x, float y, float w, float h, int color) {
        return create(x, y, w, h, 255, color);
    }

    protected void init(float x, float y, float w, float h, int alpha, int color) {
        super.init();

        this.fillAlpha = alpha;
        this.fillColor = color;

        setPosition(x, y);
        setContentSize(w, h);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);

        // 计算全部的alpha
        int alp = fillAlpha*alpha/255;

        // Example: fillAlpha 128 with node alpha 255 gives 128, and with node alpha 128 gives 64
        // after integer division. The rectangle is drawn from the node origin in its world
        // transform.
        g.fillRect(0, 0, size.width, size.height, alp, fillColor, worldMatrix);
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * Read again on every draw, so the change shows on the next frame.
     */
    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Like the alpha, used as-is on the next draw.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

}
