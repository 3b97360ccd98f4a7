package com.qualara.mobilesdk.model;

/**
 * The answer to a reported Google Play purchase.
 */
public class InAppBillingResponseModel extends BaseResponseModel<InAppBillingDataModel> {
}
