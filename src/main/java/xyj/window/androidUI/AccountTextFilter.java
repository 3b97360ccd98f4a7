package xyj.window.androidUI;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;

import com.qq.engine.utils.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps only ASCII letters and digits in an account field unless the filter is turned off.
 */
public class AccountTextFilter extends AndroidTextWatcher {

	private boolean closeFilter;

	public void beforeChanged(CharSequence s, int start, int count, int after) {
		Debug.i(this.getClass().getSimpleName(), "  CharSequence=", s, "  start=", start, " count=", count);
	}

	public void changed(CharSequence s, int start, int before, int count) {

	}

	public void afterChanged(AndroidEditable s) { // 过滤输入的字符串
		if (!isCloseFilter()) {
			// The length is read again on every pass because deletions shrink the text. After a
			// delete pos is stepped back, so the character that shifts into pos is checked too.
			for (int pos = 0; pos < s.e.length(); pos++) {
				char c = s.e.charAt(pos);
				Pattern p = Pattern.compile("[A-Za-z0-9]+");
				String str = new String(new char[] { c });
				Matcher m = p.matcher(str);
				if (!m.matches()) {
					s.e.delete(pos, pos + 1);
					pos--;
				}
			}
		}
	}

	public boolean isCloseFilter() {
		return closeFilter;
	}

	public void setCloseFilte(boolean closeFilter) {
		this.closeFilter = closeFilter;
	}
}
