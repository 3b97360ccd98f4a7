/*
 * Cleans a role-name field after each edit by deleting the listed ASCII and full-width
 * punctuation. It keeps at most maxLength of the remaining characters, each counting 1.
 */
package xyj.window.androidUI;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VNCreateRoleNameTextFilter extends AndroidTextWatcher {

	private int maxLength;

	public VNCreateRoleNameTextFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	public void beforeChanged(CharSequence s, int start, int count, int after) {

	}

	public void changed(CharSequence s, int start, int before, int count) {

	}

	public void afterChanged(AndroidEditable e) {
		int currentLength = 0;
		for (int i = 0; i < e.e.length(); i++) {
			char c = e.e.charAt(i);
			// Anything outside this class passes to the length check, including letters, digits
			// and spaces.
			Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
			Matcher m = p.matcher(c + "");
			if (m.find()) {
				e.e.delete(i, i + 1);
				i--;
				continue;
			} else {
				// Characters past the cap are deleted one by one; i is moved back so every
				// shifted character is checked.
				if (currentLength + 1 > maxLength) {
					e.e.delete(i, i + 1);
					i--;
					continue;
				} else {
					currentLength += 1;
				}
			}

		}
	}
}
