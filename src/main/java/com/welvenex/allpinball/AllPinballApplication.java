/*
 * Keeps a static reference to the running application, records at creation whether the build is
 * debuggable, and offers logging helpers under the "AllPinball" tag or a given tag.
 */
package com.welvenex.allpinball;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class AllPinballApplication extends Application {

	public static final String TAG = "AllPinball";

	public static AllPinballApplication sApp;
	public static boolean mDebug = false;

	@Override
	public void onCreate() {
		super.onCreate();
		sApp = this;
		mDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void logD(String aMessage) {
		logD(TAG, aMessage);
	}

	/**
	 * Logs whether or not mDebug is set.
	 */
	public static void logD(String aTag, String aMessage) {
		Log.d(aTag, aMessage);
	}

	public static void logE(String aTag, String aMessage) {
		Log.e(aTag, aMessage);
	}
}
