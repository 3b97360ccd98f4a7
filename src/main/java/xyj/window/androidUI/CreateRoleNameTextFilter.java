/*
 * Cleans a role-name field after each edit: it deletes characters other than letters, digits and
 * U+4E00–U+9FA5 ideographs, and keeps a weighted length within maxLength. The weights come from
 * clacLength.
 */
package xyj.window.androidUI;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;

import com.qq.engine.utils.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateRoleNameTextFilter extends AndroidTextWatcher {

	private int maxLength;

	public CreateRoleNameTextFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	public void beforeChanged(CharSequence s, int start, int count, int after) {

	}

	public void changed(CharSequence s, int start, int before, int count) {

	}

	public void afterChanged(AndroidEditable e) {
		int currentLength = 0;
		// Once a letter or digit has been kept, five lowers the cap by 3 for every later
		// character. Example: maxLength 12 keeps six ideographs, but "ab" followed by ideographs
		// keeps only three of them (2 + 3×2 = 8; another would give 10 > 9).
		boolean five = false;
		for (int i = 0; i < e.e.length(); i++) {
			char c = e.e.charAt(i);
			Pattern p = Pattern.compile("[\u4e00-\u9fa5A-Za-z0-9]+");
			Matcher m = p.matcher(c + "");
			if (m.find()) {
				int len = clacLength(c + "");
				int length = maxLength;
				if (five) {
					length = length - 3;
				}
				if (len == 1) {
					five = true;
				}
				if (currentLength + len > length) {
					e.e.delete(i, i + 1);
					i--;
					// A deleted letter clears five, so it no longer lowers the cap.
					five = false;
				} else {
					currentLength += len;
				}
			} else {
				// After a delete, i is stepped back, so the character that shifts into i is
				// checked too.
				e.e.delete(i, i + 1);
				i--;
				continue;
			}

		}
	}

	// 统计长度
	private int clacLength(String str) {
		Pattern pl = Pattern.compile("[A-Za-z0-9]+");
		Matcher ml = pl.matcher(str);
		StringBuffer sbLetter = new StringBuffer();
		while (ml.find()) {
			sbLetter.append(ml.group());
		}
		Pattern pc = Pattern.compile("[\u4e00-\u9fa5]+");
		Matcher mc = pc.matcher(str);
		StringBuffer sbC = new StringBuffer();
		while (mc.find()) {
			sbC.append(mc.group());
		}

		Debug.i("CreateRoleView  sbLetter=" + sbLetter.toString() + " sbC=" + sbC.toString());
		// Letters and digits weigh 1 and ideographs 2, so a single accepted character yields 1 or
		// 2.
		return sbLetter.length() + sbC.length() * 2;
	}
}
