package com.qualara.mobilesdk.model;

/**
 * The answer to a game server selection.
 */
public class SelectServerResponseModel extends BaseResponseModel<SelectServerDataModel> {
}
