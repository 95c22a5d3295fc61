package com.google.android.gms.common.api;

/** Plain stand-in for Google Play services' ResultCallback: receives a PendingResult's result. */
public interface ResultCallback<R> {
	void onResult(R result);
}
