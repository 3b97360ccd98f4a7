/*
 * Static drawing helpers over the engine's Graphics. They draw stroked text, fill a translucent
 * rectangle that restores the saved state and alpha afterwards, and build a grayscale Paint from a
 * zero-saturation color matrix. The class also holds shared color and alpha constants.
 */
package xyj.utils;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.qq.engine.graphics.Graphics;

public class UIUtil {

	public static final byte PIC_FORMAT_PNG = 0;
	public static final byte PIC_FORMAT_JPG = 1;

	public static void drawTraceString(Graphics g, String s,
			int textStrokeStyle, int x, int y, int colCenter, int colStroke,
			int anchor) {
		g.drawStrokeString(s, x, y, colCenter, colStroke,
				(byte) textStrokeStyle, anchor);
	}

	public static void drawTraceString(Graphics g, String s,
			int textStrokeStyle, int x, int y, int colCenter, int colStroke) {
		// The shorter overload always passes anchor 10 to the full version.
		drawTraceString(g, s, textStrokeStyle, x, y, colCenter, colStroke,
				10);
	}

	public static void drawShadowFrame(Graphics g, int x, int y, int w, int h,
			int cd, int alpha) {
		// push and pushAlpha pair with popAlpha and pop in reverse order, so the alpha set here
		// does not carry into later drawing.
		g.push();
		g.pushAlpha();
		g.setAlpha(alpha);
		g.fillRect(x, y, w, h, cd);
		g.popAlpha();
		g.pop();
	}

	public static Paint getGrayPaint() {
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps every pixel to its luminance, so anything drawn with this paint comes
		// out gray.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, 0,
				new int[] { Color.GRAY, Color.GRAY, Color.GRAY }, null,
				Shader.TileMode.MIRROR);
		paint.setShader(mLinearGradient);
		return paint;
	}

	public static final int COLOR_ITEM_COUNT = 0xffffff;
	public static final int COLOR_FONT_NORMAL = 0xffffff;
	public static final int COLOR_BOX = 0xf1e199;
	public static final int COLOR_SELECT = 0x96d300;
	public static final int COLOR_BOX_2 = 0xff9933;
	public static final int COLOR_BACK_2 = 0x1a201e;
	public static final int COLOR_BACK = 0x604c6b;
	public static final int COLOR_CROSS = 0x200004;

	public static final short ALPHA_0 = 0x00;
	/**
	 * Alpha levels on a 0-255 scale named by percentage: 0x66 is 102, which is 40% of 255.
	 */
	public static final short ALPHA_40 = 0x66;
	public static final short ALPHA_50 = 0x7f;
	public static final short ALPHA_60 = 0x99;
	public static final short ALPHA_70 = 0xB2;
	public static final short ALPHA_75 = 0xbf;
	public static final short ALPHA_80 = 0xCC;
	public static final short ALPHA_85 = 0xD8;
	public static final short ALPHA_100 = 0xFF;

	private static Paint plainPaint = new Paint();
	private static Paint pClear = new Paint();

	public static void clearImageBuffer(Graphics g) {
		// DST_OUT with an opaque color removes destination pixels wherever this paint draws.
		pClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		pClear.setColor(0xffffffff);
	}
}
