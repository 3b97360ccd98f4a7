package com.qualara.mobilesdk.model;

/**
 * The answer to a card payment.
 */
public class PaymentResponseModel extends BaseResponseModel<PaymentDataModel> {
}
