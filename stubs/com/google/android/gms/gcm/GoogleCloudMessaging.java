/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms), which no registry serves here.
 * Play services are not on this machine, so registering always fails.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Always throws: there is no service to register with.
	 */
	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
