/*
 * Inherits the stored session and the character fields from CharacterParams and adds only the code
 * to activate.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for activating a gift code for one character of the logged user.
 */
public class GiftCodeParams extends CharacterParams {
	private String giftcode;

	public GiftCodeParams(Context context) {
		super(context);
	}

	public void setGiftcode(String giftcode) {
		this.giftcode = giftcode;
	}
}
