/*
 * Only logs sessions and events; unlike Flurry, nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Plain stand-in for Flurry analytics: sessions and events are written to the log. */
public class FlurryAgent {

	private static final String TAG = "Flurry";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended");
	}

	public static void logEvent(String event) {
		Log.d(TAG, "event " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.d(TAG, "event " + event + " " + params);
	}
}
