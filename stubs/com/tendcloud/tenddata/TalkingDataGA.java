/*
 * Stand-in for the TalkingData game analytics library (com.tendcloud.tenddata), which no registry
 * serves. It records each call in memory and in the log, and sends nothing anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataGA {

	/** Every call made on the stand-ins, as "Class.method arguments", oldest first. */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	public static void init(Context context, String appId, String channelId) {
		record("TalkingDataGA.init " + appId + " " + channelId);
	}

	public static void onPause(Context context) {
		record("TalkingDataGA.onPause");
	}

	public static void onResume(Context context) {
		record("TalkingDataGA.onResume");
	}

	static void record(String call) {
		CALLS.add(call);
		Log.i("TalkingDataGA", call);
	}
}
