/*
 * Fixed table of 20 integer pairs; getValues returns the array itself, so callers share it and can
 * change it.
 */
package xyj.data.duplicate;

public class DupColorAni {
	public int[][] values;
	public DupColorAni() {
		values = new int[20][2];
		values[0][0] = -100;
		values[0][1] = 0;
		values[1][0] = -80;
		values[1][1] = 10;
		values[2][0] = -60;
		values[2][1] = 20;
		values[3][0] = -40;
		values[3][1] = 30;
		values[4][0] = -40;
		values[4][1] = 30;
		values[5][0] = -20;
		values[5][1] = 50;
		values[6][0] = -20;
		values[6][1] = 50;
		// From row 7 on only the second column is set; the first keeps Java's default of 0.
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
	}
	public int[][] getValues() {
		return values;
	}
}
