package com.qualara.mobilesdk.model;

/**
 * The answer listing the logged user's transactions.
 */
public class TransactionResponseModel extends BaseResponseModel<TransactionDataListModel> {
}
