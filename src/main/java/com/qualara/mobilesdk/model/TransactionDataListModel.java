/*
 * Wraps the list of transactions that Gson reads from the answer's data object.
 */
package com.qualara.mobilesdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The data of a transaction list answer.
 */
public class TransactionDataListModel {
	@SerializedName("transactions")
	private ArrayList<TransactionDataModel> mTransactionDataModelList;

	/**
	 * Null when the data has no transactions key.
	 */
	public ArrayList<TransactionDataModel> getTransactionDataModelList() {
		return mTransactionDataModelList;
	}
}
