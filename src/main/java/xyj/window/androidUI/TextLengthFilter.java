/*
 * Caps an edit field's text at a byte count in GBK encoding unless the filter is closed.
 * Characters are dropped from the end until the encoded text fits. The trimmed text is then
 * written back through the label, with the cursor at its end.
 */
package xyj.window.androidUI;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;

import java.io.UnsupportedEncodingException;

import xyj.window.control.lable.EditTextLable;

public class TextLengthFilter extends AndroidTextWatcher {
	private int length;
	private boolean closeFilter;

	private EditTextLable editTextLable;

	public TextLengthFilter(EditTextLable editTextLable, int length) {
		this.editTextLable = editTextLable;
		this.length = length;
	}

	public void beforeChanged(CharSequence s, int start, int count, int after) {

	}

	public void changed(CharSequence s, int start, int before, int count) {

	}

	public void afterChanged(AndroidEditable s) {

		if (!closeFilter) {
			boolean sub = false;
			String text = s.e.toString();
			try {
				byte[] b = text.getBytes("GBK");
				// Example with length 4: "ab中文" is 6 GBK bytes, since each ideograph takes 2, so
				// two passes leave "ab中".
				while (b.length > length) {
					text = text.substring(0, text.length() - 1);
					b = text.getBytes("GBK");
					sub = true;
				}
				// The label is rewritten only when something was cut.
				if (sub) {
					editTextLable.setText(text);
					editTextLable.getEditText().setSelection(text.length());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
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
