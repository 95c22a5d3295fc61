/*
 * Always reports SUCCESS, whatever the device has.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Plain stand-in for Google Play services' GooglePlayServicesUtil: the services are always present here. */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
