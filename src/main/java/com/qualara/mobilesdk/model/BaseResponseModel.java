/*
 * Generic envelope that Gson fills through the field annotations. Each subclass fixes TData, so
 * Gson can read the data object into that concrete model.
 */
package com.qualara.mobilesdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every answer of the web API:
 * 
 * <pre>
 * { "status": "1", "message": "...", "data": { ... } }
 * </pre>
 * 
 * A status above 0 means success; the message is meant for the user.
 * 
 * @param <TData>
 *            the model of the answer's data
 */
public class BaseResponseModel<TData> {
	/**
	 * Status stays a string, so a caller must parse it before applying the "above 0" rule.
	 */
	@SerializedName("status")
	private String mStatus;
	@SerializedName("message")
	private String mMessage;
	@SerializedName("data")
	private TData mData;

	public String getStatus() {
		return mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	public TData getData() {
		return mData;
	}
}
