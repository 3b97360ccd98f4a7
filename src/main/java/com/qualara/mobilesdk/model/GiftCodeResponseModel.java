package com.qualara.mobilesdk.model;

/**
 * The answer to a gift code activation.
 */
public class GiftCodeResponseModel extends BaseResponseModel<GiftCodeDataModel> {
}
