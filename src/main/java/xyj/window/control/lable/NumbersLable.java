/*
 * Draws an integer with digit images cut from one strip, where digit d sits d cells in from
 * clipRect.x. setNum splits the number into digits, lowest first, padded with zeros to at least
 * minDigit, and resizes the node to one cell per digit. draw walks that array backwards, so the
 * highest digit is drawn leftmost.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Utils;

/**
 * 数字类
 *
 */
public class NumbersLable extends Node {

    /**
     * 每个数字的尺寸
     */
    private Rectangle clipRect;
    private Image imgNum;
    /**
     * 最小显示的位数
     */
    private int minDigit;
    /**
     * 保存的数字
     */
    private int num;
    /**
     * Digits, lowest first; unused high entries stay zero and draw as leading zeros.
     */
    private byte[] nums;

    /**
     * 创建
     *
     * @param img 不同数字,排成一排
     * @param num 显示的数字
     * @param minDigit 最小显示的数字位数
     * @param position 位置
     * @param clip 图片剪切单个宽高
     * @return
     */
    public static NumbersLable create(Image img, int num, int minDigit, PointF position, Rectangle clip) {
        NumbersLable nl = new NumbersLable();
        nl.init(img, num, minDigit, position, clip);
        return nl;
    }

    public static NumbersLable create(Image img, int num, int minDigit, PointF position, int width) {
        // Cells are width wide and the full image height, starting at the image's left edge.
        return create(img, num, minDigit, position, new Rectangle(0, 0, width, img.getHeight()));
    }

    public void init(Image img, int num, int minDigit, PointF position, Rectangle clip) {
        super.init();

        this.minDigit = minDigit;
        this.imgNum = img;
        this.clipRect = clip;

        setPosition(position.x, position.y);
        // Provisional size; setNum widens it when the number has more digits than minDigit.
        setContentSize(clip.w * minDigit, clip.h);

        setNum(num);
    }

    public void setNum(int num) {
        // 保存原始数字，下面拆分时会修改num
        int value = num;
        // 获取要保存的数字位数
        int length = Utils.getIntLength(num);
        // 如果小于指定的绘制位数，则用最小的
        if (length <= minDigit) {
            length = minDigit;
        }

        setContentSize(clipRect.w * length, clipRect.h);

        // Example: 42 with minDigit 4 gives a four-cell node and nums [2,4,0,0], which draws as
        // 0042.
        nums = new byte[length];

        int numCount = 0;
        int n;
        // The do-while stores one digit even when the number is 0.
        do {
            n = num % 10;
            nums[numCount] = (byte) n;
            num /= 10;
            numCount++;
        } while (num != 0);
        this.num = value;
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);

        int sx = 0;

        pushMatrix(g.matrix);

        Color cor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        cor.set(g.color);
        if (color == null) { // 如果自己的颜色为空，则使用父颜色
            color = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        }
        g.color.mul(color);
        g.matrix.set(worldMatrix);

        // Cells are laid out left to right from x 0 in clipRect.w steps.
        for (int i = nums.length - 1; i > -1; i--) {
            drawSingle(g, nums[i], sx, 0);
            sx += clipRect.w;
        }

        popMatrix(g.matrix);
        g.color.set(cor);
    }

    /**
     * 绘制单独数字
     *
     * @param g
     * @param num
     * @param x  相对本坐标的位置
     * @param y
     */
    private void drawSingle(Graphics g, int num, int x, int y) {
        Image drawImage = imgNum;
        // The gray image is used only once it has loaded; until then the normal digits are drawn.
        if (isGray) {
            drawImage = imgNum.getGrayImage();
            drawImage.checkLoadDone();
            // 如果没有完成加载，则不使用
            if (!drawImage.isLoadDone()) {
                drawImage = imgNum;
            }
        }
        // Source x is clipRect.x plus the digit times the cell width, so digit 7 with 12-wide
        // cells starting at 0 crops from x 84.
        g.drawImage(drawImage, x, y, clipRect.w * num + clipRect.x, clipRect.y, clipRect.w, clipRect.h);
    }

    public int getNum() {
        return num;
    }
}
