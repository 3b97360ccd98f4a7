package com.qualara.mobilesdk.model;

/**
 * The answer to a login or a registration: the new session.
 */
public class LoginResponseModel extends BaseResponseModel<MBZUserSession> {
}
