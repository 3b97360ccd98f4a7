package com.qualara.mobilesdk.model;

/**
 * The answer to a profile request.
 */
public class ProfileResponseModel extends BaseResponseModel<ProfileDataModel> {
}
