/*
 * Gson fills one entry of the transactions array from its JSON keys. Time, vendor and amount all
 * stay the server's strings, none of them parsed.
 */
package com.qualara.mobilesdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction of the logged user, as the transaction log lists it.
 */
public class TransactionDataModel {
	/**
	 * Kept exactly as the server formats it; no date parsing happens here.
	 */
	@SerializedName("transactiontime")
	private String mTransactionTime;
	@SerializedName("vendor")
	private String mVendor;
	@SerializedName("moneyamount")
	private String mMoneyAmount;

	public String getTransactionTime() {
		return mTransactionTime;
	}

	public String getVendor() {
		return mVendor;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}
}
