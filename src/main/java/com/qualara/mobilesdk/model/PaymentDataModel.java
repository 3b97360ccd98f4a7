/*
 * Gson reads this from the data object of a card payment answer. The transaction id and the amount
 * stay the strings the server sent.
 */
package com.qualara.mobilesdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The data of an accepted card payment, handed to the game's OnPaycardCallbackListener.
 */
public class PaymentDataModel {
	@SerializedName("transactionid")
	private String mTransactionId;
	@SerializedName("moneyamount")
	private String mMoneyAmount;

	public String getTransactionId() {
		return mTransactionId;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}
}
