/*
 * Stand-in for Google Play services' result codes (com.google.android.gms), which no registry
 * serves here. Play services are not on this machine: see GooglePlayServicesUtil.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
