/*
 * Extends CharacterParams, so the card payment goes with the stored session and the character it
 * credits. It adds the card's vendor, code and serial, and a referral transaction.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for paying with a phone card for a character of the logged user.
 */
public class PaymentParams extends CharacterParams {
	/**
	 * The card fields are stored as set; nothing here checks their format or whether they are
	 * empty.
	 */
	private String vendor;
	private String cardcode;
	private String cardserial;
	private String referraltransaction;

	public PaymentParams(Context context) {
		super(context);
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public void setCardserial(String cardserial) {
		this.cardserial = cardserial;
	}

	public void setReferraltransaction(String referraltransaction) {
		this.referraltransaction = referraltransaction;
	}
}
