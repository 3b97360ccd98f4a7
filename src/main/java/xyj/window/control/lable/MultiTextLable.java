/*
 * Shows a block of text that wraps at a set width, parsing it through Styles so it can carry
 * inline styles. It draws either all of the text or only the first drawCharCount characters.
 * setText and setTextSize re-parse the text and resize the node to the line count times the line
 * height. draw applies the node's colour and world transform, sets the font's size and boldness on
 * the Graphics, draws, then puts the Graphics back. The GFont passed in is changed in place by the
 * alpha, size, colour and bold setters.
 */
package xyj.window.control.lable;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;

import xyj.utils.styles.Styles;

/**
 * 多行文字 在一个标签内，可以是多行文字，可以含有样式
 *
 *
 *
 */
public class MultiTextLable extends Node {

    /**
     * 逐个字符绘制
     */
    public static final byte DRAW_ONE_BY_ONE = 1;
    /**
     * 全部绘制
     */
    public static final byte DRAW_ALL = 2;
    /**
     * 绘制的字符数量（逐个绘制）
     */
    private int drawCharCount;
    /**
     * 绘制的方式
     */
    private byte drawType;
    /**
     * 可否添加样式，如果不添加，一些效果不能使用
     */
    private boolean canStyle;
    /**
     * 字体
     */
    private GFont font;
    /**
     * 文本
     */
    private String text;
    /**
     * 使用styles
     */
    private Styles mt;
    /**
     * 最大宽, 只有单行则用text长
     */
    private int mtWidth;
    /**
     * 行间距
     */
    private int linePadding;
    /**
     * every line height
     */
    private int lineHeight;
    /**
     * 是否需要异步加载bitmap(如果需要绘制不同的bitmap用添加图片样式功能)
     */
    private boolean isAsyn;

    /**
     * 创建
     *
     * @param str
     * @param linePadding 行的间隔
     * @param width       最大长，超出则换行
     * @param font
     * @return
     */
    public static MultiTextLable create(String str, int linePadding, int width, GFont font) {
        MultiTextLable ml = new MultiTextLable();
        ml.init(str, linePadding, width, font);
        return ml;
    }

    /**
     * Default font and no line padding.
     */
    public static MultiTextLable create(String str, int width) {
        return create(str, 0, width, GFont.getDefaultFont());
    }

    public static MultiTextLable create(String str, int linePadding, int width) {
        return create(str, linePadding, width, GFont.getDefaultFont());
    }

    public void init(String str, int linePadding, int width, GFont font) {
        super.init();

        this.font = font;
        // The node alpha is pushed into the font before the first parse.
        this.font.setAlpha(alpha);
        mtWidth = width;
        drawType = DRAW_ALL;
        this.linePadding = linePadding;
        canStyle = true;
        isAsyn = false;

        setText(str);
    }

    /**
     * With styles off only the string is stored, and the size is not recomputed here.
     */
    public void setText(String text) {
        this.text = text;

        if(canStyle) {
            initMt();
        }
    }

    protected void initMt() {
        if(canStyle) {
            // Each line gets the font line height plus padding above and below. Font line height
            // 20 with padding 3 gives 26, so three wrapped lines make the node 78 high and mtWidth
            // wide, while one line makes it only as wide as that line's text.
            lineHeight = font.lineHeight()+linePadding*2;
            // 解析文字
            mt = Styles.parse(this.text, this.font, mtWidth);
            // Gray and async flags are applied again on every parse, so they carry over to each
            // new Styles object.
            mt.setGray(isGray);
            mt.setTextLoadAysn(isAsyn);
            int height = mt.getLineCount()*lineHeight;
            // 单行时宽度取文字实际宽度
            if(mt.getLineCount() == 1) {
                setContentSize(font.stringWidth(mt.getPartText(0)), height);
            }else {
                setContentSize(mtWidth, height);
            }
        }else {
            // Reached only through setTextSize with styles off; it reuses the lineHeight from the
            // last parse.
            setContentSize(font.stringWidth(text), lineHeight);
        }

    }
    /**
     * 设置字体大小
     * @param size
     */
    public void setTextSize(int size) {
        // Changes the font object, then re-parses, because both wrapping and line height depend on
        // its size.
        font.setSize(size);
        initMt();
    }

    public void setTextColor(int color) {
        // Colour is read at draw time, so no re-parse is needed.
        font.setColor(color);
    }

    public void setTextBold(boolean bold) {
        font.setBold(bold);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // font stays null until init assigns it.
        if(font != null) {
            font.setAlpha(alpha);
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);

        // Draws unstyled text, or styled text with at least one parsed line.
        if((canStyle && mt.getLineCount() > 0) || !canStyle) {

            pushMatrix(g.matrix);

            // Saves the Graphics colour so it can be restored after being multiplied by this
            // node's colour. A missing node colour is replaced by opaque white, which leaves the
            // parent colour unchanged.
            Color cor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
            cor.set(g.color);
            if(color == null) { // 如果自己的颜色为空，则使用父颜色
                color = new Color(1.0F, 1.0F, 1.0F, 1.0F);
            }
            g.color.mul(color);
            if(worldMatrix != null) {
                g.matrix.set(worldMatrix);
            }

            // Text size and boldness are set on the Graphics and reset to normal weight and medium
            // size afterwards, so later draws start from those values.
            g.setTextSize(font.getSize());
            g.setTextBold(font.isBold());
            if(canStyle) {
                if(drawType == DRAW_ALL) {
                    mt.draw(g, 0, 0, lineHeight, font.getColor());
                }else if(drawType == DRAW_ONE_BY_ONE) {
                    // Draws only the first drawCharCount characters of the parsed text.
                    mt.drawInCount(g, 0, 0, lineHeight, font.getColor(), drawCharCount);
                }
            }else {
                // Unstyled text is drawn as one string, half a line height down.
                g.drawString(text, 0, lineHeight/2, font.getColor(), 40, isGray, isAsyn);
            }
            g.setTextBold(false);
            g.setTextSizeMedium();

            popMatrix(g.matrix);
            // Restores the colour saved before the multiply.
            g.color.set(cor);
        }
    }

    /**
     * 已经绘制字符个数
     * @return
     */
    public int getDrawCharCount() {
        return drawCharCount;
    }

    public void setDrawCharCount(int drawCharCount) {
        this.drawCharCount = drawCharCount;
    }

    /**
     * @return 获取显示行数
     */
    public int getLinesCount() {
        return mt.getLinesCharCount();
    }

    public String getText() {
        return text;
    }

    public byte getDrawType() {
        return drawType;
    }

    public void setDrawType(byte drawType) {
        this.drawType = drawType;
    }

    public boolean isCanStyle() {
        return canStyle;
    }

    /**
     * Turning styles on re-parses the current text. Turning them off keeps the last parse, but
     * draw stops using it.
     */
    public void setCanStyle(boolean canStyle) {
        this.canStyle = canStyle;
        if(canStyle) {
            setText(text);
        }
    }

    public boolean isAsyn() {
        return isAsyn;
    }

    public void setAsyn(boolean isAsyn) {
        this.isAsyn = isAsyn;

        // Before the first parse mt is null, so the flag is only stored and later applied by
        // initMt.
        if(canStyle && mt != null) {
            mt.setTextLoadAysn(isAsyn);
        }
    }

    @Override
    public void setGray(boolean isGray) {
        super.setGray(isGray);

        if(canStyle && mt != null) {
            mt.setGray(isGray);
        }
    }

}
