/*
 * Holds one billing response code and its log message. isSuccess compares the code with
 * IabHelper's OK code, so every other value counts as failure, the helper's negative codes
 * included.
 */
package com.qualara.mobilesdk.inaputil;

/**
 * The outcome of an in-app billing operation: the billing service's response code (or one of
 * IabHelper's own negative codes) and a message for the log.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// The code is appended to the message, so "Query failed" with code 6 is kept as "Query
		// failed (response: 6)".
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
