/*
 * Renders a TextTextureData into a bitmap for the GL loader. readTextureSize measures the text
 * with the font's paint, and createBitmap draws the text at that size, first as an outline in the
 * stroke colour and then filled in the text colour on top. The key is taken from the data, so
 * equal settings give one key.
 */
package com.qq.engine.graphics.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;

import java.io.InputStream;

import loader.glloader.GLResourceLoader;

/**
 * Renders a line of text into a texture: the line's width by its font height, with room for the
 * outline on each side.
 */
public class TextLoader extends GLResourceLoader {
	private final TextTextureData data;

	public TextLoader(TextTextureData data) {
		this.data = data;
		this.key = data.getKey();
	}

	@Override
	public InputStream createSource() {
		// The pixels are drawn, not decoded.
		return null;
	}

	@Override
	public SizeF readTextureSize() {
		Paint paint = GFont.createPaint(data.size, data.bold);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int border = data.strokeStyle * 2;
		// The height is descent minus ascent (ascent is negative), plus the outline on both sides;
		// strokeStyle 2 adds 4 pixels to each dimension.
		return SizeF.create((int) Math.ceil(paint.measureText(data.text)) + border, fm.descent - fm.ascent + border);
	}

	@Override
	public Bitmap createBitmap() {
		SizeF size = readTextureSize();
		// Empty text with no outline measures 0 wide, and Bitmap.createBitmap rejects a zero size,
		// so each side is kept at 1 or more.
		Bitmap bm = Bitmap.createBitmap(Math.max((int) size.width, 1), Math.max((int) size.height, 1),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint = GFont.createPaint(data.size, data.bold);
		float x = data.strokeStyle;
		float y = data.strokeStyle - paint.getFontMetricsInt().ascent;
		if (data.strokeStyle > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(data.strokeStyle * 2);
			// The colours are stored as RGB; OR-ing in 0xff000000 draws them fully opaque.
			paint.setColor(0xff000000 | data.strokeColor);
			canvas.drawText(data.text, x, y, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(0xff000000 | data.color);
		canvas.drawText(data.text, x, y, paint);
		return bm;
	}
}
