/*
 * Draws an image masked like a clock face: mAngle, in degrees and wrapped into 0–360 on each draw,
 * sets how large a sector is shown, and 360 draws the whole image. For other angles, drawClock
 * first writes 1 into the stencil buffer with squares rotated to quarter-turn positions and to
 * angle−90. It then draws the image only where the stencil is still 0. Both draw paths save and
 * restore the matrix and colour.
 */
package xyj.window.control;

import android.opengl.GLES20;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;

/**
 * 用Image完成时钟计数
 */
public class ImageClock extends Node {

	private Image img;
	private int hypot;
	private float mAngle;

	public static ImageClock create(Image img) {
		ImageClock ic = new ImageClock();
		ic.init(img);
		return ic;
	}

	protected void init(Image img) {
		super.init();
		this.img = img;
		setContentSize(img.getWidth(), img.getHeight());
		// The image diagonal, so each mask square reaches every point of the image from the
		// origin.
		hypot = (int) Math.hypot(img.getWidth(), img.getHeight());
		
		// Starts full, so the whole image shows until setmAngle is called.
		mAngle = 360;
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		
		// Example: 450 becomes 90 and −30 becomes 330; 360 and 0 are left as they are.
		while(mAngle>360){
			mAngle-=360;
		}
		while(mAngle<0){
			mAngle+=360;
		}
		if (mAngle == 360) {
			drawClockFull(g);
		} else {
			// The last branch alone leaves only a small sector unmasked, so angles above 270 first
			// draw with the 270 mask, then with their own. Example: for 300 the two unmasked
			// regions make a 300-degree sector. Each call clears the stencil first.
			if (mAngle > 270) {
				drawClock(g, 270f);
			}
			drawClock(g, mAngle);
		}
	}

	private void drawClockFull(Graphics g) {
		pushMatrix(g.matrix);
		Color cor = new Color(1f, 1f, 1f, 1f);
		cor.set(g.color);
		if (color == null) {
			color = new Color(1f, 1f, 1f, 1f);
		}
		g.color.mul(color);
		g.matrix.set(worldMatrix);
		// Flushes batched draws before the stencil state changes, so earlier sprites are not
		// masked.
		Graphics.renderBatch();
		g.drawImage(img, 0f, 0f, 96);
		Graphics.renderBatch();
		popMatrix(g.matrix);
		g.color.set(cor);
	}

	private void drawClock(Graphics g, float angle) {
		pushMatrix(g.matrix);
		Color cor = new Color(1f, 1f, 1f, 1f);
		cor.set(g.color);
		if (color == null) {
			color = new Color(1f, 1f, 1f, 1f);
		}
		g.color.mul(color);
		g.matrix.set(worldMatrix);

		Graphics.renderBatch();

		g.glEnable(GLES20.GL_STENCIL_TEST);
		g.glClearStencil(0);
		// Clearing to 0 makes every pixel drawable until a mask square marks it.
		g.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

		// 创建更新模板缓冲区的条件
		// 当glStencilFunc (GLES20.GL_ALWAYS, 1, 0xFF);时，
		// 表示要把1写入当前这个地方的模板。
		g.glStencilFunc(GLES20.GL_ALWAYS, 1, 0xFF);
		g.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);

		// 下面就是填充模板缓冲区
		if (angle <= 90) {
			g.rotate(angle - 90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);

			g.rotate(-angle + 90);

			g.rotate(0);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(0);

			g.rotate(90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-90);

			g.rotate(180);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-180);

		} else if (angle <= 180) {
			g.rotate(angle - 90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-angle + 90);

			g.rotate(90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-90);

			g.rotate(180);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-180);

		} else if (angle <= 270) {
			g.rotate(angle - 90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-angle + 90);

			g.rotate(180);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-180);

		} else {
			g.rotate(-90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(90);

			g.rotate(0);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(0);

			g.rotate(90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-90);

			g.rotate(angle - 90);
			g.fillRect(0, 0, hypot, hypot, 0, 0);
			g.rotate(-angle + 90);

		}

		// GLES20.GL_EQUAL是模板值相等时才输出，
		// 故此处只在模板值为0的区域绘制图片。
		g.glStencilFunc(GLES20.GL_EQUAL, 0, 0xFF);
		// The stencil is left untouched while the image is drawn through it.
		g.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
		g.drawImage(img, 0f, 0f, 96);
		// The batch is flushed while the stencil test is still enabled, so the image is actually
		// masked.
		Graphics.renderBatch();
		g.glDisable(GLES20.GL_STENCIL_TEST);

		popMatrix(g.matrix);
		g.color.set(cor);
	}

	public float getmAngle() {
		return mAngle;
	}

	/**
	 * Stores the raw value; wrapping into 0–360 happens only in draw.
	 */
	public void setmAngle(float mAngle) {
		this.mAngle = mAngle;
	}

}
