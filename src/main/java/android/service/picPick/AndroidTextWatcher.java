package android.service.picPick;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forwards TextWatcher callbacks to the abstract methods. afterTextChanged reuses one
 * AndroidEditable, updating its field each time.
 */
public abstract class AndroidTextWatcher implements TextWatcher {
	private AndroidEditable edit;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeChanged(s, start, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		changed(s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (edit == null) {
			edit = new AndroidEditable(s);
		}
		edit.e = s;
		afterChanged(edit);
	}

	public abstract void beforeChanged(CharSequence s, int start, int count,
			int after);

	public abstract void changed(CharSequence s, int start, int before,
			int count);

	public abstract void afterChanged(AndroidEditable s);

}
