package android.service.picPick;

import android.text.Editable;

/**
 * Mutable holder so one wrapper object can be reused across text-change callbacks.
 */
public class AndroidEditable {
	public Editable e;

	public AndroidEditable(Editable e) {
		this.e = e;
	}
}
