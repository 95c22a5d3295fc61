package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** Plain stand-in for Google Play services' PendingResult: hands its result to the callback on the main looper. */
public final class PendingResult<R> {

	private final R mResult;

	public PendingResult(R result) {
		mResult = result;
	}

	public void setResultCallback(final ResultCallback<R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
	}
}
