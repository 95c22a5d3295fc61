package com.google.android.gms.common.api;

/** Plain stand-in for Google Play services' Status: a status code, 0 meaning success. */
public final class Status {

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		// Negative codes fail, unlike real Status.
		return mStatusCode == 0;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
