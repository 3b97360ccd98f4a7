package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for registering a push device token. Only the base fields are filled by the
 * constructor; devicetoken, packagebundle and ostype stay null until set.
 */
public class GCMRegiterParams extends BaseParams {
	private String devicetoken;
	private String packagebundle;
	private String ostype;
	public GCMRegiterParams(Context context) {
		super(context);
	}

	/**
	 * @return the devicetoken
	 */
	public String getDevicetoken() {
		return devicetoken;
	}

	/**
	 * @param devicetoken
	 *            the devicetoken to set
	 */
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}

	/**
	 * @return the packagebundle
	 */
	public String getPackagebundle() {
		return packagebundle;
	}

	/**
	 * @param packagebundle
	 *            the packagebundle to set
	 */
	public void setPackagebundle(String packagebundle) {
		this.packagebundle = packagebundle;
	}

	/**
	 * @return the ostype
	 */
	public String getOstype() {
		return ostype;
	}

	/**
	 * @param ostype
	 *            the ostype to set
	 */
	public void setOstype(String ostype) {
		this.ostype = ostype;
	}
}
