/*
 * Plays a short colour effect made of one colour matrix per frame. Calling start arms it. Each
 * nextFrame call moves one row through a table of saturation and brightness levels, builds the two
 * matrices, multiplies them and sets the result as the filter on a private Paint. getPaint hands
 * that Paint out only while the run is active. The call after the last row ends the run, and from
 * then on isPlayerOver is true.
 */
package xyj.game.room.duplicate;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class DupBuildAni {

	private final static int MIDDLE_VALUE = 100;

	private boolean isStarting;
	
	public float[] arraySat;
	public float[] arrayLum;
	
	/**
	 * Holds 21 rows of {saturation, brightness} percentages. Rows the constructor leaves unset
	 * start at 0 before the +100 shift, so saturation is 100 (unchanged) from row 7 on and row 20
	 * has brightness 100.
	 */
	private int[][] values;
	private int currentIndex;
	
	public long lastTime;
	
	private Paint paint = new Paint();
	

	private ColorMatrix colorMatrix = new ColorMatrix();
	
	
	public DupBuildAni() {
		values = new int[21][2];
		
		// 饱和度
		values[0][0] = -100;
		values[1][0] = -80;
		values[2][0] = -60;
		values[3][0] = -40;
		values[4][0] = -40;
		values[5][0] = -20;
		values[6][0] = -20;
		
		// 亮度
		values[0][1] = 0;
		values[1][1] = 10;
		values[2][1] = 20;
		values[3][1] = 30;
		values[4][1] = 30;
		values[5][1] = 50;
		values[6][1] = 50;
		values[7][1] = 70;
		values[8][1] = 70;
		values[9][1] = 70;
		values[10][1] = 70;
		values[11][1] = 70;
		values[12][1] = 70;
		values[13][1] = 50;
		values[14][1] = 50;
		values[15][1] = 50;
		values[16][1] = 30;
		values[17][1] = 30;
		values[18][1] = 10;
		values[19][1] = 10;
		
		for (int i = 0; i < values.length; i++) {
			values[i][0] += MIDDLE_VALUE;
			values[i][1] += MIDDLE_VALUE;
		}

		arraySat = new float[20];
		arrayLum = new float[20];
	}
	
	/**
	 * 设置饱和度
	 * @param progress
	 */
	private float setSaturation(int progress) {
		float value = progress * 1.0F / MIDDLE_VALUE;
		return value;
	}

	/**
	 * 设置亮度
	 * @param progress
	 */
	private float setLum(int progress) {
		float value = (progress) * 1.0F / MIDDLE_VALUE;
		return value;
	}

	
	public void start() {
		isStarting = true;
		currentIndex = 0;
	}
	
	/**
	 * Turns the array into the identity 4x5 colour matrix by zeroing entries 1 to 19 and then
	 * writing 1 at 0, 6, 12 and 18.
	 */
	public void reset(float[] arr) {
		for (int i = 19; i > 0; i--) {
			arr[i] = 0.0F;
		}
		arr[18] = 1.0F; 
		arr[12] = 1.0F;
		arr[6] = 1.0F;
		arr[0] = 1.0F;
	}
	
	public void nextFrame() {
		if (isStarting) {
			// The index is advanced before it is used, so row 0 is never shown.
			if (currentIndex < values.length - 1) {
				currentIndex++;

				reset(arraySat);
				float sat = setSaturation(values[currentIndex][0]);
				float oneMinusS = 1.0F - sat;
				// With row 1, sat is 0.2 and oneMinusS is 0.8, so arraySat[0] = 0.213*0.8 + 0.2 =
				// 0.3704.
				float R = 0.213F * oneMinusS;
				float G = 0.715F * oneMinusS;
				float B = 0.072F * oneMinusS;
				arraySat[0] = R + sat; arraySat[1] = G; arraySat[2] = B;
				arraySat[5] = R; arraySat[6] = G + sat; arraySat[7] = B;
				arraySat[10] = R; arraySat[11] = G; arraySat[12] = B + sat;

				reset(arrayLum);
				float num = setLum(values[currentIndex][1]);
				arrayLum[0] = num; arrayLum[6] = num; arrayLum[12] = num;

				// 这句非常重要，否则无效果
				colorMatrix.set(getArray(arraySat, arrayLum));

				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			} else {
				isStarting = false;
			}
		}
	}

	/**
	 * Multiplies the two 4x5 matrices as 5x5 affine ones with an implied last row of 0,0,0,0,1,
	 * which is the same as applying other to a colour first and then one.
	 */
	private float[] getArray(float[] one, float[] other) {
		float[] mArgs = new float[20];

		int index = 0;
		for (int i = 0; i < 20; i+=5) {
			for (int j = 0; j < 4; j++) {
				mArgs[index++] = one[i + 0] * other[j + 0] + one[i + 1] * other[j +  5] + one
						[i + 2] * other[j + 10] + one[i + 3] * other[j + 15];
			}
			mArgs[index++] = one[i + 0] * other[4] + one[i + 1] * other[9] + one[i + 2] * other[14] +
					one[i + 3] * other[19] + one[i + 4];
		}

		return mArgs;
	}
	
	public boolean isPlayerOver() {
		return !isStarting;
	}

	
	public Paint getPaint() {
		return isStarting? paint : null;
	}
}
