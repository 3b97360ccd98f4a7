/*
 * Plays a frame-by-frame color adjustment on an Android Paint. Each row of the values table holds
 * a saturation offset and a brightness offset, which setValues shifts by 100 so a row of {0, 0}
 * gives factors of 1.0. start resets the frame index and clock. nextFrame advances once the delay
 * has passed and rebuilds the paint's filter. getPaint hands the paint out only while the
 * animation runs. The filter is the product of a saturation matrix and a brightness scaling
 * matrix, both 4x5 color matrices.
 */
package xyj.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PicColorMatrixAni {
	private static final int MIDDLE_VALUE = 100;
	/** 矩阵数据，存放调色过程 */
	private int[][] values;
	/** 当前播放哪个值 */
	private int currentIndex;
	public float[] arraySat, arrayLum;
	private Paint paint = new Paint();
	private ColorMatrix colorMatrix = new ColorMatrix();
	/** 是否是动画状态 */
	private boolean isStarting;
	/** 记录上一帧的时间 */
	public long lastTime;

	public PicColorMatrixAni(int[][] values) {
		setValues(values);
	}
	/** 设置各帧颜色数据 */
	public void setValues(int[][] values) {
		this.values = values;
		for (int i = 0; i < values.length; i++) {
			// Offsets are stored relative to 100, so a row value of -50 becomes 50 and yields a
			// factor of 0.5. The caller's array is changed in place, so passing the same array
			// twice shifts it twice.
			values[i][0] = values[i][0] + MIDDLE_VALUE;
			values[i][1] = values[i][1] + MIDDLE_VALUE;
		}
		arraySat = new float[20];
		arrayLum = new float[20];
	}
	/** 设置饱和度 */
	private float setSaturation(int num) {
		return num * 1.0f / MIDDLE_VALUE;
	}
	/** 设置亮度 */
	private float setLum(int num) {
		return num * 1.0f / MIDDLE_VALUE;
	}
	/** 开始动画 */
	public void start() {
		isStarting = true;
		currentIndex = 0;
		lastTime = System.currentTimeMillis();
	}

	/** 初始化矩阵数组 */
	public void reset(float[] m) {
		// Clears every entry and puts 1 at 0, 6, 12 and 18, which is the identity 4x5 color
		// matrix.
		for (int i = 19; i > 0; i--) {
			m[i] = 0;
		}
		m[18] = 1;
		m[12] = 1;
		m[6] = 1;
		m[0] = 1;
	}

	/** 播放下一帧 */
	public void nextFrame(long delay) {
		nextFrame(true, delay);
	}

	/** 播放下一帧 */
	public void nextFrame(boolean loop, long delay) {
		// At the last frame a looping run wraps to index 0 without rebuilding the filter, while a
		// non-looping run stops, after which getPaint returns null.
		if (isStarting && System.currentTimeMillis() - lastTime > delay) {
			if (currentIndex < values.length - 1) {
				currentIndex++;
				initPaint(currentIndex);
			} else {
				if (loop) {
					currentIndex = 0;
				} else {
					isStarting = false;
				}
			}
			lastTime = System.currentTimeMillis();
		}
	}

	/** 初始化画笔和颜色矩阵 */
	public void initPaint(int index) {
		reset(arraySat);
		float s = setSaturation(values[index][0]);
		// Uses luminance weights 0.213/0.715/0.072. With a stored 150 (offset +50), s is 1.5, s1
		// is -0.5, and the red row becomes 1.3935, -0.3575, -0.036.
		float s1 = 1 - s;
		float R = 0.213f * s1;
		float G = 0.715f * s1;
		float B = 0.072f * s1;
		arraySat[0] = R + s;
		arraySat[1] = G;
		arraySat[2] = B;
		arraySat[5] = R;
		arraySat[6] = G + s;
		arraySat[7] = B;
		arraySat[10] = R;
		arraySat[11] = G;
		arraySat[12] = B + s;
		reset(arrayLum);
		float b = setLum(values[index][1]);
		arrayLum[0] = arrayLum[6] = arrayLum[12] = b;
		colorMatrix.set(getArray(arraySat, arrayLum));
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
	}

	/** 获取矩阵乘积 */
	private float[] getArray(float[] m1, float[] m2) {
		float[] m = new float[20];
		int b = 0, c = 0;
		// Each array is read as a 4x5 matrix with an implied last row (0,0,0,0,1). So each output
		// row takes four column products, and the offset column also adds m1's own offset.
		for (int a = 0; a < 20; a += 5) {
			for (c = 0; c < 4; c++, b++) {
				m[b] = m1[a] * m2[c] + m1[a + 1] * m2[5 + c] + m1[a + 2]
						* m2[10 + c] + m1[a + 3] * m2[15 + c];
			}
			m[b++] = m1[a] * m2[4] + m1[a + 1] * m2[9] + m1[a + 2] * m2[14]
					+ m1[a + 3] * m2[19] + m1[a + 4];
		}
		return m;
	}

	/** 是否播放结束 */
	public boolean isPlayerOver() {
		return !isStarting;
	}

	/** 获取画笔 */
	public Paint getPaint() {
		return isStarting ? paint : null;
	}

}
