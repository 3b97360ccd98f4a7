/*
 * Builds a bar of any length from one image cut into three equal slices along the bar's direction.
 * The first slice becomes the start cap, the last slice the end cap, and the middle slice is tiled
 * across the gap between them. init crops the caps and creates the three children once.
 * initWithLength later changes the length by re-cropping the caps and resizing the tiled middle.
 * Each cap is one third of the bar long, but never longer than one slice.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

/**
 * 长条UI
 *
 *
 *
 */
public class BarLable extends Node {
    /**
     * Source image, kept so initWithLength can re-crop the caps from it.
     */
    private Image imgBar;
    /**
     * 长度
     */
    private float gLength;

    /**
     * Start cap, cropped from the beginning of the image.
     */
    private Sprite spLeft;
    /**
     * End cap, cropped from the end of the image and placed at the far end of the bar.
     */
    private Sprite spRight;
    /**
     * Tiled middle slice, sized to the bar length minus both caps.
     */
    private TileLable spCenter;
    /**
     * true 则为横向
     */
    private boolean isLandscape;

    /**
     * 剪切宽
     */
    private int clipWidth;
    /**
     * 剪切高
     */
    private int clipHeight;

    /**
     * Horizontal bar of the given length.
     */
    public static BarLable create(Image imgBar, float length) {
        BarLable bl = new BarLable();
        bl.init(imgBar, length, true);
        return bl;
    }

    /**
     * @param img
     * @param length        长度
     * @param isLandscape   true 则为横向
     */
    public static BarLable create(Image img, float length, boolean isLandscape) {
        BarLable bl = new BarLable();
        bl.init(img, length, isLandscape);
        return bl;
    }

    /**
     * With a null image only an error is logged and no children are built, so initWithLength must
     * not be called on such a bar.
     */
    protected void init(Image imgBar, float length, boolean isLandscape) {
        super.init();
        if(imgBar == null) {
            Debug.e("Barlable init error  imgbar==null");
            return;
        }
        this.isLandscape = isLandscape;
        this.imgBar = imgBar;
        // Example: a horizontal bar with a 90-pixel-wide image and length 300 has 30-wide slices
        // and a third of 100, so each cap is 30. The right cap crops x 60..90 and sits at x 300.
        // The middle crops x 30..60 and is tiled over 240 pixels from x 30. With length 60 the
        // caps shrink to 20 and the middle covers 20.
        float _length = length / 3.0f;

        if(isLandscape) {
            clipWidth = imgBar.getWidth()/3;
            clipHeight = imgBar.getHeight();
            if(_length >= clipWidth) {
                gLength = clipWidth;
            }else {
                gLength = _length;
            }
            setContentSize(length, imgBar.getHeight());
            RectangleF rect = new RectangleF(0, 0, gLength, clipHeight);
            spLeft = Sprite.create(imgBar, rect);
            spLeft.setAnchor(10);

            // The end cap crops the last gLength pixels, so a shortened cap keeps the image's
            // outer edge.
            RectangleF rect1 = new RectangleF(imgBar.getWidth()-gLength, 0, gLength, clipHeight);
            spRight = Sprite.create(imgBar, rect1);
            spRight.setPosition(length, 0);
            spRight.setAnchor(18);

            // The middle crops the whole middle slice whatever the cap size.
            RectangleF rect2 = new RectangleF(clipWidth, 0, clipWidth, clipHeight);
            spCenter = TileLable.create(imgBar, rect2, length-(gLength*2), clipHeight);
            spCenter.setPosition(gLength, 0);
        }else {
            // Vertical bars keep the image's full width, split its height into thirds and clamp
            // the caps against clipHeight instead.
            clipWidth = imgBar.getWidth();
            clipHeight = imgBar.getHeight()/3;

            setContentSize(clipWidth, length);
            if(_length >= clipHeight) {
                gLength = clipHeight;
            }else {
                gLength = _length;
            }
            RectangleF rect = new RectangleF(0, 0, clipWidth, gLength);
            spLeft = Sprite.create(imgBar, rect);
            spLeft.setAnchor(10);

            RectangleF rect1 = new RectangleF(0, imgBar.getHeight()-gLength, clipWidth, gLength);
            spRight = Sprite.create(imgBar, rect1);
            spRight.setPosition(0, length);
            spRight.setAnchor(12);

            RectangleF rect2 = new RectangleF(0, clipHeight, clipWidth, clipHeight);
            spCenter = TileLable.create(imgBar, rect2, clipWidth, length-(gLength*2));
            spCenter.setPosition(0, gLength);
        }

        addChild(spLeft);
        addChild(spRight);
        addChild(spCenter);
    }

    /**
     * Resizes a bar that init has already built. The caps are re-cropped only when the new third
     * differs from the current cap length. The content size, end-cap position and middle size are
     * updated on every call. Example: growing a bar with a 90-wide image from 300 to 600 gives a
     * third of 200, which is not 30, so the caps are re-cropped at the clamped 30 and the middle
     * becomes 540 long.
     */
    public void initWithLength(float length) {
        // 分成3段，两端的长度最多为一格剪切尺寸
        float _length = length / 3.0f;
        if(isLandscape) {
            if(_length != gLength) {
                if(_length >= clipWidth) {
                    gLength = clipWidth;
                }else {
                    gLength = _length;
                }
                Debug.i(this.getClass().getSimpleName(), "_glength=",gLength);
                RectangleF rect = new RectangleF(imgBar.getWidth()-gLength, 0, gLength, clipHeight);
                spRight.initWithImage(imgBar, rect);

                RectangleF rect1 = new RectangleF(0, 0, gLength, clipHeight);
                spLeft.initWithImage(imgBar, rect1);
            }

            // Height stays the slice height fixed in init.
            setContentSize(length, clipHeight);
            spRight.setPosition(length, 0);
            spCenter.setPositionX(gLength);
            spCenter.setContentSize(length-(gLength*2), clipHeight);
        }else {
            if(_length != gLength) {
                if(_length >= clipHeight) {
                    gLength = clipHeight;
                }else {
                    gLength = _length;
                }
                RectangleF rect = new RectangleF(0, imgBar.getHeight()-gLength, clipWidth, gLength);
                spRight.initWithImage(imgBar, rect);

                RectangleF rect1 = new RectangleF(0, 0, clipWidth, gLength);
                spLeft.initWithImage(imgBar, rect1);
            }

            setContentSize(clipWidth, length);
            spRight.setPosition(0, length);
            spCenter.setPositionY(gLength);
            spCenter.setContentSize(clipWidth, length-(gLength*2));
        }
    }

}
