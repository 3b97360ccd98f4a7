/*
 * Draws images, rectangles and text onto an Android Canvas while keeping a renderer-style state
 * between calls: a transform stack, an alpha stack, a clip stack, text settings and GL stencil
 * settings. Each draw wraps its work in a Drawing and hands it to render. render applies the clip
 * and transform, the stencil test and the blend mode, then repeats the drawing on the stencil
 * bitmap when the stencil op writes. push/pop, pushAlpha/popAlpha and pushClip/popClip must be
 * balanced. The stencil bitmap is static, so every Graphics instance shares it.
 */
package com.qq.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.image.Image;

import java.util.ArrayList;

/**
 * Stand-in for the engine's OpenGL ES renderer: draws on an android.graphics.Canvas, since no
 * machine here has GL. The drawing state is the renderer's: matrix is the current transform in
 * game coordinates (push/pop, translate, rotate and scale work on it and every draw uses it), and
 * color is the current tint, whose rgb multiplies images and text and whose alpha multiplies every
 * draw. The GL calls the game makes take the nearest Canvas operation: the stencil buffer is an
 * alpha mask the size of the canvas (written by draws while the stencil test writes, and laid over
 * draws while it tests), the alpha test and batching need nothing.
 * <p>
 * Anchors place a drawn box against its point: TOP, BOTTOM or VCENTER, with LEFT, RIGHT or
 * HCENTER (10 is left-top, 96 the centre, 66 top-centre); left-top when none is given.
 */
public class Graphics {
	public static final int TOP = 2;
	public static final int BOTTOM = 4;
	public static final int LEFT = 8;
	public static final int RIGHT = 16;
	public static final int VCENTER = 32;
	public static final int HCENTER = 64;

	private static final int SIZE_LARGE = 27;
	/** Clockwise turn of each drawTransImage transform code. */
	private static final int[] TRANS_DEGREES = { 0, 180, 0, 180, 270, 90, 270, 90 };

	/** The stencil buffer, kept between frames while the canvas size stays. */
	private static Bitmap stencil;

	/**
	 * Operations are pre-concatenated, so each one acts in the local space of the earlier ones:
	 * translate(100, 0) then scale(2, 2) maps local (10, 0) to (120, 0).
	 */
	public final Matrix matrix = new Matrix();
	/**
	 * Only a has a save stack (pushAlpha/popAlpha); r, g and b have none here, so a tint stays in
	 * force until it is set back.
	 */
	public final Color color = new Color(1f, 1f, 1f, 1f);

	private final Canvas canvas;
	private final ArrayList<Matrix> matrices = new ArrayList<Matrix>();
	private final ArrayList<Float> alphas = new ArrayList<Float>();
	private final ArrayList<RectF> clips = new ArrayList<RectF>();
	/**
	 * Null means no clip. It is applied before the transform in render, so translate, rotate and
	 * scale never move it.
	 */
	private RectF clip;
	/**
	 * One Paint is reused for every draw; each draw method resets it first and render sets its
	 * xfermode, so settings do not carry from one draw to the next.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint layerPaint = new Paint();
	private final Paint maskPaint = new Paint();
	private final Paint stencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Text colour for the drawString overloads that take no rgb.
	 */
	private int drawColor = 0xffffff;
	private int textSize = GFont.SIZE_MEDIUM;
	private boolean textBold;

	private boolean stencilTest;
	private int stencilFunc = GLES20.GL_ALWAYS;
	/**
	 * Only zero against non-zero matters: render treats any non-zero ref as stencil set.
	 */
	private int stencilRef;
	private int stencilPass = GLES20.GL_KEEP;
	private int clearStencil;
	private Canvas stencilCanvas;

	/**
	 * Something to draw with a prepared paint, in the current transform.
	 */
	private interface Drawing {
		void draw(Canvas canvas, Paint paint);
	}

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Draws go straight to the canvas, so there is no batch to send.
	 */
	public static void renderBatch() {
	}

	// ---- transform, alpha, clip

	/** Saves the transform. */
	public void push() {
		matrices.add(new Matrix(matrix));
	}

	/** Restores the transform saved by the matching push(). */
	public void pop() {
		// Throws IndexOutOfBoundsException when no push() is pending, as popAlpha and popClip do.
		matrix.set(matrices.remove(matrices.size() - 1));
	}

	public void translate(float x, float y) {
		matrix.preTranslate(x, y);
	}

	/** Rotates by deg degrees, clockwise on screen. */
	public void rotate(float deg) {
		matrix.preRotate(deg);
	}

	public void rotate(float deg, float px, float py) {
		matrix.preRotate(deg, px, py);
	}

	public void scale(float sx, float sy) {
		matrix.preScale(sx, sy);
	}

	public void scale(float sx, float sy, float px, float py) {
		matrix.preScale(sx, sy, px, py);
	}

	/** Saves the current alpha. */
	public void pushAlpha() {
		alphas.add(color.a);
	}

	/** Restores the alpha saved by the matching pushAlpha(). */
	public void popAlpha() {
		color.a = alphas.remove(alphas.size() - 1);
	}

	/** Sets the current alpha, 0..255. */
	public void setAlpha(int alpha) {
		// 128 gives about 0.502; values outside 0..255 are stored as given, and alpha255 clamps
		// them for images and text.
		color.a = alpha / 255f;
	}

	/** Saves the clip. */
	public void pushClip() {
		// Saves a copy, or null when there is no clip.
		clips.add(clip == null ? null : new RectF(clip));
	}

	/** Restores the clip saved by the matching pushClip(). */
	public void popClip() {
		clip = clips.remove(clips.size() - 1);
	}

	/**
	 * Narrows the clip to the rectangle, in game coordinates (the transform does not apply).
	 */
	public void clipRect(float x, float y, float width, float height) {
		// RectF.intersect leaves r unchanged when the two do not overlap, so r is emptied, and
		// every draw is cut away until popClip. Clip (0,0)-(100,100) with clipRect(50, 50, 100,
		// 100) leaves (50,50)-(100,100).
		RectF r = new RectF(x, y, x + width, y + height);
		if (clip != null && !r.intersect(clip)) {
			r.setEmpty();
		}
		clip = r;
	}

	// ---- colour and text settings

	/** Sets the RGB colour of text and of fills that name none. */
	public void setColor(int rgb) {
		// The high byte is dropped: 0x80ff0000 keeps 0xff0000, and alpha comes only from setAlpha.
		drawColor = rgb & 0xffffff;
	}

	public void setAlphaColor(int alpha, int rgb) {
		setAlpha(alpha);
		setColor(rgb);
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setTextSizeMedium() {
		textSize = GFont.SIZE_MEDIUM;
	}

	public void setTextSizeLarge() {
		textSize = SIZE_LARGE;
	}

	public void setTextBold(boolean bold) {
		textBold = bold;
	}

	// ---- images

	public void drawImage(Image img, float x, float y) {
		drawImage(img, x, y, LEFT | TOP);
	}

	public void drawImage(Image img, float x, float y, int anchor) {
		drawImage(img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor);
	}

	/**
	 * Draws the part (sx, sy, sw, sh) of the image with its left-top at (x, y).
	 */
	public void drawImage(Image img, float x, float y, float sx, float sy, float sw, float sh) {
		drawImage(img, x, y, sx, sy, sw, sh, LEFT | TOP);
	}

	public void drawImage(Image img, float x, float y, float sx, float sy, float sw, float sh, int anchor) {
		// The anchor shift uses the part's size: HCENTER|VCENTER with sw = 40, sh = 20 at (100,
		// 100) puts the left-top at (80, 90).
		drawFillImage(img, x + anchorX(anchor, sw), y + anchorY(anchor, sh), sw, sh, sx, sy, sw, sh);
	}

	/**
	 * Stretches the part (sx, sy, sw, sh) of the image over the rectangle (x, y, w, h).
	 */
	public void drawFillImage(Image img, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
		// The part is stretched to w by h, so w = 2 * sw doubles its width; the current transform
		// always applies.
		drawRegion(img, matrix, new RectF(x, y, x + w, y + h), sx, sy, sw, sh);
	}

	/**
	 * Draws the part (sx, sy, sw, sh) of the image turned by trans (0 none, 5 rotate 90, 3
	 * rotate 180, 6 rotate 270, 2 mirror, 7 mirror rotate 90, 1 mirror rotate 180, 4 mirror
	 * rotate 270; rotations clockwise), with the turned box anchored at (x, y).
	 */
	public void drawTransImage(Image img, float x, float y, float sx, float sy, float sw, float sh, int anchor,
			int trans) {
		// Turns the part about the origin, measures the turned box, then shifts t so that box
		// starts at (0, 0). A 40x20 part under trans 5 maps to (-20, 0)-(0, 40), so t moves it
		// right by 20 and the anchor works on a 20x40 box.
		Matrix t = new Matrix();
		preTrans(t, trans);
		RectF box = new RectF(0, 0, sw, sh);
		t.mapRect(box);
		t.postTranslate(-box.left, -box.top);
		Matrix m = new Matrix(matrix);
		m.preTranslate(x + anchorX(anchor, box.width()), y + anchorY(anchor, box.height()));
		// Local space takes the anchored position first, then t, so the turned box's left-top
		// lands on the anchored point inside the current transform.
		m.preConcat(t);
		drawRegion(img, m, new RectF(0, 0, sw, sh), sx, sy, sw, sh);
	}

	/** Turns m by a drawTransImage transform code, about the origin. */
	public static void preTrans(Matrix m, int trans) {
		// The scale is pre-concatenated after the rotation, so the mirror acts on points before
		// the turn: code 7 mirrors, then turns 90.
		m.preRotate(TRANS_DEGREES[trans & 7]);
		if (trans == 1 || trans == 2 || trans == 4 || trans == 7) {
			m.preScale(-1, 1);
		}
	}

	private void drawRegion(final Image img, Matrix m, final RectF dst, final float sx, final float sy, final float sw,
			final float sh) {
		// A LightingColorFilter multiplying by the tinted white is set only when the tint is not
		// white. For example, r = 0.5 turns red 255 into 128.
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha255());
		if (color.r != 1f || color.g != 1f || color.b != 1f) {
			paint.setColorFilter(new LightingColorFilter(tint(0xffffff), 0));
		}
		render(m, img.getBlendMode(), new Drawing() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				img.draw(canvas, sx, sy, sw, sh, dst, paint);
			}
		});
	}

	// ---- rectangles

	/** Fills the rectangle in the RGB colour at the current alpha. */
	public void fillRect(float x, float y, float width, float height, int rgb) {
		fillRect(x, y, width, height, 255, rgb, matrix);
	}

	/** Fills the rectangle in the RGB colour at alpha 0..255 (times the current alpha). */
	public void fillRect(float x, float y, float width, float height, int alpha, int rgb) {
		fillRect(x, y, width, height, alpha, rgb, matrix);
	}

	/**
	 * As fillRect(x, y, width, height, alpha, rgb), in the given transform (the current one when
	 * null).
	 */
	public void fillRect(float x, float y, float width, float height, int alpha, int rgb, Matrix m) {
		// The rgb's own high byte is overwritten by setAlpha. Alpha is the argument times the
		// current alpha, so 200 at color.a 0.5 draws at 100. The tint's rgb does not apply to
		// fills.
		final RectF r = new RectF(x, y, x + width, y + height);
		paint.reset();
		paint.setColor(0xff000000 | rgb);
		paint.setAlpha(Math.round(alpha * color.a));
		// Fills always blend source-over; a null m means the current transform.
		render(m != null ? m : matrix, PorterDuff.Mode.SRC_OVER, new Drawing() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				canvas.drawRect(r, paint);
			}
		});
	}

	// ---- text

	public void drawString(String str, float x, float y, int anchor) {
		drawString(str, x, y, drawColor, anchor, false, false);
	}

	public void drawString(String str, float x, float y, int rgb, int anchor) {
		drawString(str, x, y, rgb, anchor, false, false);
	}

	public void drawString(String str, float x, float y, int anchor, boolean gray, boolean asyn) {
		drawString(str, x, y, drawColor, anchor, gray, asyn);
	}

	/**
	 * Draws the text in the current text size and boldness, in grey when gray is set. The GL
	 * renderer could build the text's texture in the background (asyn); the Canvas draws it at
	 * once either way.
	 */
	public void drawString(String str, float x, float y, int rgb, int anchor, boolean gray, boolean asyn) {
		drawStrokeString(str, x, y, gray ? toGray(rgb) : rgb, 0, (byte) 0, anchor);
	}

	/**
	 * Draws the text with an outline strokeStyle pixels wide in strokeRgb (none for 0).
	 */
	public void drawStrokeString(final String str, float x, float y, final int rgb, final int strokeRgb,
			final byte strokeStyle, int anchor) {
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(textBold);
		// The box is the measured width by descent minus ascent, and Canvas draws text from its
		// baseline, hence the -ascent. With ascent -23, descent 6 and y = 100, TOP gives baseline
		// 123 and VCENTER gives 100 - 14.5 + 23 = 108.5.
		Paint.FontMetrics fm = paint.getFontMetrics();
		final float left = x + anchorX(anchor, paint.measureText(str));
		final float baseline = y + anchorY(anchor, fm.descent - fm.ascent) - fm.ascent;
		// Captured now and set on the paint the closure is given, because render may run the
		// closure again on the stencil canvas with stencilPaint.
		final int alpha = alpha255();
		final int size = textSize;
		final boolean bold = textBold;
		render(matrix, PorterDuff.Mode.SRC_OVER, new Drawing() {
			@Override
			public void draw(Canvas canvas, Paint paint) {
				paint.setTextSize(size);
				paint.setFakeBoldText(bold);
				// The outline is stroked twice strokeStyle wide, which puts strokeStyle pixels on
				// each side of the glyph edge; the fill drawn after it hides the inner half, so
				// the outline shows only outside the glyphs.
				if (strokeStyle > 0) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(strokeStyle * 2);
					paint.setColor(0xff000000 | tint(strokeRgb));
					paint.setAlpha(alpha);
					canvas.drawText(str, left, baseline, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				paint.setColor(0xff000000 | tint(rgb));
				paint.setAlpha(alpha);
				canvas.drawText(str, left, baseline, paint);
			}
		});
	}

	// ---- GL state

	/** Only the stencil test (GL_STENCIL_TEST) has a Canvas counterpart; others need nothing. */
	public void glEnable(int cap) {
		if (cap == GLES20.GL_STENCIL_TEST) {
			stencilTest = true;
		}
	}

	public void glDisable(int cap) {
		if (cap == GLES20.GL_STENCIL_TEST) {
			stencilTest = false;
		}
	}

	/**
	 * The stencil mask keeps each drawn pixel's alpha, which stands in for the alpha test.
	 */
	public void glAlphaFunc(int func, float ref) {
	}

	public void glClearStencil(int s) {
		clearStencil = s;
	}

	/** Clears the stencil buffer (GL_STENCIL_BUFFER_BIT) to the glClearStencil value. */
	public void glClear(int mask) {
		if ((mask & GLES20.GL_STENCIL_BUFFER_BIT) != 0) {
			stencilCanvas();
			// Any non-zero clear value marks every pixel set (opaque black); 0 erases it to
			// transparent.
			stencil.eraseColor(clearStencil != 0 ? 0xff000000 : 0);
		}
	}

	/**
	 * GL_ALWAYS draws everywhere; GL_EQUAL and GL_NOTEQUAL against 0 or 1 draw only where the
	 * stencil is (or is not) set.
	 */
	public void glStencilFunc(int func, int ref, int mask) {
		stencilFunc = func;
		stencilRef = ref;
	}

	/**
	 * What a drawn pixel does to the stencil: GL_KEEP nothing, GL_REPLACE sets it to the
	 * glStencilFunc ref, GL_ZERO clears it. Failing pixels never change it.
	 */
	public void glStencilOp(int fail, int zfail, int zpass) {
		stencilPass = zpass;
	}

	// ---- drawing

	/**
	 * Runs the drawing in the clip and the transform m; under the stencil test it is drawn in a
	 * layer that the stencil mask cuts before the layer is laid on with the blend mode.
	 */
	private void render(Matrix m, PorterDuff.Mode blend, Drawing d) {
		// The clip goes on before concat, so m does not move it; the final restore undoes both and
		// leaves the canvas as it was for the next draw.
		canvas.save();
		if (clip != null) {
			canvas.clipRect(clip);
		}
		canvas.concat(m);
		// Taken before any layer is saved, so the stencil write can repeat the drawing at the same
		// place on the stencil canvas.
		Matrix total = canvas.getMatrix();
		// Only GL_EQUAL and GL_NOTEQUAL test; GL_ALWAYS and any other function draw straight
		// through.
		boolean test = stencilTest && (stencilFunc == GLES20.GL_EQUAL || stencilFunc == GLES20.GL_NOTEQUAL);
		if (test) {
			// The blend mode sits on the layer paint, so it applies when the masked layer is laid
			// on at restore; inside the layer the drawing is plain source-over on transparent
			// pixels.
			layerPaint.setXfermode(new PorterDuffXfermode(blend));
			canvas.saveLayer(null, layerPaint);
			paint.setXfermode(null);
			d.draw(canvas, paint);
			// inside is true for EQUAL with a non-zero ref and for NOTEQUAL with ref 0, both
			// meaning "draw where set"; DST_IN keeps the layer where the mask is opaque, and
			// DST_OUT keeps it where the mask is clear.
			boolean inside = (stencilFunc == GLES20.GL_EQUAL) == (stencilRef != 0);
			maskPaint.setXfermode(new PorterDuffXfermode(inside ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.DST_OUT));
			// An identity matrix lines the full-size stencil bitmap up pixel for pixel with the
			// canvas.
			canvas.setMatrix(null);
			stencilCanvas();
			canvas.drawBitmap(stencil, 0, 0, maskPaint);
			canvas.restore();
		} else {
			paint.setXfermode(blend == PorterDuff.Mode.SRC_OVER ? null : new PorterDuffXfermode(blend));
			d.draw(canvas, paint);
		}
		canvas.restore();
		// GL_REPLACE with a non-zero ref paints opaque black where the drawing covers. GL_ZERO, or
		// GL_REPLACE with ref 0, cuts the mask away there with DST_OUT.
		if (stencilTest && stencilPass != GLES20.GL_KEEP) {
			boolean set = stencilPass == GLES20.GL_REPLACE && stencilRef != 0;
			Canvas sc = stencilCanvas();
			// The same total transform as the visible draw, so the mask matches where the drawing
			// landed.
			sc.setMatrix(total);
			// The paint is reset and made opaque, so the mask follows the shape and per-pixel
			// alpha of what was drawn rather than the current alpha.
			stencilPaint.reset();
			stencilPaint.setColor(0xff000000);
			stencilPaint.setXfermode(set ? null : new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			d.draw(sc, stencilPaint);
		}
	}

	private Canvas stencilCanvas() {
		// The bitmap, and its canvas with it, is rebuilt whenever the canvas size changes, and a
		// new ARGB_8888 bitmap starts clear. Sizes are kept at least 1 because createBitmap
		// rejects zero.
		int w = Math.max(canvas.getWidth(), 1);
		int h = Math.max(canvas.getHeight(), 1);
		if (stencil == null || stencil.getWidth() != w || stencil.getHeight() != h) {
			stencil = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			stencilCanvas = null;
		}
		if (stencilCanvas == null) {
			stencilCanvas = new Canvas(stencil);
		}
		return stencilCanvas;
	}

	private int alpha255() {
		// A of 0.5 gives round(127.5) = 128; values outside 0..1 clamp to 0 or 255.
		return Math.round(Math.max(0f, Math.min(1f, color.a)) * 255);
	}

	/** The RGB colour multiplied by the tint's rgb. */
	private int tint(int rgb) {
		// Each channel is scaled by its clamped tint component: 0xff8000 with r = 0.5, g = 1 and b
		// = 1 gives 0x808000.
		return (channel(rgb >> 16, color.r) << 16) | (channel(rgb >> 8, color.g) << 8) | channel(rgb, color.b);
	}

	private static int channel(int value, float factor) {
		return Math.round((value & 0xff) * Math.max(0f, Math.min(1f, factor)));
	}

	private static int toGray(int rgb) {
		// Luma weights in integer thousandths: pure red gives 255 * 299 / 1000 = 76, so 0x4c4c4c.
		int l = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
		return (l << 16) | (l << 8) | l;
	}

	private static float anchorX(int anchor, float width) {
		// HCENTER wins over RIGHT when both are set; with neither flag there is no shift, which is
		// the left edge.
		if ((anchor & HCENTER) != 0) {
			return -width / 2;
		}
		return (anchor & RIGHT) != 0 ? -width : 0;
	}

	private static float anchorY(int anchor, float height) {
		// VCENTER wins over BOTTOM; with neither flag the point is the top edge.
		if ((anchor & VCENTER) != 0) {
			return -height / 2;
		}
		return (anchor & BOTTOM) != 0 ? -height : 0;
	}
}
