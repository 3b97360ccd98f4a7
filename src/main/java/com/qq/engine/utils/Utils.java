/*
 * One static helper that counts decimal digits by repeated division.
 */
package com.qq.engine.utils;

/**
 * Small helpers of the engine.
 */
public class Utils {

	/**
	 * The number of decimal digits of num, its sign not counted; 0 has one digit.
	 */
	public static int getIntLength(int num) {
		int length = 1;
		// Division truncates toward zero, so negatives count alike: -305 becomes -30, then -3,
		// then stops, giving 3.
		while (num / 10 != 0) {
			num /= 10;
			length++;
		}
		return length;
	}
}
