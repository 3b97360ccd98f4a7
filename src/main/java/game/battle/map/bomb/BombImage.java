/*
 * Wraps a bomb-mark image in a BombSprite placed at (x, y). The blend mode it sets on the image
 * depends on the bomb type, and for BOMB_HOLD it also keeps a row-by-row copy of the image's pixel
 * bytes.
 */
package game.battle.map.bomb;

import com.qq.engine.graphics.image.Image;

import java.lang.reflect.Array;

public class BombImage {
    /**
     * 被炸弹炸过的效果
     */
    public static final byte BOMB_VIEN = 1;
    public static final byte BOMB_HOLD = 2;

    public byte[][] pixels;
    public Image img;
    public BombSprite sp;
    public int sx, sy;
    public int bombType;

    public BombImage(Image s, int x, int y, int type) {
        img = s;
        bombType = type;
        sx = x;
        sy = y;

        // Only BOMB_HOLD reads pixels; for any other type the pixels field stays null.
        if (bombType == BOMB_HOLD) {
            img.setBlend(4);
            byte[] pixel = s.readPixel(0);
            pixels = readPixels(pixel, s.getWidth(), s.getHeight());
        } else {
            img.setBlend(5);
        }

        sp = BombSprite.create(s, bombType);

        sp.setAnchor(10);
        sp.setPosition(x, y);
    }

    /**
     * Copies a flat row-major buffer into pix[row][col]; with w = 3, entry [1][2] comes from index
     * 1*3+2 = 5. The buffer must hold at least w*h bytes.
     */
    protected byte[][] readPixels(final byte[] pixels, final int w, final int h) {
        int[] dims = { h, w };
        byte[][] pix = (byte[][]) Array.newInstance(byte.class, dims);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                pix[i][j] = pixels[i * w + j];
            }
        }

        return pix;
    }

    public int getPixel(int x, int y) {
        return 0;
    }

    /**
     * Drops all three references, so the object can't draw or be queried afterward.
     */
    public void recyle() {
        pixels = null;
        img = null;
        sp = null;
    }
}
