/*
 * Connects on the next main-looper turn and disconnects at once; APIs are plain strings here.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

/**
 * Plain stand-in for Google Play services' GoogleApiClient: connecting signs the stand-in player in
 * (or fails when no API was added), reported on the main looper; disconnecting signs out at once.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;
		private final Set<String> mApis = new HashSet<String>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(String api) {
			mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final String TAG = "GoogleApiClient";
	private final Builder mBuilder;
	private boolean mConnecting;
	private boolean mConnected;

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	public void connect() {
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mConnecting) {
				return;
			}
			mConnecting = false;
			// Unlike Google Play services, whose build rejects a builder with no APIs, an empty
			// set fails only here, at connect.
			if (mBuilder.mApis.isEmpty()) {
				mBuilder.mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE, null));
				return;
			}
			mConnected = true;
			Log.d(TAG, "connected " + mBuilder.mApis);
			mBuilder.mCallbacks.onConnected(null);
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
		Log.d(TAG, "disconnected");
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean hasConnectedApi(String api) {
		return mConnected && mBuilder.mApis.contains(api);
	}
}
