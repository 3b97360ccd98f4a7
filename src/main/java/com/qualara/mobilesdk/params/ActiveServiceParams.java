/*
 * Adds no fields of its own, so everything it sends comes from BaseParams' constructor.
 */
package com.qualara.mobilesdk.params;

import android.content.Context;

/**
 * Request parameters for activating the service on this device: the app credentials and the
 * device description of BaseParams, no user session (it runs before login).
 */
public class ActiveServiceParams extends BaseParams {

	public ActiveServiceParams(Context context) {
		super(context);
	}
}
