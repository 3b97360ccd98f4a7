package com.qualara.mobilesdk.model;

/**
 * An answer that carries no data, only status and message.
 */
public class CommonResponseWithoutResultDataModel extends BaseResponseModel<Void> {
}
