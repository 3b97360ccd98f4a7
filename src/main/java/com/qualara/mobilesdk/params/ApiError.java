package com.qualara.mobilesdk.params;

/**
 * Why a web API call got no answer: BaseTask sets one of these instead of a response.
 */
public enum ApiError {
	/** No network, or the server did not answer in time. */
	OFF_LINE,
	/** The endpoint's host name could not be resolved. */
	UNKNOW_HOST,
	/** Any other failure: refused connection, broken or unreadable answer. */
	UNKNOW
}
