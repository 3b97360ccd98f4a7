/*
 * Loads tip strings from resources and picks two of them at random.
 */
package xyj.data;

import com.calterel.teendukybansung.R;

import xyj.resource.Strings;
import xyj.utils.GameUtils;

public class TipData {
	private static String[] tips;
	public static void init() {
		// 提示
		tips = Strings.getStringArray(R.array.data_tips);
	}

	public static String[] get2RandomString() {
		String[] str = new String[2];
		int ran = -1;
		int temp = -1;
		for (int i = 0; i < str.length; i++) {
			// Both start at -1, so the first pick always runs; after it, the loop repeats until
			// the second index differs from the first, giving two distinct entries. init must run
			// first, and tips needs an entry for every index getRnd(0, 12) returns.
			while (temp == ran) {
				ran = GameUtils.getRnd(0, 12);
			}
			temp = ran;
			str[i] = tips[ran];
		}
		return str;
	}

}
