/*
 * Draws through Graphics onto a Canvas over a white 100x60 ARGB bitmap, then reads pixels back.
 * Robolectric's native graphics mode makes these real pixels. Test images are built as PNG bytes
 * by png and loaded through BytesLoader and ImagesUtil.createImage, which are the same steps the
 * game uses for resources. The tests cover images, filled rectangles, text, alpha, push/pop of
 * transform and clip, stencil masking and image transforms.
 */
package com.qq.engine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.qq.engine.graphics.image.Image;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xyj.resource.ImagesUtil;
import xyj.resource.loader.BytesLoader;
import xyj.utils.UIUtil;

/**
 * Graphics paints real pixels on a Canvas: images, rectangles and text, in its transform, alpha,
 * clip and stencil mask.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	private Bitmap target;
	private Graphics g;

	@Before
	public void setUp() {
		// A fresh white bitmap per test means any pixel no call touched reads as Color.WHITE.
		target = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		target.eraseColor(Color.WHITE);
		g = new Graphics(new Canvas(target));
	}

	/** A PNG of the given pixels, row by row. */
	static byte[] png(int width, int... pixels) {
		// The row count is pixels.length / width, so trailing pixels that do not fill a row are
		// dropped.
		Bitmap bm = Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the exact colours survive the round trip.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void drawsImageFilledRectAndStringIntoBitmap() {
		int r = Color.RED;
		Image img = ImagesUtil.createImage(null, new BytesLoader(png(4, r, r, r, r, r, r, r, r, r, r, r, r, r, r, r, r), "red4"));
		// The colour has no alpha byte yet the pixel reads as opaque blue, so fillRect paints
		// these colours fully opaque.
		g.fillRect(0, 0, 100, 60, 0x0000ff);
		g.drawImage(img, 50, 30, 96);
		g.setTextSize(25);
		g.drawString("WW", 2, 2, 0xffffff, 10);

		// The whole bitmap was filled blue first, so any white pixel found below can only come
		// from the text.
		assertEquals(Color.BLUE, target.getPixel(90, 50));
		// centred: the 4x4 image covers 48..51 by 28..31
		assertEquals(Color.RED, target.getPixel(48, 28));
		assertEquals(Color.RED, target.getPixel(51, 31));
		assertEquals(Color.BLUE, target.getPixel(47, 30));
		assertEquals(Color.BLUE, target.getPixel(52, 30));
		int white = 0;
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 100; x++) {
				if (target.getPixel(x, y) == Color.WHITE) {
					// Every text pixel must lie in the 45x30 box right of and below the string's
					// (2, 2) origin, and more than 20 must exist.
					assertTrue("text below its line at " + x + "," + y, y < 2 + 30 && x < 2 + 45);
					white++;
				}
			}
		}
		assertTrue(white > 20);
	}

	@Test
	public void shadowFrameBlendsAtItsAlphaAndRestoresIt() {
		// Half-opaque black over white leaves about 255 * (1 - 128/255) = 127 in each channel.
		UIUtil.drawShadowFrame(g, 0, 0, 50, 60, 0x000000, 128);
		// This plain fill must come out pure black, which proves the shadow frame restored full
		// alpha after drawing.
		g.fillRect(50, 0, 50, 60, 0x000000);

		int shadow = target.getPixel(10, 10);
		assertEquals(127, Color.red(shadow), 2);
		assertEquals(Color.BLACK, target.getPixel(60, 10));
	}

	@Test
	public void transformAndClipApplyUntilPopped() {
		g.push();
		g.translate(10, 10);
		g.scale(2, 2);
		// Translate 10 and scale 2 make this 5x5 fill cover 10..19, so (21, 21) stays white.
		g.fillRect(0, 0, 5, 5, 0xff0000);
		g.pop();
		g.pushClip();
		g.clipRect(0, 0, 4, 4);
		// The clip limits this 8x8 fill to 0..3, so (5, 5) stays white.
		g.fillRect(0, 0, 8, 8, 0x00ff00);
		g.popClip();
		// After popClip this fill in the far corner is no longer clipped.
		g.fillRect(90, 50, 2, 2, 0x0000ff);

		assertEquals(Color.RED, target.getPixel(19, 19));
		assertEquals(Color.WHITE, target.getPixel(21, 21));
		assertEquals(Color.GREEN, target.getPixel(3, 3));
		assertEquals(Color.WHITE, target.getPixel(5, 5));
		assertEquals(Color.BLUE, target.getPixel(91, 51));
	}

	@Test
	public void stencilMaskKeepsDrawingOutOfMarkedArea() {
		// as HeroRole's dial: mark with invisible rectangles, then draw where the stencil is 0
		g.glClearStencil(0);
		g.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
		g.glStencilFunc(GLES20.GL_ALWAYS, 1, 0xFF);
		g.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);
		g.glEnable(GLES20.GL_STENCIL_TEST);
		// Alpha 0 draws nothing visible but, with GL_REPLACE, sets the stencil to 1 over the left
		// half.
		g.fillRect(0, 0, 50, 60, 0, 0);
		g.glStencilFunc(GLES20.GL_EQUAL, 0, 0xFF);
		g.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
		// Passes only where the stencil is still 0, so red covers just the right half.
		g.fillRect(0, 0, 100, 60, 0xff0000);
		g.glStencilFunc(GLES20.GL_EQUAL, 1, 0xFF);
		// Passes only in the marked left half, and only its top 30 rows turn green; the left
		// bottom stays white.
		g.fillRect(0, 0, 100, 30, 0x00ff00);
		g.glDisable(GLES20.GL_STENCIL_TEST);

		assertEquals(Color.GREEN, target.getPixel(10, 10));
		assertEquals(Color.WHITE, target.getPixel(10, 40));
		assertEquals(Color.RED, target.getPixel(70, 10));
		assertEquals(Color.RED, target.getPixel(70, 40));
	}

	@Test
	public void transImageMirrorsAndTurns() {
		Image img = ImagesUtil.createImage(null, new BytesLoader(png(2, Color.RED, Color.GREEN), "redgreen"));
		// The last argument selects the transform; the pixels checked below show that 2 mirrors
		// the image left to right.
		g.drawTransImage(img, 0, 0, 0, 0, 2, 1, 10, 2);
		g.drawTransImage(img, 10, 0, 0, 0, 2, 1, 10, 5);

		assertEquals(Color.GREEN, target.getPixel(0, 0));
		assertEquals(Color.RED, target.getPixel(1, 0));
		// turned 90 clockwise: 1 wide, 2 high, red on top
		assertEquals(Color.RED, target.getPixel(10, 0));
		assertEquals(Color.GREEN, target.getPixel(10, 1));
		assertEquals(Color.WHITE, target.getPixel(11, 0));
	}
}
