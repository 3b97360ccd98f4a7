/*
 * Draws a resizable box from a nine-cell image of gridWH-square cells. The edge and centre cells
 * are repeated as tiles instead of stretched, while the four corner cells are drawn as plain
 * sprites. init stores position and size before building children, because initLines and
 * initCorners lay everything out from size. Parts with no room between the corners are skipped,
 * and corners shrink to half the box in any dimension smaller than two cells.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;

/**
 * 九宫填充
 *
 *
 */
public class BoxesLableTile extends Node {
    private Image boxImg;
    private int gridWH;
    /**
     * Tiled top, bottom, left, right and centre; an entry stays null when that part is skipped.
     */
    private TileLable[] bars;
    private Sprite[] cornerSps;

    /**
     * @param boxImg BoxesDrawable
     * @param rect 坐标和尺寸
     * @param gridWH  绘制时候的九宫格WH
     */
    public static BoxesLableTile create(Image boxImg, RectangleF rect, int gridWH) {
        BoxesLableTile bl = new BoxesLableTile();
        bl.init(boxImg, rect, gridWH);
        return bl;
    }

    /**
     * Cell size defaults to a third of the image width, so the image is expected to be three cells
     * wide.
     */
    public static BoxesLableTile create(Image boxImg, RectangleF rect) {
        BoxesLableTile bl = new BoxesLableTile();
        bl.init(boxImg, rect, boxImg.getWidth()/3);
        return bl;
    }

    public void init(Image boxImg, RectangleF rect, int gridWH) {
        super.init();
        setPosition(rect.x, rect.y);
        setContentSize(rect.width, rect.height);
        this.boxImg = boxImg;
        this.gridWH = gridWH;
        initLines();
        initCorners();
    }

    /**
     * 初始化边缘
     */
    protected void initLines() {
        // Sizes are truncated to int here, so a 99.6-wide box lays out its strips as 99 wide.
        int w = (int) size.width;
        int h = (int) size.height;
        bars = new TileLable[5];
        // Top width
        if(w > gridWH*2) {
            float gh = gridWH;
            if(h <= gridWH*2) {
                gh = h/2F;
            }
            bars[0] = TileLable.create(SpriteFrame.create(boxImg, new RectangleF(gridWH, 0, gridWH, gh)), w-gridWH*2, gh);
            bars[0].setPosition(gridWH, 0);
            bars[0].setAnchor(10);
            addChild(bars[0]);
            bars[1] = TileLable.create(SpriteFrame.create(boxImg, new RectangleF(gridWH, gridWH*3-gh, gridWH, gh)), w-gridWH*2, gh);
            bars[1].setPosition(gridWH, h-gh);
            bars[1].setAnchor(10);
            addChild(bars[1]);
        }
        // left height
        if(h > gridWH*2) {
            // Example with gridWH 16 and a 24x80 box: the height leaves 48 between the corners,
            // but the width 24 is not over 32, so each side strip is 12 wide. The left strip crops
            // (0,16,12,16). The right strip crops from x 36 and sits at x 12. No top, bottom or
            // centre is built.
            float gw = gridWH;
            if(w <= gridWH*2) {
                gw = w/2F;
            }
            bars[2] = TileLable.create(SpriteFrame.create(boxImg, new RectangleF(0, gridWH, gw, gridWH)), gw, h-gridWH*2);
            bars[2].setPosition(0, gridWH);
            bars[2].setAnchor(10);
            addChild(bars[2]);
            bars[3] = TileLable.create(SpriteFrame.create(boxImg, new RectangleF(gridWH*3-gw, gridWH, gw, gridWH)), gw, h-gridWH*2);
            bars[3].setPosition(w-gw, gridWH);
            bars[3].setAnchor(10);
            addChild(bars[3]);
        }
        // The centre needs room in both directions.
        if(w > gridWH*2 && h > gridWH*2) {
            // center
            bars[4] = TileLable.create(SpriteFrame.create(boxImg, new RectangleF(gridWH, gridWH, gridWH, gridWH)), w-gridWH*2, h-gridWH*2);
            bars[4].setPosition(gridWH, gridWH);
            bars[4].setAnchor(10);
            addChild(bars[4]);
        }
    }

    /**
     * 初始化角
     */
    protected void initCorners() {
        float w = size.width;
        float h = size.height;
        float gw = gridWH;
        float offx = 0;
        float gh = gridWH;
        float offy = 0;
        // A narrow box halves the corner width and shifts the right corners' crop by the leftover.
        // For example, gridWH 16 and width 24 give gw 12 and a crop from x 36, which keeps the
        // cell's outer edge.
        if(w < gridWH*2) {
            gw = w/2F;
            offx = gridWH-gw;
        }
        if(h < gridWH*2) {
            gh = h/2F;
            offy = gridWH-gh;
        }
        float sx;
        float sy;
        cornerSps = new Sprite[4];
        for (int i = 0; i < cornerSps.length; i++) {
            if(i%2 == 0) {
                sx = 0;
            }else {
                sx = gridWH*2+offx;
            }
            if(i<2) {
                sy = 0;
            }else {
                sy = gridWH*2+offy;
            }
            cornerSps[i] = Sprite.create(boxImg, new RectangleF(sx, sy, gw, gh));
            cornerSps[i].setAnchor(10);
            addChild(cornerSps[i]);
        }
        // Far corners are placed so their outer edges meet the box edge.
        cornerSps[0].setPosition(0, 0);
        cornerSps[1].setPosition(w-gw, 0);
        cornerSps[2].setPosition(0, h-gh);
        cornerSps[3].setPosition(w-gw, h-gh);
    }

    /**
     * Adds nothing to the inherited traversal or drawing.
     */
    @Override
    public void visit(Graphics g) {
        super.visit(g);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
    }
}
